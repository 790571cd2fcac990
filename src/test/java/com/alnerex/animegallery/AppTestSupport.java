package com.alnerex.animegallery;

import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;

import com.alnerex.animegallery.activities.MainActivity;
import com.alnerex.animegallery.fragments.GrandFragment;
import com.alnerex.animegallery.models.PictureData;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does with the app under Robolectric: launch, tap, type, wait for the background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // A new process starts with no random list; the field outlives a test in this JVM.
        activity.setRandomPictureDataList(new ArrayList<PictureData>());
        idle();
    }

    @After
    public void releaseImageLoader() {
        // The loader is a process-wide singleton: let the next test's activity initialise it again.
        ImageLoader.getInstance().destroy();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    protected void search(String text) {
        ((EditText) activity.findViewById(R.id.textinputarea)).setText(text);
        click(R.id.searchbutton);
    }

    protected RecyclerView recycler(int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    protected void clickItem(int recyclerId, int position) {
        recycler(recyclerId).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    protected GrandFragment openViewer(int position) {
        clickItem(R.id.pictures_recyclerView, position);
        return (GrandFragment) current();
    }

    /** The urls that the grid shows, in order, as the viewer opened from its first cell gets them. */
    protected List<String> gridUrls() {
        if (recycler(R.id.pictures_recyclerView).getAdapter().getItemCount() == 0) return new ArrayList<String>();
        List<String> urls = urls(openViewer(0).getPictureDataList());
        activity.onBackPressed();
        idle();
        return urls;
    }

    protected static List<String> urls(List<PictureData> pictures) {
        List<String> urls = new ArrayList<String>();
        for (PictureData picture : pictures) urls.add(picture.getUrl());
        return urls;
    }

    protected static List<String> gallery(String... numbers) {
        List<String> urls = new ArrayList<String>();
        for (String number : numbers) urls.add("assets://gallery/" + number + ".png");
        return urls;
    }

    /** The options menu as the activity and its fragments fill it when the menu is prepared. */
    protected Menu optionsMenu() {
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
