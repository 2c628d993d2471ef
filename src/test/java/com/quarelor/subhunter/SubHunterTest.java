/*
 * Drives SubHunter's menus for speed, sound, max ships, About and Restart. It also checks the
 * sounds played on game events, saving and reading subhunter.dat across runs and with bad values,
 * pause and resume, and the custom title.
 */
package com.quarelor.subhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SubHunterTest extends GameTest
{

  @Test
  public void speedMenuSetsTheGameShipAndTorpedoSpeeds() throws Exception
  {
    start();
    // Speed choice 2 sets torpedos to -6, the carrier to dX 3 and the destroyer to -4. Choice 0
    // gives -3 and pirates -3. Choice 1 gives -4 and the cruise ship -2.
    choose(R.string.opts_speed, 2);
    assertEquals(-6, engine.GetTorpedoSpeed());
    assertEquals(3, objs[CARRIER].getdX(), 0);
    assertEquals(-4, objs[DESTROYER].getdX(), 0);
    choose(R.string.opts_speed, 0);
    assertEquals(-3, engine.GetTorpedoSpeed());
    assertEquals(-3, objs[PIRATES].getdX(), 0);
    choose(R.string.opts_speed, 1);
    assertEquals(-4, engine.GetTorpedoSpeed());
    assertEquals(-2, objs[CRUISESHIP].getdX(), 0);
    // A torpedo fired afterwards takes the current speed.
    fire();
    assertEquals(-4, objs[TORPEDO1].getdY(), 0);
  }

  @Test
  public void soundMenuTogglesTheSoundOfHits() throws Exception
  {
    start();
    hit(DESTROYER);
    assertEquals(1, plays(R.raw.explosion));
    // With sound toggled off, the second hit adds no explosion playback.
    select(R.string.opts_sound);
    hit(CRUISESHIP);
    assertEquals(1, plays(R.raw.explosion));
  }

  @Test
  public void arrivingCarrierPingsAndPiratesOooga() throws Exception
  {
    start();
    // Arrivals are random, so it tries up to 1000 new games until both sounds have played.
    for (int game = 0; game < 1000 && (plays(R.raw.ping) == 0 || plays(R.raw.oooga) == 0); game++)
    {
      engine.NewGame();
      engine.GenerateShips();
    }
    assertTrue(plays(R.raw.ping) > 0);
    assertTrue(plays(R.raw.oooga) > 0);
  }

  @Test
  public void maxShipsMenuCapsTheShipsOnScreen() throws Exception
  {
    start();
    // Choice 0 caps the ships at one; the destroyer is made visible first, so GenerateShips must
    // add none.
    choose(R.string.opts_maxships, 0);
    for (int game = 0; game < 100; game++)
    {
      engine.NewGame();
      objs[DESTROYER].setVisible(true);
      engine.GenerateShips();
      assertEquals(1, visibleShips());
    }
  }

  @Test
  public void aboutMenuOpensAboutAndCloseDismissesIt() throws Exception
  {
    start();
    select(R.string.about_title);
    Dialog about = ShadowDialog.getLatestDialog();
    assertTrue(about instanceof About);
    assertTrue(about.isShowing());
    // The About text is the first child of the layout holding the Close button.
    ViewGroup layout = (ViewGroup) about.findViewById(R.id.button_close).getParent();
    assertEquals(activity.getString(R.string.about_text),
        ((TextView) layout.getChildAt(0)).getText().toString());
    about.findViewById(R.id.button_close).performClick();
    assertFalse(about.isShowing());
    assertTrue(engine.getIsRunning());
  }

  @Test
  public void restartMenuSavesAndStartsANewGame() throws Exception
  {
    start();
    hit(DESTROYER);
    select(R.string.opts_sound);
    select(R.string.restart_title);
    // The hit gives a 500 high score, and the last line is 0 because sound was toggled off.
    assertEquals("500\n2\n1\n0\n", readData());
    assertEquals(0, get("curScore"));
    assertFalse(objs[DESTROYER].getVisible());
  }

  @Test
  public void settingsSavedByOneRunAreReadByTheNext() throws Exception
  {
    start();
    hit(DESTROYER);
    choose(R.string.opts_speed, 2);
    choose(R.string.opts_maxships, 2);
    select(R.string.opts_sound);
    // Tears the run down fully, so the next start has to read back what this one saved.
    controller.pause().stop().destroy();
    start();
    assertEquals(500, get("highScore"));
    assertEquals(-6, engine.GetTorpedoSpeed());
    // Max-ships choice 2 gives 3 ships.
    assertEquals(3, get("maxShips"));
    assertEquals(false, get("soundOn"));
  }

  @Test
  public void dataFileRules() throws Exception
  {
    // A data file at start suppresses the first-run tips; max ships 0 falls back to 2, and speed
    // -1 falls back to the -4 default.
    writeData("7000\n0\n-1\n1\n");
    start();
    assertFalse(ShadowToast.showedToast("Tap SUB to fire"));
    assertEquals(7000, get("highScore"));
    assertEquals(2, get("maxShips"));
    assertEquals(-4, engine.GetTorpedoSpeed());
    assertEquals(true, get("soundOn"));
    // A non-numeric high score shows a parse-error toast and gives 0, yet the later lines are
    // still read.
    writeData("high\n3\n2\n0\n");
    engine.LoadGameData();
    assertTrue(ShadowToast.showedToast("Integer Parse Error"));
    assertEquals(0, get("highScore"));
    assertEquals(3, get("maxShips"));
  }

  @Test
  public void pauseSavesAndStopsAndResumeRestartsWhileTimeIsLeft() throws Exception
  {
    start();
    // platforms refuse world-readable files to apps that target them
    activity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.VANILLA_ICE_CREAM;
    // Pausing stops the engine and writes the data file.
    controller.pause();
    assertFalse(engine.getIsRunning());
    assertTrue(dataFile().exists());
    // the paused second is not taken from the game's time
    Thread.sleep(1000);
    controller.resume();
    assertTrue(engine.getIsRunning());
    // A frame after resume must still show over 119000 left.
    drawFrame();
    assertTrue((Long) get("timeLeft") > 119000);
    controller.pause();
    set("timeLeft", 0L);
    // With no time left, resuming leaves the engine stopped.
    controller.resume();
    assertFalse(engine.getIsRunning());
  }

  @Test
  public void setCustomTitlePutsTheTitleInTheActionBar() throws Exception
  {
    start();
    // The title is shown as a TextView custom view, and the display options become exactly
    // DISPLAY_SHOW_CUSTOM.
    activity.SetCustomTitle("Sub Hunter 2", 20);
    ActionBar bar = activity.getActionBar();
    assertEquals("Sub Hunter 2", ((TextView) bar.getCustomView()).getText().toString());
    assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, bar.getDisplayOptions());
  }
}
