/*
 * Covers the home screen's extras under Robolectric: clearing favourites through the options
 * screen, the disclaimer dialog, the rate link with its failure toast, and the exit prompt. The
 * favourites test seeds the score database directly so that the grid has a known result before it
 * is cleared.
 */
package com.alnerex.animegallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alnerex.animegallery.fragments.MainMenu;
import com.alnerex.animegallery.fragments.OptionsMenu;
import com.alnerex.animegallery.utils.ScoreDbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeExtrasTest extends AppTestSupport {

    @Test
    public void optionsClearTheFavorites() {
        // Marking 03 with value 1 makes it the only favourite, so the favourites grid shows just
        // that picture.
        ScoreDbHelper records = new ScoreDbHelper(activity);
        records.createDb();
        records.openDataBase();
        records.setPicData("assets://gallery/03.png", 1);
        records.close();
        click(R.id.favorites_button);
        assertEquals(gallery("03"), gridUrls());
        activity.onBackPressed();
        idle();

        click(R.id.options);
        assertTrue(current() instanceof OptionsMenu);
        click(R.id.clear_favorites_button);
        assertEquals(activity.getString(R.string.favorites_cleared), toast());
        // Back from options returns to the home screen, because options was opened through the
        // back stack.
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof MainMenu);
        click(R.id.favorites_button);
        assertEquals(activity.getString(R.string.nofavs), toast());
        // Once cleared, favourites shows the nofavs toast and falls back to twelve random
        // pictures.
        assertEquals(12, gridUrls().size());
    }

    @Test
    public void disclaimerShowsTheNoticeUntilClosed() {
        click(R.id.disclaimer);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.disclaimer), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.disclaimermessage), shadowOf(dialog).getMessage().toString());
        // The only button is the neutral one, labelled close, and pressing it dismisses the
        // dialog.
        assertEquals(activity.getString(R.string.close), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateUsOpensTheStoreOrSaysItCannot() {
        click(R.id.rateus);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The intent opens the store page for the app's package.
        assertEquals(Uri.parse("market://details?id=com.alnerex.animegallery"), market.getData());

        // Robolectric now refuses to start an activity that nothing resolves, so the second tap
        // takes the failure path and shows the toast, whose text ends with a space.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.rateus);
        assertEquals("Couldn't launch ", toast());
    }

    @Test
    public void exitAsksAndNoKeepsTheAppOpen() {
        click(R.id.close);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.yes), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Pressing no dismisses the prompt and leaves the activity running on the home screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(current() instanceof MainMenu);
        assertFalse(activity.isFinishing());
    }
}
