/*
 * Inflates the options layout and wires its clear button to clearFavorites. That method opens the
 * score database through ScoreDbHelper, empties the score table and closes the database. It then
 * asks MainActivity for a confirmation toast.
 */
package com.alnerex.animegallery.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnerex.animegallery.R;
import com.alnerex.animegallery.activities.MainActivity;
import com.alnerex.animegallery.utils.ScoreDbHelper;

/**
 * Options screen, opened from MainMenu. Its one option clears the favourites.
 */
public class OptionsMenu extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_options, container, false);
        v.findViewById(R.id.clear_favorites_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFavorites();
            }
        });
        return v;
    }

    public void clearFavorites() {
        ScoreDbHelper scoreDbHelper = new ScoreDbHelper(getContext());
        // Same createDb then openDataBase order that every shown user of ScoreDbHelper follows
        // before reading or writing.
        scoreDbHelper.createDb();
        scoreDbHelper.openDataBase();
        // HomeExtrasTest shows the effect: after this call, the favourites button falls back to
        // twelve random pictures and shows the nofavs toast.
        scoreDbHelper.deleteScoretable();
        scoreDbHelper.close();
        ((MainActivity) getActivity()).toastShower(getString(R.string.favorites_cleared));
    }
}
