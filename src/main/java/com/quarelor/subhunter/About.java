package com.quarelor.subhunter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * About popup dialog.
 */
public class About extends Dialog
{

  

//**********************************************************************************
//* method    : Constructor
//* purpose   : Builds the dialog and its close button
//**********************************************************************************
  public About(Context context, MainEngine engine)
  {
    super(context);
    
    // Create the dialog
    setContentView(R.layout.about);
    setTitle(R.string.about_title);
    
    // Handle the Close button
    Button close = (Button) findViewById(R.id.button_close);
    close.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) 
      {
        dismiss();
      }
    });
  }
}
