/*
 * Shows a YesNo dialog once for each button, checking its title and message text and that clicking
 * either Yes or No dismisses it.
 */
package com.quarelor.subhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;

public class YesNoTest extends GameTest
{

  @Test
  public void showsTitleAndMessageAndEitherButtonDismisses() throws Exception
  {
    start();
    int[] buttons = {R.id.yesno_yes, R.id.yesno_no};
    for (int button : buttons)
    {
      // A new dialog each pass, since the one from the previous pass was dismissed.
      YesNo dialog = new YesNo(activity, "Quit", "Leave the game?");
      dialog.show();
      assertEquals("Quit", shadowOf(dialog).getTitle().toString());
      assertEquals("Leave the game?", ((TextView) dialog.findViewById(R.id.yesno_text)).getText().toString());
      dialog.findViewById(button).performClick();
      assertFalse(dialog.isShowing());
    }
  }
}
