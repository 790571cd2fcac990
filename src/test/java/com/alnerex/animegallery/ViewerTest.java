/*
 * Robolectric tests of the GrandFragment picture viewer, mostly opened from the "sword" search
 * grid through helpers inherited from AppTestSupport. A shown picture is identified by sampling a
 * pixel of its bitmap and comparing it with the known solid colours of the gallery assets. Before
 * each check, the test waits for a readiness signal: the horizontal progress bar going GONE, the
 * wallpaper button turning VISIBLE, or a success toast. Side effects are read back through
 * Robolectric shadows of the wallpaper manager, external storage, the content resolver and started
 * activities.
 */
package com.alnerex.animegallery;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.alnerex.animegallery.fragments.GrandFragment;
import com.alnerex.animegallery.models.PictureData;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewerTest extends AppTestSupport {

    // The colours of gallery/12.png, 07.png and 04.png: the "sword" grid, newest first.
    static final int PICTURE_12 = 0xFF3949AB, PICTURE_07 = 0xFFFDD835, PICTURE_04 = 0xFFFB8C00;

    /**
     * Position 0 is the newest picture, 12.png, and position 1 is 07.png. The progress bar
     * reaching GONE is taken as the end of the first load.
     */
    private GrandFragment openSword(final int position) throws Exception {
        search("sword");
        final GrandFragment viewer = openViewer(position);
        waitFor(() -> view(R.id.progressBarHor).getVisibility() == View.GONE);
        return viewer;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads the centre pixel. The casts assume the ImageView holds a BitmapDrawable, so any other
     * drawable fails the test with a ClassCastException.
     */
    private int shownColor(int id) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Taps the wallpaper button and gives the colour of what the wallpaper service received. */
    private int setWallpaperColor() throws Exception {
        click(R.id.setWallpaper);
        // The wallpaper shadow is read only after the success toast, so the bitmap is the one from
        // this tap.
        waitFor(() -> activity.getString(R.string.wallpaper_successfull).equals(toast()));
        return shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0);
    }

    @Test
    public void openShowsThePictureWithItsActions() throws Exception {
        openSword(0);
        assertEquals(PICTURE_12, shownColor(R.id.grand_image_view));
        for (int id : new int[]{R.id.setWallpaper, R.id.saveButton, R.id.sharebutton, R.id.cropbutton, R.id.nextButton}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        // The first of three entries has no previous picture, so prev is INVISIBLE while next
        // stays VISIBLE.
        assertEquals(View.INVISIBLE, view(R.id.prevButton).getVisibility());
    }

    @Test
    public void prevAndNextMoveThroughTheList() throws Exception {
        openSword(0);
        click(R.id.nextButton);
        // setWallpaper turning VISIBLE again is taken as the sign that the next picture has
        // loaded.
        waitFor(() -> view(R.id.setWallpaper).getVisibility() == View.VISIBLE);
        assertEquals(PICTURE_07, shownColor(R.id.grand_image_view));
        click(R.id.nextButton);
        waitFor(() -> view(R.id.setWallpaper).getVisibility() == View.VISIBLE);
        assertEquals(PICTURE_04, shownColor(R.id.grand_image_view));
        // Index 2 is the last of the three pictures, so next is hidden there.
        assertEquals(View.INVISIBLE, view(R.id.nextButton).getVisibility());
        click(R.id.prevButton);
        waitFor(() -> view(R.id.setWallpaper).getVisibility() == View.VISIBLE);
        assertEquals(PICTURE_07, shownColor(R.id.grand_image_view));
        assertEquals(View.VISIBLE, view(R.id.prevButton).getVisibility());
    }

    @Test
    public void favouriteStarTogglesAndFillsTheFavoritesGrid() throws Exception {
        openSword(1);
        // The star's colour before the tap; the tapped colour must differ from it, and
        // unfavouriting must restore it exactly.
        int empty = shownColor(R.id.favButton);
        click(R.id.favButton);
        assertEquals(activity.getString(R.string.favorite), toast());
        int gold = shownColor(R.id.favButton);
        assertTrue(gold != empty);

        // Two back presses and an idle leave the viewer and the search grid before the favourites
        // button is tapped.
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        click(R.id.favorites_button);
        // Only 07, the picture starred at position 1, should be in the favourites grid.
        assertEquals(gallery("07"), gridUrls());

        // Reopening 07 from the favourites grid must still show the filled star, so the favourite
        // state outlives the viewer.
        openViewer(0);
        assertEquals(gold, shownColor(R.id.favButton));
        click(R.id.favButton);
        assertEquals(activity.getString(R.string.unfavorite), toast());
        assertEquals(empty, shownColor(R.id.favButton));
    }

    @Test
    public void setWallpaperHandsTheShownPictureToTheWallpaperService() throws Exception {
        openSword(0);
        assertEquals(PICTURE_12, setWallpaperColor());
    }

    @Test
    public void saveWritesAPngNamedAfterTheFirstTag() throws Exception {
        // Reports external storage as mounted before the save is tried.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openSword(0);
        click(R.id.saveButton);
        waitFor(() -> activity.getString(R.string.save_successfull).equals(toast()));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Sample Studio/Anime Gallery");
        String[] names = folder.list();
        // Exactly one file is expected, so an earlier save left in the folder would fail this
        // check.
        assertEquals(1, names.length);
        // 12.png's first tag gives the name, followed by digits; the file name is the failure
        // message.
        assertTrue(names[0], names[0].matches("school_uniform\\d+\\.png"));
        assertEquals(PICTURE_12, BitmapFactory.decodeFile(new File(folder, names[0]).getPath()).getPixel(0, 0));
    }

    @Test
    public void shareInsertsAJpegAndOffersIt() throws Exception {
        openSword(0);
        click(R.id.sharebutton);
        // Takes the first insert; if sharing inserted nothing, get(0) throws.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));

        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must point under the external images URI, where the JPEG was inserted.
        assertTrue(stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void cropSendsTheCachedFileAndShowsTheCroppedPicture() throws Exception {
        openSword(0);
        click(R.id.cropbutton);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent crop = request.intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The loader's disk cache is keyed by the asset URI, and crop must send that cached file
        // as its data.
        File source = ImageLoader.getInstance().getDiskCache().get("assets://gallery/12.png");
        assertEquals(Uri.fromFile(source), crop.getData());
        assertEquals(PICTURE_12, BitmapFactory.decodeFile(source.getPath()).getPixel(0, 0));

        // The device's crop app: writes the cropped picture to the output it was given.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF00FF00);
        FileOutputStream out = new FileOutputStream(output.getPath());
        cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivers RESULT_OK for the crop request, and idle lets the viewer load the written file.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(0xFF00FF00, shownColor(R.id.grand_image_view));

        // The wallpaper must now come from the cropped picture, not the cached original.
        assertEquals(0xFF00FF00, setWallpaperColor());
    }

    @Test
    public void recreatedActivityReopensTheViewerOnTheSamePicture() throws Exception {
        openSword(1);
        // recreate builds a new activity instance, so the field is reassigned; later lookups would
        // otherwise hit the destroyed one.
        controller.recreate();
        activity = controller.get();
        idle();
        GrandFragment viewer = (GrandFragment) current();
        // Both the position and the three-picture list must survive recreation.
        assertEquals(1, viewer.getListPosition());
        assertEquals(gallery("12", "07", "04"), urls(viewer.getPictureDataList()));
        // The recreated viewer loads its image again, so the test waits before sampling.
        waitFor(() -> view(R.id.progressBarHor).getVisibility() == View.GONE);
        assertEquals(PICTURE_07, shownColor(R.id.grand_image_view));
    }

    @Test
    public void aFailedLoadLeavesTheActionsHidden() throws Exception {
        openSword(0);
        // A single entry whose asset URL is meant not to load, shown in a new viewer in place of
        // the sword one.
        PictureData missing = new PictureData();
        missing.setUrl("assets://gallery/missing.png");
        missing.setTags("missing");
        GrandFragment viewer = new GrandFragment();
        viewer.setPictureDataList(Collections.singletonList(missing));
        activity.fragmentChanger(viewer);
        // No success signal will come, so there is nothing to wait for. Instead the test polls 40
        // times with 25 ms sleeps, about one second, letting the loader finish and the main looper
        // run.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            idle();
        }
        // A failed load must leave the action buttons INVISIBLE.
        assertEquals(View.INVISIBLE, view(R.id.setWallpaper).getVisibility());
    }
}
