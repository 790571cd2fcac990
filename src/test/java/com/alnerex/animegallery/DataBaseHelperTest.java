/*
 * Tests the gallery database helper on the bundled data: favourites lookup, tag search, the newest
 * list and tag lookup. Each test uses a helper created, copied in place and opened beforehand, and
 * the helper is closed afterwards.
 */
package com.alnerex.animegallery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnerex.animegallery.utils.DataBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static com.alnerex.animegallery.AppTestSupport.gallery;
import static com.alnerex.animegallery.AppTestSupport.urls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private DataBaseHelper gallery;

    @Before
    public void open() throws IOException {
        gallery = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // createDatabase runs before openDataBase, the order every shown caller uses.
        gallery.createDatabase();
        gallery.openDataBase();
    }

    @After
    public void close() {
        gallery.close();
    }

    @Test
    public void getFavoritedWithNoneOneAndSeveralUrls() {
        // No urls at all gives null, not an empty list.
        assertNull(gallery.getFavorited(null));
        assertNull(gallery.getFavorited(new String[0]));
        assertEquals(gallery("05"), urls(gallery.getFavorited(new String[]{"assets://gallery/05.png"})));
        // Results come back in gallery order (01, 05, 09), not in argument order, and an unknown
        // url is skipped.
        assertEquals(gallery("01", "05", "09"), urls(gallery.getFavorited(new String[]{
                "assets://gallery/09.png", "assets://gallery/01.png", "assets://gallery/05.png", "assets://gallery/none.png"})));
    }

    @Test
    public void getByTagTakesAQuoteInATerm() {
        // An apostrophe inside a term still gives a valid query; adding "short hair" narrows the
        // result to the single row 11.
        Cursor one = gallery.getByTag("it's");
        assertEquals(1, one.getCount());
        one.close();
        Cursor two = gallery.getByTag("short hair it's");
        assertEquals(1, two.getCount());
        two.moveToFirst();
        assertEquals("assets://gallery/11.png", two.getString(0));
        two.close();
    }

    @Test
    public void getNewestListTakesOnlyIdsAboveTheBound() {
        assertEquals(gallery("12", "11", "10", "09", "08", "07"), urls(gallery.getNewestList(1602)));
        assertEquals(gallery("12"), urls(gallery.getNewestList(1999)));
        // The bound is exclusive: 1999 still returns 12 but 2000 returns nothing, so row 12's id
        // is exactly 2000.
        assertEquals(0, gallery.getNewestList(2000).size());
    }

    @Test
    public void createDatabaseClosesTheHelpersDatabaseBeforeCopying() throws IOException {
        DataBaseHelper fresh = new DataBaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase own = fresh.getReadableDatabase();
        fresh.createDatabase();
        // The helper's own open database must be closed by createDatabase before the file is
        // replaced.
        assertFalse(own.isOpen());
    }

    @Test
    public void getTagsReadsTheRowOfTheUrl() {
        // Tags come back as one space-separated string.
        assertEquals("sword armor", gallery.getTags("assets://gallery/04.png"));
    }
}
