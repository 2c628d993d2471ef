/*
 * Base for the Robolectric game tests. start launches the app's launcher activity the way Android
 * would and takes the MainEngine view from the content frame. It also grabs the engine's objs
 * array, so start must run before any helper that uses engine or objs. get and set read and write
 * private MainEngine fields by name through reflection. touch, fire and hit drive input and
 * collisions, while select and choose work the options menu and its list dialogs. The remaining
 * helpers read and write subhunter.dat and count SoundPool playbacks of a raw sound.
 */
package com.quarelor.subhunter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts Sub Hunter as Android does and plays it as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
  // MainEngine's object slots
  static final int CARRIER = 1;
  /**
   * Indexes into objs, with slot 3 left unnamed; visibleShips still counts that slot, because it
   * loops over every index from CARRIER to CRUISESHIP.
   */
  static final int DESTROYER = 2;
  static final int PIRATES = 4;
  static final int CRUISESHIP = 5;
  static final int SUB = 6;
  static final int EXPLOSION = 7;
  static final int TORPEDO1 = 8;
  static final int TORPEDO2 = 9;

  /**
   * Kept so tests can drive the activity lifecycle later, with pause, resume, stop and destroy.
   */
  ActivityController<SubHunter> controller;
  SubHunter activity;
  MainEngine engine;
  Objects[] objs;

  
//*****************************************************************************
//* Method    : start
//* Purpose   : Launches the app's launcher activity and takes its engine
//*****************************************************************************  
  void start() throws Exception
  {
    // The package's launch intent makes the test start from the launcher entry, not from a
    // hand-built intent.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.quarelor.subhunter");
    // setup() takes the activity through create, start, resume and visible in one call.
    controller = Robolectric.buildActivity(SubHunter.class, launch).setup();
    activity = controller.get();
    // The engine has to be the first child of android.R.id.content; any other content view makes
    // this cast fail.
    engine = (MainEngine) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    // This is the array reference read at start, so tests see in-place changes to its objects.
    objs = (Objects[]) get("objs");
  }

  /**
   * Returns the boxed value, so assertEquals(500, get(...)) compares an Integer with an Integer.
   */
  Object get(String name) throws Exception
  {
    return field(MainEngine.class, name).get(engine);
  }

  void set(String name, Object value) throws Exception
  {
    field(MainEngine.class, name).set(engine, value);
  }

  /**
   * getDeclaredField sees only fields declared on that exact class, and setAccessible lets private
   * ones be read and written.
   */
  static Field field(Class<?> type, String name) throws Exception
  {
    Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  /**
   * Draws one frame onto an off-screen bitmap the size of the engine.
   */
  void drawFrame()
  {
    engine.draw(new Canvas(Bitmap.createBitmap(engine.getWidth(), engine.getHeight(),
        Bitmap.Config.ARGB_8888)));
  }

  /**
   * The event has down and event time 0 and no meta state; the engine's handled flag comes back to
   * the caller.
   */
  boolean touch(int action, float x, float y)
  {
    return engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
  }

  
//*****************************************************************************
//* Method    : fire
//* Purpose   : Taps the sub in the bottom zone
//*****************************************************************************  
  boolean fire()
  {
    // Aims at the sub's horizontal centre, one pixel above the bottom edge, so the tap lands in
    // the bottom zone.
    return touch(MotionEvent.ACTION_UP, objs[SUB].getXpos() + objs[SUB].getWidth() / 2,
        engine.getHeight() - 1);
  }

  
//*****************************************************************************
//* Method    : hit
//* Purpose   : Fires torpedo 1 at a ship crossing right above it
//*****************************************************************************  
  void hit(int ship)
  {
    Objects s = objs[ship];
    Objects t = objs[TORPEDO1];
    // Firing first launches torpedo 1 so it can meet the ship.
    fire();
    s.setVisible(true);
    // A ship with dX 0 is given speed 1 before the collision check.
    if (s.getdX() == 0)
    {
      s.setdX(1);
    }
    // Centres the ship on the torpedo's x. For example, a torpedo at 300 and a ship 100 wide give
    // xpos 250, so the ship spans 250 to 350.
    s.setXpos(t.getXpos() - s.getWidth() / 2);
    t.setYpos(s.getYpos());
    // With the ship placed and the torpedo moved to the ship's row, one collision pass decides the
    // hit.
    engine.handleCollisions();
  }

  int visibleShips()
  {
    int count = 0;
    for (int x = CARRIER; x <= CRUISESHIP; x++)
    {
      if (objs[x].getVisible())
      {
        count++;
      }
    }
    return count;
  }

  
//*****************************************************************************
//* Method    : select
//* Purpose   : Picks the options menu item with that title
//*****************************************************************************  
  void select(int title)
  {
    // A fresh menu each call, filled by the activity itself; every item whose title matches is
    // selected.
    RoboMenu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    for (int x = 0; x < menu.size(); x++)
    {
      MenuItem item = menu.getItem(x);
      if (item.getTitle().toString().equals(activity.getString(title)))
      {
        activity.onOptionsItemSelected(item);
      }
    }
    // Runs the tasks posted to the main looper so dialogs and toasts from the selection appear.
    ShadowLooper.idleMainLooper();
  }

  void choose(int title, int index)
  {
    select(title);
    // Clicks the list entry at index in the newest alert dialog, which is the one select just
    // opened.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
  }

  static File dataFile()
  {
    return new File(RuntimeEnvironment.getApplication().getFilesDir(), "subhunter.dat");
  }

  static String readData() throws Exception
  {
    // Uses the platform default charset, matching getBytes in writeData.
    return new String(Files.readAllBytes(dataFile().toPath()));
  }

  static void writeData(String data) throws Exception
  {
    Files.write(dataFile().toPath(), data.getBytes());
  }

  static int plays(int res) throws Exception
  {
    // mSoundPool is static, so the field is read with a null target, and the shadow counts plays
    // of that raw resource id.
    return shadowOf((SoundPool) field(SoundManager.class, "mSoundPool").get(null))
        .getResourcePlaybacks(res).size();
  }
}
