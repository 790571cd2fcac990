package com.alnerex.animegallery.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.alnerex.animegallery.R;
import com.alnerex.animegallery.activities.MainActivity;
import com.alnerex.animegallery.adapters.ImagesRecyclerAdapter;
import com.alnerex.animegallery.models.PictureData;
import com.alnerex.animegallery.utils.DataBaseHelper;
import com.alnerex.animegallery.utils.GridAutofitLayoutManager;
import com.alnerex.animegallery.utils.ScoreDbHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of pictures chosen by searchTag: "favorites", "random" and "recent" have their own sources,
 * and any other value is looked up as a keyword. searchTag must be set before the fragment is
 * shown, since onResume and onCreateOptionsMenu dereference it.
 */
public class GridPictures extends Fragment {

    private DisplayMetrics metrics;
    private List <PictureData> pictureDataList;
    private RecyclerView gridPicRecycler;
    /**
     * Static, so the chosen column count carries over to every later grid for as long as the
     * process lives.
     */
    private static int currentColNumber =3;
    /**
     * Upper end of the column cycle; pressing the column button steps 1, 2, 3, then back to 1.
     */
    private static int maxColumnsNumbers =3;
    /**
     * Passed unchanged to getNewestList for the "recent" grid.
     */
    private static int recentMinID= 1602;

    private ImagesRecyclerAdapter imgRecyclerAdapter;
    //Busqueda, "random", "recent" o "favorites"
    private  String searchTag;





    public GridPictures() {
        // Constructor vacio 
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The system rebuilds this fragment with the empty constructor, so the tag comes back from
        // the saved state.
        if (savedInstanceState != null) searchTag = savedInstanceState.getString("searchTag");

        // Cached here because onCreateView and setNumberOfColumns both read it.
        metrics = getResources().getDisplayMetrics();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_pictures_grid, container, false);


        //**********************************************************************************************
        //****************************LISTA RELLENDO********************************

        populatePictureList();
        Log.e("Search Tag",searchTag);
        Log.e("List Size", String.valueOf(pictureDataList.size()));
        //**************************************************************************************************
        //*******************************CAPTURADOR DE IDS DEL LAYOUT*************************************************************

        imgRecyclerAdapter= new ImagesRecyclerAdapter(pictureDataList,getContext(),(MainActivity)getActivity());
        gridPicRecycler = v.findViewById(R.id.pictures_recyclerView);
        //******************FORMA DE PONER EL RECYCLER RECORDAR QUE PRIMERO DEPENDE DEL ALTO DEL DENSITY
        if(metrics.densityDpi>400){
            gridPicRecycler.setLayoutManager(new GridAutofitLayoutManager(getActivity(),400));
        }else if(metrics.densityDpi<250) {
            gridPicRecycler.setLayoutManager(new GridAutofitLayoutManager(getActivity(),200));
        }else{
            gridPicRecycler.setLayoutManager(new GridAutofitLayoutManager(getActivity(),300));
        };

