package com.quarelor.subhunter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Simple Yes/No popup dialog.
 */
public class YesNo extends Dialog
{

  

//**********************************************************************************
//* method    : Constructor
//* purpose   : Builds the dialog and its buttons
//**********************************************************************************
  public YesNo(Context context, String title, String msg)
  {
    // Assumes the yesno layout defines yesno_text, yesno_yes and yesno_no.
    super(context);
    
    // Create the dialog
    setContentView(R.layout.yesno);
    // Content is set before any findViewById, since lookups before it find nothing.
    setTitle(title);
    
    // Set the text
    TextView t = (TextView) findViewById(R.id.yesno_text);
    t.setText(msg);
    
    
    // Handle the Yes button
    Button yes = (Button) findViewById(R.id.yesno_yes);
    yes.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) 
      {
        // Closes the dialog; the No button below does the same.
        dismiss();
      }
    });
    
    // Handle the No button
    Button no = (Button) findViewById(R.id.yesno_no);
    no.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) 
      {
        dismiss();
      }
    });
  }
}
