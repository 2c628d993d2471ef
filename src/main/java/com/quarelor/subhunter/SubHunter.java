/*
 * Activity that hosts the game. onCreate registers it in Globals, switches the window to
 * fullscreen and installs a MainEngine as the whole content view. Menu choices and lifecycle
 * callbacks are forwarded to that engine, so each handler depends on onCreate having set the
 * engine field first. Exiting through the menu saves through the engine and then ends the process.
 */
package com.quarelor.subhunter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SubHunter extends Activity 
{
  
  /**
   * Menu item IDs: each is passed to menu.add and matched in onOptionsItemSelected, so the values
   * must stay distinct.
   */
  private static final short MENU_EXIT = 1;       
  private static final short MENU_ABOUT= 2;
  private static final short MENU_RESTART = 3;
  private static final short MENU_SPEED = 4;
  private static final short MENU_SOUND = 5;
  private static final short MENU_MAXSHIPS = 6;
  private MainEngine engine;
  private Context context;

  
//*****************************************************************************
//* Method    : onCreate
//*****************************************************************************  
  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    // Both globals are set before MainEngine is constructed, so any code that reads Globals during
    // that construction already finds this activity.
    Globals.gSubHunter = this;
    Globals.gActivity = this;
    context = this;
    // Window flags are applied before setContentView installs the engine view.
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);    
    engine = new MainEngine(this);
    setContentView(engine);
  }

  
//*****************************************************************************
//* Method    : onCreateOptionsMenu
//* Purpose   : Creates game menu
//*****************************************************************************  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  { 

    // NOTE: Commands appear in the order they are given here
    super.onCreateOptionsMenu(menu);
    // Items show in call order (speed, sound, max ships, about, restart, exit), which differs from
    // the numeric order of their IDs.
    menu.add(Menu.NONE, MENU_SPEED, Menu.NONE, R.string.opts_speed)
    .setIcon(android.R.drawable.ic_menu_preferences);
    menu.add(Menu.NONE, MENU_SOUND, Menu.NONE, R.string.opts_sound)
    .setIcon(android.R.drawable.ic_menu_call);
    menu.add(Menu.NONE, MENU_MAXSHIPS, Menu.NONE, R.string.opts_maxships)
    .setIcon(android.R.drawable.ic_menu_preferences);
    menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.about_title)
    .setIcon(android.R.drawable.ic_menu_help);
    menu.add(Menu.NONE, MENU_RESTART, Menu.NONE, R.string.restart_title)
    .setIcon(android.R.drawable.ic_menu_revert);
    menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, R.string.exit)
    .setIcon(android.R.drawable.ic_menu_close_clear_cancel);
    return true;
  }

  
//*****************************************************************************
//* Method    : onPrepareOptionsMenu
//* Purpose   : Prepares game menu
//*****************************************************************************  
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) 
  {
    super.onPrepareOptionsMenu(menu);
    return true;
  }

  
//*****************************************************************************
//* Method    : onOptionsItemSelected
//* Purpose   : Handles selected menu option
//*****************************************************************************  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) 
  {
    // Stays true for every handled ID; only an unknown ID returns false, which tells the framework
    // this activity did not consume the selection.
    boolean retVal = true;
    switch(item.getItemId()) 
    {
    case MENU_EXIT:
      Abort();
      break;
    case MENU_ABOUT:
      showAboutDialog();
      break;
    case MENU_RESTART:
      // Saving before NewGame records the game in progress before it is replaced.
      engine.SaveGameData();
      engine.NewGame();
      break;
    case MENU_SPEED:
      engine.SetSpeed();
      break;
    case MENU_SOUND:
      engine.ToggleSound();
      break;
    case MENU_MAXSHIPS:
      engine.SetMaxShips();
      break;             
    default:
     retVal = false;
    }
    return retVal;
    
  }

  
//*****************************************************************************
//* Method    : onPause
//*****************************************************************************  
  @Override
  protected void onPause() 
  {
    // The engine is paused before the framework's own pause handling runs.
    engine.PauseGame();
    super.onPause();
  }
  
  
//*****************************************************************************
//* Method    : onDestroy
//*****************************************************************************  
  @Override
  protected void onDestroy() 
  {
      // The running flag is cleared before saving, the same order Abort uses.
      engine.setIsRunning(false);
      engine.SaveGameData();
      super.onDestroy();
  }

  
//*****************************************************************************
//* Method    : onResume
//*****************************************************************************  
  @Override
  protected void onResume() 
  {
    super.onResume();
    // super.onResume runs first here, the mirror of onPause, where the engine pauses before super.
    engine.ResumeGame();
  }
  
  
//*****************************************************************************
//* Method    : showAboutDialog
//*****************************************************************************  
  private void showAboutDialog()
  {
    new About(this, this.engine).show();
  }

  
//*****************************************************************************
//* Method    : Abort
//*****************************************************************************  
  public void Abort()
  {
    // Stopping and saving come before finish and System.exit because System.exit ends the process
    // at once, so onDestroy and its save cannot be relied on afterwards.
    engine.setIsRunning(false);
    engine.SaveGameData();
    finish();
    System.exit(0);
  }
  
  
//**********************************************************************************
//* method    : setCustomTitle
//* purpose   : Sets custom title.
//**********************************************************************************
  public void SetCustomTitle(String title, int txtSize)
  {
    ActionBar ab = getActionBar();
    // The TextView is built from the context field, which onCreate set to this activity, so this
    // method needs onCreate to have run.
    TextView tv = new TextView(context);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    tv.setLayoutParams(lp);
    tv.setText(title);
    tv.setTextColor(Color.WHITE);
    tv.setGravity(Gravity.LEFT);
    // setTextSize with a single number reads the size as scaled pixels (sp).
    tv.setTextSize(txtSize);
    ab.setCustomView(tv);
    // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so the action bar shows the
    // custom TextView instead of the standard title.
    ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
  }
}