        // The resize value is a third of the screen width, so 1080 px gives 360.
        imgRecyclerAdapter.setResizeValue(metrics.widthPixels/3);
        gridPicRecycler.setAdapter(imgRecyclerAdapter);
        ((MainActivity)getActivity()).setMainBackground(R.drawable.gridbg);
        // Applies the shared column count, so a new grid opens with the count last chosen.
        setNumberOfColumns(currentColNumber);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("searchTag", searchTag);
    }

    //Recibe el numero de columnas y sobre escribe el grid
    public void setNumberOfColumns(int columns){

        int viewWidth= metrics.widthPixels;

        // Cell width is the screen width divided by the columns, so 1080 px gives 1080, 540 or
        // 360. columns must not be zero; from here it is only ever 1 to 3.
        gridPicRecycler.setLayoutManager(new GridAutofitLayoutManager(getActivity(),viewWidth/columns));

        //Esto cambiará el tama;o de las image views
        imgRecyclerAdapter.setResizeValue(viewWidth/columns);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).showToolbar();

        ((MainActivity)getActivity()).getSupportActionBar().setTitle(searchTag.toUpperCase().replace("_"," "));


    }


    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)getActivity()).hideToolbar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Refresh is only kept for the random grid, so reRandomize is only reached from there.
        if(!searchTag.equals("random"))menu.removeItem(R.id.action_refresh);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Log.e("Action","Toolbar triggered in the GridPicutreFragment");

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh) {
            reRandomize();
        }else{
            if(id==R.id.action_set_column_number){

                if(currentColNumber==maxColumnsNumbers){
                    setNumberOfColumns(1);
                    currentColNumber=1;
                    setNumberOfColumns(currentColNumber);
                }else{
                    currentColNumber++;
                    setNumberOfColumns(currentColNumber);
                }

            }


            // Other items, including the column button, are passed on to the superclass and its
            // result is returned. Refresh is consumed with true.
            return super.onOptionsItemSelected(item);
        }



        return true;
    }




    //**************************************************************************************************
    //*************************METODOS CENTRALES PARA LA RECUPERACIÓN DE IMAGENES**************
    //**************************************************************************************************




    private void populatePictureList() {
        //Para el caso de las vistas random podría haber un problema
        //El problema será cuando presionemos el botón de refresh
        //Puede que no funcione porque la lista ya está cargada
        //A menos que lo considere para todas las vistas menos para la que
        //es random
        DataBaseHelper dbHelper = new DataBaseHelper(getContext());
        // A failed createDatabase is only logged, and the database is opened anyway.
        try {
            dbHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dbHelper.openDataBase();
        pictureDataList= new ArrayList<PictureData>();


        // Always true, because the list was just created empty.
        if(pictureDataList.isEmpty()) {///COnsidero que se debe remover esta parte para que se puedan retener las imágenes
            // A null searchTag fails every named check and ends up in the keyword branch.
            if (searchTag != null && searchTag.equals("favorites")) {
                //*************************Generación del Favorites List*************************************
                Log.e("Entered","favorites");
                //Favorites
                ScoreDbHelper scoreDbHelper = new ScoreDbHelper(getContext());
                scoreDbHelper.createDb();
                scoreDbHelper.openDataBase();
                pictureDataList = dbHelper.getFavorited(scoreDbHelper.favList());
                // When no favorites resolve, 100 random pictures are shown instead, together with
                // a notice.
                if (pictureDataList == null || pictureDataList.isEmpty()) {
                    pictureDataList = dbHelper.get100random();
                    ((MainActivity) getActivity()).toastShower(getString(R.string.nofavs));
                }
                scoreDbHelper.close();
                //*******************************************************************************************************
            } else if (searchTag != null && searchTag.equals("random")) {

                //Si la lista random del MainActivity aun no se ha cargado se genera aqui,
                //si no, se reutiliza la ya cargada
                if(((MainActivity) getActivity()).getRandomPictureDataList().isEmpty()){
                    pictureDataList = dbHelper.getPictureList(searchTag);
                    //quiere decir que aun no se ha cargado
                    //************************************************//
                    //Guardaño la lista en las shared preferences
                    Gson gson= new Gson();
                    // Both random branches store the list as JSON under "list" in the "settings"
                    // preferences. apply() writes it asynchronously.
                    String list = gson.toJson(pictureDataList);
                    SharedPreferences prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor e=prefs.edit();
                    e.putString("list",list);
                    e.apply();
                    ((MainActivity) getActivity()).setRandomPictureDataList(pictureDataList);
                }else{
                    // FROM THE SAVED GENERATED RANDOM LIST
                    pictureDataList =((MainActivity) getActivity()).getRandomPictureDataList();
                    Gson gson= new Gson();
                    String list = gson.toJson(pictureDataList);
                    SharedPreferences prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor e=prefs.edit();
                    e.putString("list",list);
                    e.apply();
                }
            } else if (searchTag != null && searchTag.equals("recent")) {
                pictureDataList = dbHelper.getNewestList(recentMinID);
            } else {
                //******************************************************************************************************

                //*************************Generación desde el keyword pasado*******************************************
                pictureDataList = dbHelper.getPictureList(searchTag);
                //****************************************************************************************************
                if (pictureDataList.isEmpty())
                    ((MainActivity) getActivity()).toastShower(getString(R.string.noresults));
            }
        }


        // Closed after every branch. The favorites helper is closed on its own above.
        dbHelper.close();


    }


    private void reRandomize(){
        Log.e("Action","reRANDOMIZE");
        //Genera una nueva lista
        DataBaseHelper dbHelper = new DataBaseHelper(getContext());
        try {
            dbHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dbHelper.openDataBase();
        // The new list replaces the one on MainActivity. The stored JSON copy is only rewritten
        // the next time populatePictureList runs for the random grid.
        pictureDataList = dbHelper.getPictureList(searchTag);
        //setting main data list
        ((MainActivity)getActivity()).setRandomPictureDataList(pictureDataList);
        //************************************************//
        dbHelper.close();
        if(searchTag.equals("random")) {
            // The new adapter is installed only for the random grid, so the list on screen matches
            // the one just stored.
            imgRecyclerAdapter = new ImagesRecyclerAdapter(pictureDataList, getContext(), (MainActivity) getActivity());
            gridPicRecycler.setAdapter(imgRecyclerAdapter);
            imgRecyclerAdapter.notifyDataSetChanged();
        }
    }

//GETTERS AND SETTERS

    public String getSearchTag() {
        return searchTag;
    }

    /**
     * Must be called before the fragment is displayed, because onCreateView reads it.
     */
    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }
}
