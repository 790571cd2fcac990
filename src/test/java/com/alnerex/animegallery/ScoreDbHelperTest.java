/*
 * Tests ScoreDbHelper's two tables against the Picdata file: favourites keyed by url, and saved
 * pictures with their path and url. Each test starts with a helper that has been created and
 * opened. reopen closes the helper and opens a new one, which shows that values are kept in the
 * file.
 */
package com.alnerex.animegallery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alnerex.animegallery.utils.ScoreDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.database.DatabaseUtils.longForQuery;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScoreDbHelperTest {

    private Context context;
    private ScoreDbHelper records;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        records = reopen(null);
    }

    private ScoreDbHelper reopen(ScoreDbHelper old) {
        // Null means there is no earlier helper to close, as on the first open.
        if (old != null) old.close();
        ScoreDbHelper helper = new ScoreDbHelper(context);
        helper.createDb();
        helper.openDataBase();
        return helper;
    }

    @Test
    public void favouritesAndSavedPicturesAreKeptAcrossAReopen() {
        records.setPicData("a", 1);
        records.setSavedData("/saved/a.png", 1, "a");
        records = reopen(records);
        assertTrue(records.getPicData("a"));
        // favList returns urls, while savedList below returns saved paths.
        assertArrayEquals(new String[]{"a"}, records.favList());
        assertTrue(records.getSavedData("a"));
        assertArrayEquals(new String[]{"/saved/a.png"}, records.savedList());
    }

    @Test
    public void anUnknownKeyGetsARowWithZeroAndAnswersFalse() {
        // Looking up an unknown key is not read-only: it inserts a row with 0 in each table, as
        // the direct queries below show.
        assertFalse(records.getPicData("new"));
        assertFalse(records.getSavedData("new"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("Picdata").getPath(), null, 0);
        // Pictable stores the url in its savepath column.
        assertEquals(1, longForQuery(db, "select count(*) from Pictable where savepath = 'new' and favorited = 0", null));
        assertEquals(1, longForQuery(db, "select count(*) from SavedPictable where url = 'new' and savedpic = 0", null));
        db.close();
        assertEquals(0, records.favList().length);
    }

    @Test
    public void listsHoldOnlyTheValueOne() {
        records.setPicData("one", 1);
        records.setPicData("zero", 0);
        records.setPicData("two", 2);
        records.setSavedData("/one.png", 1, "one");
        records.setSavedData("/two.png", 2, "two");
        // Only rows with exactly 1 are listed, yet a value of 2 still reads as true in getPicData.
        assertArrayEquals(new String[]{"one"}, records.favList());
        assertArrayEquals(new String[]{"/one.png"}, records.savedList());
        assertTrue(records.getPicData("two"));
    }

    @Test
    public void setSavedDataMarksTheRowThatGetSavedDataMadeForTheUrl() {
        assertFalse(records.getSavedData("u"));
        // Updates the row that getSavedData created for this url, and setting 0 later makes it
        // read false again.
        records.setSavedData("/u.png", 1, "u");
        assertTrue(records.getSavedData("u"));
        assertArrayEquals(new String[]{"/u.png"}, records.savedList());
        records.setSavedData("/u.png", 0, "u");
        assertFalse(records.getSavedData("u"));
    }
}
