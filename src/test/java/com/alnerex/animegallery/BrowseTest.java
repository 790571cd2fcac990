/*
 * Drives the app from the home screen under Robolectric: explore tags, the random grid and its
 * refresh, empty favourites, free-text search, typed mode names, recreation, the recent list and
 * column stepping. Each expected list of urls is read from the viewer opened on the grid's first
 * cell, so it reflects the list that the grid actually holds.
 */
package com.alnerex.animegallery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alnerex.animegallery.fragments.Explore;
import com.alnerex.animegallery.fragments.GridPictures;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTestSupport {

    @Test
    public void exploreListsTheTagsAndOpensTheGridOfOne() {
        click(R.id.start_button);
        assertTrue(current() instanceof Explore);
        RecyclerView list = recycler(R.id.explore_recyclerView);
        String[] tags = activity.getResources().getStringArray(R.array.explore_items);
        assertEquals(tags.length, list.getAdapter().getItemCount());
        assertEquals("long_hair", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        clickItem(R.id.explore_recyclerView, 0);
        // The title is the tag in capitals with the underscore replaced by a space: long_hair
        // becomes LONG HAIR.
        assertEquals("LONG HAIR", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(gallery("10", "07", "02", "01"), gridUrls());
    }

    @Test
    public void randomGridIsKeptUntilRefreshed() {
        click(R.id.random_button);
        List<String> first = gridUrls();
        assertEquals(12, first.size());
        // The grid shows the same list that MainActivity keeps statically.
        assertEquals(first, urls(activity.getRandomPictureDataList()));
        assertNotNull(optionsMenu().findItem(R.id.action_refresh));

        activity.onBackPressed();
        idle();
        click(R.id.random_button);
        // Reopening after Back shows the kept list again rather than a new draw.
        assertEquals(first, gridUrls());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
        idle();
        List<String> refreshed = urls(activity.getRandomPictureDataList());
        // A refresh replaces the kept list, and the grid then shows the new one.
        assertNotEquals(first, refreshed);
        assertEquals(refreshed, gridUrls());
    }

    @Test
    public void favoritesWithNoneShowRandomPicturesAndSaySo() {
        click(R.id.favorites_button);
        // With no favourites the screen still fills with twelve random pictures, but the menu
        // offers no refresh.
        assertEquals(activity.getString(R.string.nofavs), toast());
        assertEquals(12, gridUrls().size());
        assertNull(optionsMenu().findItem(R.id.action_refresh));
        assertNotNull(optionsMenu().findItem(R.id.action_set_column_number));
    }

    @Test
    public void searchMatchesEveryWordAndJoinsTwoWordTags() {
        search("sword");
        // "long hair" matches the same rows as the long_hair tag. Adding "blue eyes" keeps only
        // rows that match every word, 10 and 01.
        assertEquals(gallery("12", "07", "04"), gridUrls());
        activity.onBackPressed();
        idle();
        search("long hair");
        assertEquals(gallery("10", "07", "02", "01"), gridUrls());
        activity.onBackPressed();
        idle();
        search("long hair blue eyes");
        assertEquals(gallery("10", "01"), gridUrls());
        activity.onBackPressed();
        idle();
        search("dragon");
        // No match gives an empty grid and the noresults toast.
        assertEquals(0, recycler(R.id.pictures_recyclerView).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.noresults), toast());
    }

    @Test
    public void typedModeNamesOpenThoseGrids() {
        search("random");
        assertEquals(12, gridUrls().size());
        // Typing "random" opens the same kept random list, and two reads of the grid agree.
        assertEquals(urls(activity.getRandomPictureDataList()), gridUrls());
        activity.onBackPressed();
        idle();
        search("favorites");
        assertEquals(activity.getString(R.string.nofavs), toast());
    }

    @Test
    public void aGridComesBackWithItsSearchWhenTheActivityIsRecreated() {
        search("sword");
        // After recreation the restored grid still has its search, its title and its results.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals("SWORD", activity.getSupportActionBar().getTitle());
        assertEquals(gallery("12", "07", "04"), gridUrls());
    }

    @Test
    public void recentListsTheRowsAfter1602NewestFirst() {
        search("recent");
        // Six rows, from 12 down to 07, newest first.
        assertEquals(gallery("12", "11", "10", "09", "08", "07"), gridUrls());
    }

    @Test
    public void columnItemStepsTheGridThroughOneToThreeColumns() {
        click(R.id.random_button);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int columns = ((GridLayoutManager) recycler(R.id.pictures_recyclerView).getLayoutManager()).getSpanCount();
        // Four taps always pass 3 and wrap back to 1 at least once, whatever the starting count.
        for (int step = 0; step < 4; step++) {
            shadowOf(activity).clickMenuItem(R.id.action_set_column_number);
            idle();
            // Steps 1 to 2 to 3 to 1; a start of 3 gives 1, then 2, 3, 1.
            columns = columns % 3 + 1;
            RecyclerView grid = recycler(R.id.pictures_recyclerView);
            assertEquals(columns, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            // For example, a 480-pixel-wide screen at two columns gives 240-pixel cells.
            assertEquals(width / columns, grid.getChildAt(0).getWidth());
        }
    }
}
