/*
 * Builds the app's main menu screen and connects each control to a destination. Search, random and
 * favorites each create a new GridPictures, give it a search tag, and pass it to
 * MainActivity.fragmentChanger. Explore and options swap a fragment into main_content directly and
 * add the swap to the back stack. Rate-us, disclaimer and close open an external view intent or
 * dialogs instead of changing fragments. onResume puts the menu background back whenever this
 * screen returns.
 */
package com.alnerex.animegallery.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alnerex.animegallery.R;
import com.alnerex.animegallery.activities.MainActivity;

/**
 * The view fields are filled in onCreateView and only point at live widgets while this fragment's
 * view exists.
 */
public class MainMenu extends Fragment {





    Button exploreButton;
    Button randomButton;
    Button favoritesButton;
    ImageView disclaimerButton;
    ImageView configButton;
    ImageView closeButton;
    ImageView rateUsButton;
    ImageView searchButton;

    EditText searchText;

    /**
     * Fetched once in onCreateView so the focus listener can close the soft keyboard without
     * looking the service up again.
     */
    InputMethodManager imm;

    /**
     * The framework rebuilds fragments through this no-argument constructor, so nothing is passed
     * in here.
     */
    public MainMenu() {
        // Constructor vacio requerido
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_menu, container, false);


        /**********************Edit Text********/
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchText= v.findViewById(R.id.textinputarea);
        // Losing focus hides the keyboard using the field's window token; gaining focus is left to
        // the system.
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }

            }
        });

        /**
         * ASIGNACION DE IDS
         */

        searchButton= v.findViewById(R.id.searchbutton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed text becomes the tag unchanged. GridPictures treats "random", "recent"
                // and "favorites" as special lists, so typing one of those opens that list. Any
                // other text is looked up with dbHelper.getPictureList, and an empty result shows
                // the noresults toast.
                String text=searchText.getText().toString();
                GridPictures gridPicFragment = new GridPictures();
                // The tag has to be set before the fragment is shown, because GridPictures reads
                // it in onCreateView and onResume and keeps it across recreation through
                // onSaveInstanceState.
                gridPicFragment.setSearchTag(text);
                ((MainActivity) getActivity()).fragmentChanger(gridPicFragment);
            }
        });

        /****************************************************************************/
        exploreButton=v.findViewById(R.id.start_button) ;
        randomButton=v.findViewById(R.id.random_button);
        favoritesButton =v.findViewById(R.id.favorites_button);
        disclaimerButton= v.findViewById(R.id.disclaimer);
        configButton = v.findViewById(R.id.options);
        rateUsButton= v.findViewById(R.id.rateus) ;
        closeButton= v.findViewById(R.id.close);

        //***********************LISTENER METHODS************************************************************************************************

                /**
                 * Aqui va la parte para la LISTA
                 *
                 * Acción a realizar al presionar EXPLORAR
                 * Despliega un nuevo frgamento, con una lista
                 */
        exploreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Explore exploreFragment = new Explore ();


                // Explore is not opened through fragmentChanger; addToBackStack(null) lets Back
                // return to this menu.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.main_content, exploreFragment);
                ft.addToBackStack(null);
                ft.commit();

            }
        });
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GridPictures gridPicFragment = new GridPictures();
                // With "random", GridPictures reuses MainActivity's random list if one is already
                // loaded, and it only keeps the refresh menu action for this tag.
                gridPicFragment.setSearchTag("random");
                ((MainActivity)getActivity()).fragmentChanger(gridPicFragment);


            }
        });
        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GridPictures gridPicFragment = new GridPictures();
                // If the favorites query comes back null or empty, GridPictures shows 100 random
                // pictures and the nofavs toast instead.
                gridPicFragment.setSearchTag("favorites");
                ((MainActivity)getActivity()).fragmentChanger(gridPicFragment);
            }
        });
        /**
         * Metodo a llamar cuando el boton disclaimer sea clicked,
         * Muestra un dialogo con la informacion legal
         */

        disclaimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disclaimer();
            }
        });
        /**
         *Metodo a llamar cuando el boton de configuración de opciones sea clicked
         * Cambia el fragmento por el de opciones
         */
        configButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                options();
            }
        });


        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUs();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGame();
            }
        });
        return v;
    }


    @Override
    public void onResume() {
        // GridPictures switches the activity background to gridbg when it builds its view, so
        // without this reset the grid background would stay after Back.
        super.onResume();
        ((MainActivity)getActivity()).setMainBackground(R.drawable.mainbg);

    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /****************************************************************************************************************
    /****************************************************************************************************************
/****************************************************************************************************************
/****************************************************************************************************************
     **********************************METODOS SECUNDARIOS**********************
     ****************************************************************************************************************
     /****************************************************************************************************************/


    public void options(){

        OptionsMenu newFragment = new OptionsMenu();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Replace whatever is in the main_content view with this fragment,
        // and add the transaction to the back stack
        transaction.replace(R.id.main_content, newFragment);
        // A null name is enough here because entries are only popped with Back.
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }

    public void rateUs(){
        // A view intent for this app's own store listing, opened with the package name.
        Uri uri = Uri.parse("market://details?id=com.alnerex.animegallery");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // If no installed app handles the URI, the ActivityNotFoundException is caught and a
            // toast is shown so the app does not crash.
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Couldn't launch ", Toast.LENGTH_LONG).show();
        }
    }

    public void disclaimer(){
        String message=getString(R.string.disclaimermessage);
        String close=getString(R.string.close);
        String title=getString(R.string.disclaimer);
        // setCancelable(false) means Back and outside taps don't close it; the close button has a
        // null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(close, null)
                .setTitle(title).show();

    }
    public void exitGame(){
        String message=getString(R.string.exit);
        String yes=getString(R.string.yes);
        String no=getString(R.string.no);

        // Confirms before quitting: yes ends the process with System.exit(0), and no has a null
        // listener, so it just dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(message).setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            System.exit(0);
                        } catch (SQLException sqle) {
                            throw sqle;
                        }
                    }
                }).setNegativeButton(no, null).show();

    }//EXIT FUNCTION
}
