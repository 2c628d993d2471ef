/*
 * Drives MainEngine directly: sizing and startup toasts, moving the sub by tap and by drag, firing
 * and reloading torpedos, ships crossing and leaving, points for hits, the carrier's two hits, and
 * the game-over save and replay.
 */
package com.quarelor.subhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainEngineTest extends GameTest
{

  @Test
  public void startShowsTheRunningEngineSizedToTheScreen() throws Exception
  {
    start();
    assertTrue(engine.getIsRunning());
    // Sub width is the engine width divided by 18 in integer maths; for example, 480 gives 26.
    assertEquals(engine.getWidth() / 18, objs[SUB].getWidth());
    // The sub sits on the bottom edge.
    assertEquals(engine.getHeight() - objs[SUB].getHeight(), objs[SUB].getYpos(), 0);
    assertTrue(ShadowToast.showedToast("Using Default Game Values"));
    assertTrue(ShadowToast.showedToast("Tap SUB to fire"));
    assertTrue(ShadowToast.showedToast("Hold down on SUB to drag left and right"));
  }

  @Test
  public void tapsInTheBottomZoneMoveTheSubAndItsTorpedos() throws Exception
  {
    start();
    float x = objs[SUB].getXpos();
    int bottom = engine.getHeight() - 1;
    // A bottom-zone tap left of the sub moves it 60 pixels left, and the torpedos sit one pixel
    // outside each side of it.
    assertTrue(touch(MotionEvent.ACTION_DOWN, 1, bottom));
    assertEquals(x - 60, objs[SUB].getXpos(), 0);
    assertEquals(x - 60 - objs[TORPEDO1].getWidth() - 1, objs[TORPEDO1].getXpos(), 0);
    assertEquals(x - 60 + objs[SUB].getWidth() + 1, objs[TORPEDO2].getXpos(), 0);
    // A tap at the right edge moves it back 60. A tap at y 1 is outside the bottom zone, so it
    // returns false and leaves the sub where it is.
    assertTrue(touch(MotionEvent.ACTION_DOWN, engine.getWidth() - 1, bottom));
    assertEquals(x, objs[SUB].getXpos(), 0);
    assertFalse(touch(MotionEvent.ACTION_DOWN, 1, 1));
    assertEquals(x, objs[SUB].getXpos(), 0);
  }

  @Test
  public void draggingTheSubCentresItOnTheTouch() throws Exception
  {
    start();
    float x = objs[SUB].getXpos() + 20;
    touch(MotionEvent.ACTION_MOVE, x, engine.getHeight() - 1);
    // A drag centres the sub on the touch: x minus half its width.
    assertEquals(x - objs[SUB].getWidth() / 2, objs[SUB].getXpos(), 0);
    assertEquals(objs[SUB].getXpos() - objs[TORPEDO1].getWidth() - 1, objs[TORPEDO1].getXpos(), 0);
  }

  @Test
  public void tapsOnTheSubFireTwoTorpedosThatReloadAtTheTop() throws Exception
  {
    start();
    // Three taps launch only two torpedos, because torpedosFired stops at 2; the default speed is
    // -4.
    fire();
    fire();
    fire();
    assertEquals(-4, objs[TORPEDO1].getdY(), 0);
    assertEquals(-4, objs[TORPEDO2].getdY(), 0);
    assertEquals(2, get("torpedosFired"));
    float y = objs[TORPEDO1].getYpos();
    // One drawn frame moves the torpedo up by its speed of 4.
    drawFrame();
    assertEquals(y - 4, objs[TORPEDO1].getYpos(), 0);
    // Capped at 1000 frames so a torpedo that never reloads cannot hang the test; on reload it
    // returns to its launch y with dY 0.
    for (int frame = 0; frame < 1000 && objs[TORPEDO1].getdY() != 0; frame++)
    {
      engine.moveObjects();
    }
    assertEquals(0, objs[TORPEDO1].getdY(), 0);
    assertEquals(y, objs[TORPEDO1].getYpos(), 0);
  }

  @Test
  public void shipsAreGeneratedMoveAcrossAndCountAsMissedWhenTheyLeave() throws Exception
  {
    start();
    // Ship generation is random, so it retries up to 100 new games until a ship shows, then
    // expects exactly one.
    for (int game = 0; game < 100 && visibleShips() == 0; game++)
    {
      engine.NewGame();
      engine.ProcessObjects();
    }
    assertEquals(1, visibleShips());
    int ship = CARRIER;
    while (!objs[ship].getVisible())
    {
      ship++;
    }
    for (int frame = 0; frame < 50000 && objs[ship].getVisible(); frame++)
    {
      engine.moveObjects();
    }
    assertFalse(objs[ship].getVisible());
    // Leaving the screen counts as missed for every ship but the cruise ship.
    assertEquals(ship == CRUISESHIP ? 0 : 1, get("shipsMissed"));
    // the cruise ship moves once in 31 frames and never counts as missed
    int missed = (Integer) get("shipsMissed");
    objs[CRUISESHIP].setVisible(true);
    objs[CRUISESHIP].setdX(-1);
    objs[CRUISESHIP].setXpos(100);
    // At dX -1 and one step per 31 frames, 62 frames move the ship from 100 to 98.
    for (int frame = 0; frame < 62; frame++)
    {
      engine.moveObjects();
    }
    assertEquals(98, objs[CRUISESHIP].getXpos(), 0);
    // Placed fully past the left edge, so it must vanish within one 31-frame step.
    objs[CRUISESHIP].setXpos(-objs[CRUISESHIP].getWidth());
    for (int frame = 0; frame < 31 && objs[CRUISESHIP].getVisible(); frame++)
    {
      engine.moveObjects();
    }
    assertFalse(objs[CRUISESHIP].getVisible());
    assertEquals(missed, get("shipsMissed"));
  }

  @Test
  public void torpedoHitsSinkShipsForTheirPoints() throws Exception
  {
    start();
    // The destroyer gives 500 points; the torpedo stops with dY 0 but stays visible.
    hit(DESTROYER);
    assertFalse(objs[DESTROYER].getVisible());
    assertTrue(objs[EXPLOSION].getVisible());
    assertEquals(0, objs[TORPEDO1].getdY(), 0);
    assertTrue(objs[TORPEDO1].getVisible());
    assertEquals(500, get("curScore"));
    // Sinking the cruise ship costs 1000, taking the score from 500 to -500.
    hit(CRUISESHIP);
    assertEquals(-500, get("curScore"));
    assertEquals(2, get("shipsSunk"));
  }

  @Test
  public void theCarrierTakesTwoHits() throws Exception
  {
    start();
    // The first hit only moves the carrier to frame 3 of 4 and scores nothing; the second sinks it
    // for 1000 and resets its frame to 1.
    hit(CARRIER);
    assertTrue(objs[CARRIER].getVisible());
    assertEquals(3, objs[CARRIER].getCurFrame());
    assertEquals(4, objs[CARRIER].getEndFrame());
    assertEquals(0, get("curScore"));
    hit(CARRIER);
    assertFalse(objs[CARRIER].getVisible());
    assertEquals(1, objs[CARRIER].getCurFrame());
    assertEquals(1000, get("curScore"));
  }

  @Test
  public void gameOverSavesAndYesStartsANewGame() throws Exception
  {
    start();
    hit(DESTROYER);
    engine.GameOver();
    // The file holds high score, max ships, speed choice and sound flag, one per line; these are
    // the defaults after a 500 score.
    assertEquals("500\n2\n1\n1\n", readData());
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Game Over, Play Again?", shadowOf(dialog).getMessage().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(0, get("curScore"));
    // timeLeft is back to its full 120000.
    assertEquals(120000L, get("timeLeft"));
    assertTrue(engine.getIsRunning());
  }
}
