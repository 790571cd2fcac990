/*
 * Full-screen viewer that moves by index through a list of PictureData, loads each URL into a
 * zoomable ImageView with Universal Image Loader and PhotoViewAttacher, and offers wallpaper,
 * save, share, crop and favorite actions. The list and index are either injected through the
 * setters before onResume, or restored as JSON from the "settings" preferences, and onDestroy
 * writes them back there. currentImageBitmap is the shared state behind the actions: the loader
 * callback and crop results fill it, and wallpaper, save and share read it. Favorite flags live in
 * ScoreDbHelper, keyed by picture URL, and isFav also repaints the star to match.
 */
package com.alnerex.animegallery.fragments;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alnerex.animegallery.R;
import com.alnerex.animegallery.activities.MainActivity;
import com.alnerex.animegallery.models.PictureData;
import com.alnerex.animegallery.utils.ScoreDbHelper;
import com.alnerex.animegallery.utils.crop.CropImageIntentBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class GrandFragment extends Fragment  {


    /**
     * Request code passed to startActivityForResult in crop() and matched in onActivityResult to
     * recognise the crop activity's reply.
     */
    final int PIC_CROP = 1;
    ProgressBar grandProgressBar;
    ImageLoader imageLoader;
    private List<PictureData> pictureDataList;
    private int listPosition = 0;
    /**
     * Relative subdirectory that saveImage appends to either the public Pictures directory or the
     * app's private files directory.
     */
    String savePicDirectory = "/Sample Studio/Anime Gallery/";
    PhotoViewAttacher mAttacher;
    ImageView grandImageView;
    Button nextPicButton;
    Button prevPicButton;
    ImageView setWallButton;
    ImageView saveImageButton;
    ImageView shareImageButton;
    ImageView cropImageButton;
    ImageView favStar;
    ScoreDbHelper picHelper;
    File cropfile;
    File imgfile;
    Calendar date;
    WallpaperManager wManager;
    /**
     * Last bitmap shown, either from the loader or from a crop; it stays null until the first load
     * completes.
     */
    Bitmap currentImageBitmap;
    DisplayMetrics displaymetrics;
    int screenheight;
    int screenwidth;
    int desiredwidth;
    int desiredheight;
    /**
     * Cached result of the last isFav call; favorite() re-reads it from the database before
     * toggling, so a stale value here is never acted on.
     */
    Boolean isfav;
    String tags;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grand_fragment, container, false);
        grandImageView = v.findViewById(R.id.grand_image_view);

        nextPicButton = v.findViewById(R.id.nextButton);
        nextPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPicture();
            }
        });

        prevPicButton = v.findViewById(R.id.prevButton);
        prevPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevPicture();
            }
        });

        setWallButton = v.findViewById(R.id.setWallpaper);
        setWallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).growAndBounceAnimate(v, 0L, 500L, null); // do a nice bounce animation on the button
                // setWallpaper runs on an AsyncTask background thread so that writing the
                // wallpaper does not block the UI thread.
                new setWallHandler().execute();

            }
        });

        saveImageButton = v.findViewById(R.id.saveButton);
        saveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).growAndBounceAnimate(v, 0L, 500L, null);
                // Saving also runs on an AsyncTask background thread, because it compresses a full
                // bitmap to disk.
                new saveImageHandler().execute();

            }
        });

        cropImageButton = v.findViewById(R.id.cropbutton);
        cropImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Unlike the other actions, crop has no bounce animation; it goes straight to the
              // crop intent.
              crop();
            }
        });
        shareImageButton = v.findViewById(R.id.sharebutton);
        shareImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).growAndBounceAnimate(v, 0L, 500L, null);
                share();
            }
        });
        favStar = v.findViewById(R.id.favButton);
        favStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).growAndBounceAnimate(v, 0L, 500L, null);
                favorite();
            }
        });
        grandProgressBar = v.findViewById(R.id.progressBarHor);




        displaymetrics = new DisplayMetrics();
        screenheight = displaymetrics.heightPixels;
        screenwidth = displaymetrics.widthPixels;
        // The wallpaper manager's desired minimum width and height are read once and later passed
        // to CropImageIntentBuilder in crop().
        wManager= WallpaperManager.getInstance(getActivity().getBaseContext());
        desiredheight=wManager.getDesiredMinimumHeight();
        desiredwidth=wManager.getDesiredMinimumWidth();
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        imageLoader = ImageLoader.getInstance();
        // The list is restored only when no caller has injected one through setPictureDataList.
        // This path depends on the "list" key having been written by an earlier onDestroy.
        if (pictureDataList==null) {
            SharedPreferences prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
            String value = prefs.getString("list", null);
            Gson gson = new GsonBuilder().create();
            PictureData[] list = gson.fromJson(value, PictureData[].class);
            listPosition = prefs.getInt("listposition", 0);
            // The restored list is fixed-size, so later code can index it but not resize it.
            pictureDataList=Arrays.asList(list);
        }

        ((MainActivity)getActivity()).setMainBackground(R.color.black);

        // The database helper is created and opened once per fragment instance; onDestroy closes
        // it.
        if(picHelper==null){
            picHelper = new ScoreDbHelper(this.getActivity().getBaseContext());
            picHelper.createDb();
            picHelper.openDataBase();
        }
        tags= pictureDataList.get(listPosition).getTags();
        // Keeping one attacher and calling update() avoids attaching a second PhotoViewAttacher to
        // the same ImageView on each resume.
        if (mAttacher != null) {
            mAttacher.update();
        } else{mAttacher = new PhotoViewAttacher(grandImageView);}
        // isFav also sets the star icon, so the star matches the database before the image has
        // finished loading.
        isfav=isFav();
        setGrandImage(pictureDataList.get(listPosition).getUrl());
        manageButtonVisibility();

    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAttacher != null) {
            mAttacher.cleanup();
        }
        // Saving the list and position lets a recreated fragment reopen at the same picture.
        // apply() writes the preferences asynchronously.
        Gson gson = new Gson();
        String value = gson.toJson(pictureDataList);
        SharedPreferences prefs = getActivity().getSharedPreferences("settings", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("listposition", listPosition);
        e.putString("list", value);
        e.apply();
        if (picHelper != null) picHelper.close();
    }

    public void prevPicture() {
        // No bounds check is made here; manageButtonVisibility hides this button at index 0, so a
        // click cannot move below zero.
        --listPosition;
        generalButtonsVisiblity(false);
        setGrandImage(pictureDataList.get(listPosition).getUrl());
        manageButtonVisibility();
    }

    public void nextPicture() {
        ++listPosition;
        generalButtonsVisiblity(false);
        setGrandImage(pictureDataList.get(listPosition).getUrl());
        manageButtonVisibility();
    }

    /**
     * Updates the star, then hides whichever navigation button would leave the list. For example,
     * with 5 pictures, index 0 hides Prev and index 4 hides Next; a one-picture list hides both.
     */
    public void manageButtonVisibility()
    {

        isFav();

        if (listPosition == 0) {
            prevPicButton.setVisibility(View.INVISIBLE);
        } else {
            prevPicButton.setVisibility(View.VISIBLE);
        }


        if (listPosition == pictureDataList.size() - 1) {
            nextPicButton.setVisibility(View.INVISIBLE);
        } else {
            nextPicButton.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only crop results are handled; other request codes fall through unchanged.
        if (requestCode == PIC_CROP) {
            Log.e("ACTIVTY RESULT", "PIC CROP! Rstl code: " + String.valueOf(resultCode));
            if (resultCode == Activity.RESULT_OK ) {
                // the cropped image is read back from the temporary crop file
                Bundle extras= data.getExtras();
                currentImageBitmap=BitmapFactory.decodeFile(cropfile.getAbsolutePath());
                grandImageView.setImageBitmap(currentImageBitmap);
                // The attacher must be updated after the drawable changes so that zoom and pan are
                // recomputed for the cropped bitmap's size.
                mAttacher.update();
            }
        }
    }

    /**
     * Hides the action buttons and shows the progress bar while the URL loads. They return only in
     * onLoadingComplete, so after a failure or cancellation they stay hidden and the actions
     * cannot run on a missing bitmap.
     */
    public void setGrandImage(String imageUrl) {


        imageLoader.displayImage(imageUrl, grandImageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                generalButtonsVisiblity(false);
                grandProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                generalButtonsVisiblity(false);
                grandProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,final Bitmap loadedImage) {

                Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.fade_in_animation);
                animation.setDuration(300);

                // Storing the loaded bitmap here is what wallpaper, save and share later read.
                currentImageBitmap=loadedImage;
                generalButtonsVisiblity(true);
                ((MainActivity)getActivity()).animateFadeIn(setWallButton, 500L, 500L);
                ((MainActivity)getActivity()).animateFadeIn(saveImageButton, 500L, 500L);
                ((MainActivity)getActivity()).animateFadeIn(shareImageButton, 500L, 500L);
                ((MainActivity)getActivity()).animateFadeIn(cropImageButton, 500L, 500L);


                grandImageView.setImageBitmap(loadedImage);
                grandImageView.startAnimation(animation);

                // Same attacher reuse as in onResume, so the zoom state fits the newly loaded
                // image.
                if (mAttacher != null) {
                    mAttacher.update();
                } else{mAttacher = new PhotoViewAttacher(grandImageView);}
                grandProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                grandProgressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Runs on the setWallHandler background thread. Any IOException or NullPointerException inside
     * the try ends in the same failure toast.
     */
    public void setWallpaper() {

        WallpaperManager myWallpaperManager = WallpaperManager
                .getInstance(getContext());

        try {
            myWallpaperManager.setBitmap(currentImageBitmap);
            ((MainActivity)getActivity()).toastShower(getResources().getString(R.string.wallpaper_successfull));

        } catch (IOException e) {
            e.printStackTrace();
            ((MainActivity)getActivity()).toastShower(getResources().getString(R.string.failure_message));
        } catch (NullPointerException e){
            ((MainActivity)getActivity()).toastShower(getResources().getString(R.string.failure_message));
        }
    }

    /**
     * Toggles the favorite flag of the current URL: it writes 0 to clear an existing favorite or 1
     * to set one, then swaps the star icon and shows a matching toast.
     */
    public void favorite() {
        isfav=isFav();

            if (isfav) {
                picHelper.setPicData(pictureDataList.get(listPosition).getUrl(), 0);
                favStar.setImageResource(R.drawable.empty);
                ((MainActivity)getActivity()).toastShower(getResources().getString(R.string.unfavorite));
            }
            else {
                picHelper.setPicData(pictureDataList.get(listPosition).getUrl(), 1);
                favStar.setImageResource(R.drawable.gold);
                ((MainActivity)getActivity()).toastShower(getResources().getString(R.string.favorite));
            }
    }
    public boolean isFav() {

        boolean favorited = picHelper.getPicData(pictureDataList.get(listPosition).getUrl());
        if (favorited) {
            favStar.setImageResource(R.drawable.gold);
        } else {
            favStar.setImageResource(R.drawable.empty);
        }
        return favorited;
    }
    /**
     * Reads the saved flag for the current URL from the same database helper used for favorites.
     */
    public boolean isSaved() {
        return picHelper.getSavedData(pictureDataList.get(listPosition).getUrl());
    }
    /**
     * Runs on the saveImageHandler background thread. It writes the current bitmap as a PNG named
     * from the first tag plus a timestamp.
     */
    public void saveImage() {

        File directoryfile;

        // When external storage is mounted, the file goes under the public Pictures directory;
        // otherwise it goes under the app's internal files directory.
        if (isExternalStorageWritable()) {
          directoryfile = new File(Environment.getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES), savePicDirectory);
            directoryfile.mkdirs();
        } else {
            directoryfile = new File(getActivity().getFilesDir(), savePicDirectory);

            directoryfile.mkdirs();
        }
        date = new GregorianCalendar();
        // The calendar fields are concatenated with no separators or zero padding, and
        // Calendar.MONTH counts from 0.
        String now = String.valueOf(date.get(Calendar.YEAR))+String.valueOf(date.get(Calendar.MONTH))+String.valueOf(date.get(Calendar.DAY_OF_MONTH))+String.valueOf(date.get(Calendar.HOUR_OF_DAY))+String.valueOf(date.get(Calendar.MINUTE))+String.valueOf(date.get(Calendar.SECOND));
        String filename;
        tags= pictureDataList.get(listPosition).getTags();
        String firstTag=tags;

        // Only the text before the first space is kept; for tags "blue sky", firstTag is "blue"
        // and the file is named "blue" + now + ".png".
        if (tags.contains(" ")){firstTag=tags.substring(0,tags.indexOf(" "));}

        filename=firstTag+now+".png";
        File savedfile=new File(directoryfile, filename);
        try {

            FileOutputStream fOut = new FileOutputStream(savedfile);
            // The inner finally closes the stream even when compress or flush throws; the outer
            // catches then report the error and return before the gallery scan.
            try {
                currentImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }

           } catch (FileNotFoundException excp) {
            excp.printStackTrace();
            String errorMessage = "Error - File Not Found";
            ((MainActivity)getActivity()).toastShower(errorMessage);
            return;
        } catch (IOException e) {
            String errorMessage = "Error - Could not read the directory";
            ((MainActivity)getActivity()).toastShower(errorMessage);
            return;
        }

        try{
            // Asks the media scanner to index the new file so gallery apps can see it; the
            // listener only logs the resulting path and URI.
            MediaScannerConnection.scanFile(getContext(), new String[]{savedfile.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (NullPointerException npe){
            npe.printStackTrace();
            String errorMessage = "Error - Could not index the file in the gallery.";
            ((MainActivity)getActivity()).toastShower(errorMessage);
        }
        ((MainActivity)getActivity()).toastShower(getResources().getString(R.string.save_successfull));

        }

    /**
     * Writes the current bitmap as a JPEG into a new MediaStore image entry, then sends that
     * entry's content URI through an ACTION_SEND chooser.
     */
    public void share() {



        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/jpeg");

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert creates an empty image row and returns its URI; the bitmap bytes are streamed
        // into it next.
        Uri uri = getContext().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        OutputStream outstream;
        try {
            outstream = getContext().getContentResolver().openOutputStream(uri);
            currentImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
            outstream.close();
        } catch (Exception e) {
            System.err.println(e.toString());
            ((MainActivity)getActivity()).toastShower(getResources().getString(R.string.failure_message));
            return;
        }

        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Image"));
    }


    /**
     * Uses the loader's disk-cached file for the current URL as the crop source and a fixed
     * temporary PNG as the destination. onActivityResult reads that destination back, so cropfile
     * must stay set until the result arrives. A NullPointerException anywhere in these steps ends
     * in a toast instead.
     */
    public void crop() {
        try {

            imgfile=imageLoader.getDiskCache().get(pictureDataList.get(listPosition).getUrl());
            // The same temporary path is reused for every crop, so each crop overwrites the
            // previous one.
            cropfile = new File(Environment.getExternalStorageDirectory(),"/temporary_holder.png");
            Uri croppedimguri = Uri.fromFile(cropfile);
            Uri imguri = Uri.fromFile(imgfile);
            CropImageIntentBuilder builder = new CropImageIntentBuilder(desiredwidth, desiredheight, desiredwidth, desiredheight, croppedimguri);
            builder.setSourceImage(imguri);
            builder.setDoFaceDetection(false);
            Intent cropIntent=builder.getIntent(getActivity().getBaseContext());
                startActivityForResult(cropIntent, PIC_CROP);
            }
            catch(NullPointerException npe){
                String errorMessage = "Whoops - There was an error, we will work on it, sorry!";
                Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
                toast.show();
            }
    }
    /**
     * Index into pictureDataList of the picture on screen; it is also the value persisted as
     * "listposition".
     */
    public int getListPosition() {
        return listPosition;
    }

    /**
     * Takes effect on the next onResume or navigation; it is not range-checked against the list
     * size.
     */
    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public List<PictureData> getPictureDataList() {
        return pictureDataList;
    }

    /**
     * Setting a non-null list before onResume skips restoring the list from preferences.
     */
    public void setPictureDataList(List<PictureData> pictureDataList) {
        this.pictureDataList = pictureDataList;
    }

    /**
     * Runs saveImage off the UI thread; nothing is returned or posted back when it finishes.
     */
    private class saveImageHandler extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            saveImage();
            return null;
        }
    }

    /**
     * Runs setWallpaper off the UI thread in the same fire-and-forget way.
     */
    private class setWallHandler extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            setWallpaper();
            return null;
        }
    }



    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED is the state in which external storage can be both read and written.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Shows or hides only the four action buttons. INVISIBLE keeps their layout space, so the
     * other views do not shift, and the navigation buttons and star are left unchanged.
     */
    public void generalButtonsVisiblity (boolean setVisibility) {
        if(setVisibility){
            setWallButton.setVisibility(View.VISIBLE);
            saveImageButton.setVisibility(View.VISIBLE);
            shareImageButton.setVisibility(View.VISIBLE);
            cropImageButton.setVisibility(View.VISIBLE);
        }else{
            setWallButton.setVisibility(View.INVISIBLE);
            saveImageButton.setVisibility(View.INVISIBLE);
            shareImageButton.setVisibility(View.INVISIBLE);
            cropImageButton.setVisibility(View.INVISIBLE);
        }

        return;
    }
}
