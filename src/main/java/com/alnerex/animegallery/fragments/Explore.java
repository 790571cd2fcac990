/*
 * Shows the app's explore items as a vertical scrolling list. onCreateView reads the string array
 * resource, wraps it in an ExploreRecyclerAdapter together with the hosting MainActivity, and
 * attaches it to the RecyclerView with a linear layout manager. onResume switches the activity
 * background. The search tag is only stored here, for callers to get and set.
 */
package com.alnerex.animegallery.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnerex.animegallery.R;
import com.alnerex.animegallery.activities.MainActivity;
import com.alnerex.animegallery.adapters.ExploreRecyclerAdapter;

import java.util.Arrays;
import java.util.List;

public class Explore extends Fragment  {

    ExploreRecyclerAdapter exploreRecyclerAdapter;
    RecyclerView exploreRecyclerView;
    private String searchTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


            View v = inflater.inflate(R.layout.fragment_explore, container, false);
            // Arrays.asList returns a fixed-size list backed by the resource array, so later code
            // cannot add items to it or remove items from it.
            List<String> tagsList= Arrays.asList(getResources().getStringArray(R.array.explore_items));
            // The cast requires the fragment to be hosted by MainActivity, because any other host
            // throws ClassCastException here.
            exploreRecyclerAdapter=new ExploreRecyclerAdapter(tagsList,getContext(),(MainActivity)getActivity());
            exploreRecyclerView=v.findViewById(R.id.explore_recyclerView);
            exploreRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            exploreRecyclerView.setAdapter(exploreRecyclerAdapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setMainBackground(R.drawable.selectionbg);
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }
}
