/*
 * Collects the fixed crop parameters in the constructor and the source image through chained
 * setters. getIntent copies them into extras on an intent with the camera CROP action. Face
 * detection is on unless it is turned off, and the result is requested as PNG at the output Uri.
 */
package com.alnerex.animegallery.utils.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the request for the device's own crop activity: the source image is cropped to the
 * aspect and size given and written, as PNG, to the output Uri.
 */
public class CropImageIntentBuilder {

    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;
    private final Uri saveUri;
    private Uri sourceImage;
    /**
     * Defaults to true, so the intent carries noFaceDetection=false unless
     * setDoFaceDetection(false) is called.
     */
    private boolean doFaceDetection = true;

    public CropImageIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        this.saveUri = saveUri;
    }

    public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    public CropImageIntentBuilder setDoFaceDetection(boolean doFaceDetection) {
        this.doFaceDetection = doFaceDetection;
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Stays null if setSourceImage was never called.
        intent.setDataAndType(sourceImage, "image/*");
        intent.putExtra("crop", "true");
        // Width-to-height ratio of the crop frame; for example, aspectX 9 and aspectY 16 ask for a
        // portrait frame.
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // Together with outputX and outputY, asks for the cropped area to be scaled to that pixel
        // size.
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        // The enum constant's name, "PNG", is sent as a string.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // Inverted because the extra is phrased as a negative: setDoFaceDetection(false) sends
        // noFaceDetection=true.
        intent.putExtra("noFaceDetection", !doFaceDetection);
        return intent;
    }
}
