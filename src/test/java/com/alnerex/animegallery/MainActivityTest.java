/*
 * Checks the state just after launch: MainMenu fills main_content, the action bar is hidden, and
 * the search field plus every home button are shown.
 */
package com.alnerex.animegallery;

import android.view.View;

import com.alnerex.animegallery.fragments.MainMenu;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void startsOnTheHomeScreenWithoutTheActionBar() {
        assertTrue(current() instanceof MainMenu);
        assertFalse(activity.getSupportActionBar().isShowing());
        for (int id : new int[]{R.id.textinputarea, R.id.searchbutton, R.id.start_button, R.id.random_button,
                R.id.favorites_button, R.id.disclaimer, R.id.options, R.id.rateus, R.id.close}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
