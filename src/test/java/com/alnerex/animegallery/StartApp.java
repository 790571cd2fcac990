/*
 * Launches MainActivity under Robolectric and runs the main looper, then prints the title and
 * walks the main_content view tree depth first. Each visible TextView, buttons included as
 * TextView subclasses, is printed with its text or bracketed hint.
 */
package com.alnerex.animegallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnerex.animegallery.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity as Android's launcher would and prints what the home screen
 * shows. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted during setup, so views filled by posted work show their final text.
        shadowOf(getMainLooper()).idle();
        System.out.println("Home screen of " + activity.getTitle() + ":");
        print(activity.findViewById(R.id.main_content));
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint in brackets; a null hint prints as [null].
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            // A group's own visibility is not checked, so a visible TextView inside a GONE parent
            // is still printed.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
