/*
 * Runs the collage editing screen, where photos, stickers and text sit on layered views above a
 * canvas. The canvas size and screen margins come from changeCollageRatio, and items are arranged
 * freely, in cells built from gridLayouts, or inside a masked picture-in-picture frame. onCreate
 * reads the launch extras and either restores a SavedCollage through loadCollage or sets up a new
 * free, grid or PIP collage, then queues photos through LoadImageTask. onTouchEvent hit-tests
 * stickers, then photos or cells, keeping selectedItem, photoItems, stickerItems, gridCells and
 * the cell indexes in step. Pickers, camera, crop and text screens answer through onActivityResult
 * by request code.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytetra.android.facebook.FacebookManager;
import com.sytetra.android.facebook.InstaManager;
import com.sytetra.android.ads.AdsManager;
import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.DebugLog;
import com.sytetra.android.ads.ImageUtils;
import com.sytetra.android.ads.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class CollageEditor extends Activity {

    /**
     * Set to the running activity in onCreate, so a later instance overwrites it. Methods here use
     * it as the Context for toasts, for the text editor intent and for startActivityForResult in
     * editDecoText.
     */
    public static CollageEditor instance = null;
    // Grid layouts, one row of four values per cell
    public static float[][][] gridLayouts = new float[][][]{
        {{0.0f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.5f},
        {0.5f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.5f},
        {0.3f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.3f, 0.5f},
        {0.7f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.5f, 0.0f},
        {0.5f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.3f, 0.0f},
        {0.7f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.7f, 0.0f},
        {0.3f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.4f, 0.0f},
        {0.6f, 0.0f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.6f, 0.0f},
        {0.4f, 0.0f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.5f},
        {0.0f, 0.5f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.7f},
        {0.0f, 0.3f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.3f},
        {0.0f, 0.7f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.5f},
        {0.0f, 0.5f, 0.7f, 0.0f},
        {0.3f, 0.0f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.7f},
        {0.0f, 0.3f, 0.7f, 0.0f},
        {0.3f, 0.0f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.5f},
        {0.5f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.7f},
        {0.5f, 0.3f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.3f},
        {0.5f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.3f, 0.0f},
        {0.7f, 0.0f, 0.0f, 0.5f},
        {0.7f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.7f, 0.0f},
        {0.3f, 0.5f, 0.3f, 0.0f},
        {0.7f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.5f},
        {0.5f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.7f, 0.0f},
        {0.3f, 0.5f, 0.3f, 0.0f},
        {0.7f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.5f},
        {0.3f, 0.0f, 0.3f, 0.5f},
        {0.7f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.5f},
        {0.3f, 0.0f, 0.3f, 0.5f},
        {0.7f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.5f, 0.0f},
        {0.5f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.0f, 0.0f},
        {0.2f, 0.2f, 0.2f, 0.2f}},
        {{0.0f, 0.0f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.0f},
        {0.2f, 0.2f, 0.2f, 0.2f}},
        {{0.0f, 0.0f, 0.5f, 0.5f},
        {0.5f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.5f, 0.0f},
        {0.5f, 0.5f, 0.0f, 0.0f},
        {0.2f, 0.2f, 0.2f, 0.2f}},
        {{0.0f, 0.0f, 0.5f, 0.5f},
        {0.0f, 0.5f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.5f},
        {0.5f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.7f},
        {0.0f, 0.3f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.5f},
        {0.5f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.3f},
        {0.0f, 0.7f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.5f},
        {0.5f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.5f},
        {0.0f, 0.5f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.7f},
        {0.5f, 0.3f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.5f},
        {0.0f, 0.5f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.3f},
        {0.5f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.6f, 0.7f},
        {0.0f, 0.3f, 0.6f, 0.3f},
        {0.0f, 0.7f, 0.6f, 0.0f},
        {0.4f, 0.0f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.6f, 0.7f},
        {0.0f, 0.3f, 0.6f, 0.3f},
        {0.0f, 0.7f, 0.6f, 0.0f},
        {0.4f, 0.0f, 0.0f, 0.5f},
        {0.4f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.4f, 0.0f},
        {0.6f, 0.0f, 0.0f, 0.7f},
        {0.6f, 0.3f, 0.0f, 0.3f},
        {0.6f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.4f, 0.5f},
        {0.0f, 0.5f, 0.4f, 0.0f},
        {0.6f, 0.0f, 0.0f, 0.7f},
        {0.6f, 0.3f, 0.0f, 0.3f},
        {0.6f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.0f},
        {0.3f, 0.0f, 0.3f, 0.0f},
        {0.7f, 0.0f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.75f, 0.0f},
        {0.25f, 0.0f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.25f, 0.0f},
        {0.75f, 0.0f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.0f, 0.7f},
        {0.0f, 0.3f, 0.0f, 0.3f},
        {0.0f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.3f},
        {0.5f, 0.0f, 0.0f, 0.7f},
        {0.5f, 0.3f, 0.0f, 0.3f},
        {0.0f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.7f},
        {0.0f, 0.3f, 0.5f, 0.3f},
        {0.5f, 0.0f, 0.0f, 0.3f},
        {0.0f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.3f, 0.3f},
        {0.7f, 0.0f, 0.0f, 0.7f},
        {0.7f, 0.3f, 0.0f, 0.3f},
        {0.0f, 0.7f, 0.7f, 0.0f},
        {0.3f, 0.7f, 0.3f, 0.0f},
        {0.7f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.7f},
        {0.0f, 0.3f, 0.7f, 0.3f},
        {0.3f, 0.0f, 0.0f, 0.3f},
        {0.0f, 0.7f, 0.7f, 0.0f},
        {0.3f, 0.7f, 0.3f, 0.0f},
        {0.7f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.7f},
        {0.3f, 0.0f, 0.3f, 0.7f},
        {0.7f, 0.0f, 0.0f, 0.7f},
        {0.0f, 0.3f, 0.3f, 0.0f},
        {0.7f, 0.3f, 0.0f, 0.3f},
        {0.7f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.7f},
        {0.3f, 0.0f, 0.3f, 0.7f},
        {0.7f, 0.0f, 0.0f, 0.7f},
        {0.0f, 0.3f, 0.7f, 0.3f},
        {0.0f, 0.7f, 0.7f, 0.0f},
        {0.3f, 0.3f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.75f, 0.0f},
        {0.25f, 0.0f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.25f, 0.5f},
        {0.75f, 0.0f, 0.0f, 0.5f},
        {0.5f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.75f, 0.0f},
        {0.25f, 0.0f, 0.5f, 0.0f},
        {0.5f, 0.5f, 0.25f, 0.0f},
        {0.75f, 0.5f, 0.0f, 0.0f},
        {0.5f, 0.0f, 0.0f, 0.5f}},
        {{0.0f, 0.0f, 0.75f, 0.5f},
        {0.25f, 0.0f, 0.5f, 0.5f},
        {0.0f, 0.5f, 0.5f, 0.0f},
        {0.5f, 0.0f, 0.25f, 0.0f},
        {0.75f, 0.0f, 0.0f, 0.0f}},
        {{0.0f, 0.5f, 0.75f, 0.0f},
        {0.25f, 0.5f, 0.5f, 0.0f},
        {0.0f, 0.0f, 0.5f, 0.5f},
        {0.5f, 0.0f, 0.25f, 0.0f},
        {0.75f, 0.0f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.0f},
        {0.3f, 0.0f, 0.47f, 0.5f},
        {0.53f, 0.0f, 0.23f, 0.5f},
        {0.77f, 0.0f, 0.0f, 0.5f},
        {0.3f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.0f},
        {0.3f, 0.5f, 0.47f, 0.0f},
        {0.53f, 0.5f, 0.23f, 0.0f},
        {0.77f, 0.5f, 0.0f, 0.0f},
        {0.3f, 0.0f, 0.0f, 0.5f}},
        {{0.0f, 0.0f, 0.7f, 0.5f},
        {0.0f, 0.5f, 0.7f, 0.0f},
        {0.3f, 0.0f, 0.3f, 0.0f},
        {0.7f, 0.5f, 0.0f, 0.0f},
        {0.7f, 0.0f, 0.0f, 0.5f}},
        {{0.0f, 0.0f, 0.7f, 0.7f},
        {0.0f, 0.3f, 0.7f, 0.0f},
        {0.3f, 0.0f, 0.3f, 0.0f},
        {0.7f, 0.7f, 0.0f, 0.0f},
        {0.7f, 0.0f, 0.0f, 0.3f}},
        {{0.0f, 0.0f, 0.7f, 0.3f},
        {0.0f, 0.7f, 0.7f, 0.0f},
        {0.3f, 0.0f, 0.3f, 0.0f},
        {0.7f, 0.3f, 0.0f, 0.0f},
        {0.7f, 0.0f, 0.0f, 0.7f}},
        {{0.0f, 0.0f, 0.7f, 0.5f},
        {0.0f, 0.5f, 0.7f, 0.0f},
        {0.3f, 0.0f, 0.3f, 0.5f},
        {0.3f, 0.5f, 0.3f, 0.0f},
        {0.7f, 0.5f, 0.0f, 0.0f},
        {0.7f, 0.0f, 0.0f, 0.5f}},
        {{0.0f, 0.0f, 0.7f, 0.7f},
        {0.0f, 0.3f, 0.7f, 0.0f},
        {0.3f, 0.0f, 0.3f, 0.5f},
        {0.3f, 0.5f, 0.3f, 0.0f},
        {0.7f, 0.7f, 0.0f, 0.0f},
        {0.7f, 0.0f, 0.0f, 0.3f}},
        {{0.0f, 0.0f, 0.7f, 0.3f},
        {0.0f, 0.7f, 0.7f, 0.0f},
        {0.3f, 0.0f, 0.3f, 0.5f},
        {0.3f, 0.5f, 0.3f, 0.0f},
        {0.7f, 0.3f, 0.0f, 0.0f},
        {0.7f, 0.0f, 0.0f, 0.7f}},
        {{0.0f, 0.0f, 0.5f, 0.7f},
        {0.5f, 0.0f, 0.0f, 0.7f},
        {0.0f, 0.3f, 0.5f, 0.3f},
        {0.5f, 0.3f, 0.0f, 0.3f},
        {0.0f, 0.7f, 0.5f, 0.0f},
        {0.5f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.7f},
        {0.3f, 0.0f, 0.0f, 0.7f},
        {0.0f, 0.3f, 0.5f, 0.3f},
        {0.5f, 0.3f, 0.0f, 0.3f},
        {0.0f, 0.7f, 0.3f, 0.0f},
        {0.7f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.3f, 0.7f},
        {0.7f, 0.0f, 0.0f, 0.7f},
        {0.0f, 0.3f, 0.5f, 0.3f},
        {0.5f, 0.3f, 0.0f, 0.3f},
        {0.0f, 0.7f, 0.7f, 0.0f},
        {0.3f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.7f},
        {0.5f, 0.0f, 0.0f, 0.7f},
        {0.0f, 0.3f, 0.0f, 0.3f},
        {0.0f, 0.7f, 0.5f, 0.0f},
        {0.5f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.7f},
        {0.3f, 0.0f, 0.0f, 0.7f},
        {0.0f, 0.3f, 0.0f, 0.3f},
        {0.0f, 0.7f, 0.3f, 0.0f},
        {0.7f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.3f, 0.7f},
        {0.7f, 0.0f, 0.0f, 0.7f},
        {0.0f, 0.3f, 0.0f, 0.3f},
        {0.0f, 0.7f, 0.7f, 0.0f},
        {0.3f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.7f},
        {0.5f, 0.0f, 0.0f, 0.7f},
        {0.0f, 0.3f, 0.5f, 0.3f},
        {0.5f, 0.3f, 0.0f, 0.3f},
        {0.0f, 0.7f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.5f},
        {0.5f, 0.0f, 0.0f, 0.75f},
        {0.5f, 0.25f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.7f, 0.0f},
        {0.3f, 0.5f, 0.3f, 0.0f},
        {0.7f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.5f, 0.75f},
        {0.0f, 0.25f, 0.5f, 0.5f},
        {0.5f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.7f, 0.0f},
        {0.3f, 0.5f, 0.3f, 0.0f},
        {0.7f, 0.5f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.5f},
        {0.3f, 0.0f, 0.3f, 0.5f},
        {0.7f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.5f, 0.0f},
        {0.5f, 0.5f, 0.0f, 0.25f},
        {0.5f, 0.75f, 0.0f, 0.0f}},
        {{0.0f, 0.0f, 0.7f, 0.5f},
        {0.3f, 0.0f, 0.3f, 0.5f},
        {0.7f, 0.0f, 0.0f, 0.5f},
        {0.0f, 0.5f, 0.5f, 0.25f},
        {0.0f, 0.75f, 0.5f, 0.0f},
        {0.5f, 0.5f, 0.0f, 0.0f}}

    };
    /**
     * itemMenuButton is handed to every PhotoView created with a menu. It starts hidden, is hidden
     * again whenever nothing is selected, and its tag is hiddenPanel, which its ShowPopupListener
     * works on. The four tool buttons pick which adjustment adjustBar drives.
     */
    Button itemMenuButton, firstToolButton, secondToolButton, thirdToolButton, fourthToolButton;
    SeekBar adjustBar;
    /**
     * Set only by changeCollageRatio. Random placement, swap centring and the background tiling
     * test all read these, so they hold 0 until a ratio has been applied.
     */
    public int canvasWidth, canvasHeight;
    /**
     * topLayer and collageLayer are redrawn together by invalidateLayers. Photos and grid cells
     * live in collageLayer, and stickers and text in stickerLayer. topPanel and bottomPanel are
     * resized to cover the screen above and below the canvas.
     */
    public ViewGroup topLayer, collageLayer, stickerLayer, topPanel, bottomPanel, toolbarPanel, hiddenPanel, menuPanel;
    ViewGroup photoGroup, pipGroup, gridGroup, freeGroup, toolbarLayer;
    private ImageView frameView;
    private String cropFilePath = null;
    String camPhotoPath = null;
    /**
     * Four x,y pairs: the corners of the full screen rectangle, clockwise from the top left.
     * onTouchEvent maps them through each item's transform matrix to build the polygon it tests
     * the touch against.
     */
    public float[] corners;
    /**
     * backgroundColor fills collageLayer in grid mode, and cellMargin is the gap used by
     * createCell and applyBorder. itemBorderColor and itemBorderWidth are the defaults given to
     * new free-mode photos. loadCollage also reads a saved itemBorderColor of -1 as the showBorder
     * flag.
     */
    public int backgroundColor, cellMargin, itemBorderColor, itemBorderWidth;
    String backgroundPath;
    private Bitmap backgroundBitmap;
    String framePath;
    private Bitmap frameBitmap;
    String overlayPath;
    private Bitmap overlayBitmap;
    public Bitmap pendingBitmap;
    /**
     * True when the collage is a picture-in-picture frame: pipImageView shows pipBitmap, and
     * backgrounds are masked with pipMaskBitmap instead of filling collageLayer.
     */
    boolean pipMode;
    private ImageView pipImageView;
    String pipPath;
    private Bitmap pipBitmap, pipMaskBitmap;
    private TextView titleText;
    private ImageView titleIcon;
    /**
     * Set by almost every edit, and cleared only at the end of loadCollage. It also takes the
     * result of the two background setters. confirmExit asks to save only while this is true.
     */
    boolean hasChanges;
    /**
     * Which of the four adjustment tabs is active. onCreate starts it at 1, with the second button
     * drawn as selected.
     */
    int toolSelection;
    public GestureDetector gestureDetector;
    /**
     * Ratio mode chosen by changeCollageRatio: 0 square, 1 full height between fixed dp bars, 2
     * quarter-gap margins, 3 four by three. Any other input falls back to 0.
     */
    public int collageMode;
    /**
     * Pixel heights of the screen bands above and below the canvas. Touches outside them deselect,
     * screenshots crop them away, and a cell whose top equals topMargin counts as a top-edge cell.
     */
    public int topMargin, bottomMargin;
    /**
     * gridType is an index into gridLayouts, or -1 for a free collage. selectedCell is the
     * highlighted cell, and targetCell is the cell a dragged photo hovers over. Both are -1 when
     * unset.
     */
    public int gridType, selectedCell, targetCell;
    /**
     * Keyed by cell index from 0 to the layout's row count minus one. applyBorder, findCellAt and
     * findEmptyCell walk keys 0..size()-1, so the keys must stay contiguous.
     */
    public HashMap<Integer, GridCell> gridCells;
    /**
     * previousItem remembers the selection at the start of each touch, before onTouchEvent picks a
     * new item. It is cleared together with selectedItem in removeSelectedItem.
     */
    PhotoView selectedItem, previousItem;
    /**
     * List order is stacking order. A touched sticker or free photo is moved to the end, which
     * removeSelectedItem relies on when it removes the last element. In grid mode, photoItems also
     * holds photos with no cell.
     */
    List<PhotoView> stickerItems, photoItems;
    /**
     * Maps a removed item's file name under items/ to that item's selected flag. deleteUnusedFiles
     * reads it to decide which files to delete, then empties it.
     */
    public HashMap<String, Boolean> deletableFiles;
    public String collageFileName;
    public boolean showBorder;
    public int photoLimit;
    public Random random;
    public int resumeCount;
    /**
     * Request codes matched in onActivityResult. The picker, camera, crop, editor and text screens
     * started from this class return under these values.
     */
    public final int requestGallery = 1001;
    public final int requestCamera = 1002;
    public final int requestMultiPhotos = 1003;
    public final int requestMultiPhotosAlt = 1004;
    public final int requestCrop = 2001;
    public final int requestPhotoEditor = 2002;
    public final int requestAssetPicker = 2003;
    public final int requestDecoText = 2004;
    /**
     * Built in the constructor with this activity and attached to gestureDetector in onCreate.
     * Every touch event reaches it through onTouchEvent.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener;
    /**
     * progressDialog is managed by showProgress and dismissProgress, and busyDialog by
     * showBusyDialog and dismissBusyDialog. Each pair nulls its field after dismissal.
     */
    private ProgressDialog progressDialog;
    private Dialog busyDialog;


    /**
     * Field defaults before any view exists. gridType -1 and pipMode false describe an empty free
     * collage, and the -1 indexes mean nothing is selected. onCreate replaces the colours and
     * pixel sizes once dpToPx can be used.
     */
    public CollageEditor() {
        corners = new float[8];
        backgroundColor = itemBorderColor = -1;
        cellMargin = itemBorderWidth = 0;
        backgroundPath = framePath = overlayPath = pipPath = null;
        backgroundBitmap = frameBitmap = overlayBitmap = pendingBitmap = pipBitmap = pipMaskBitmap = null;
        pipMode = hasChanges = showBorder = false;
        toolSelection = collageMode = 1;
        topMargin = bottomMargin = 0;
        gestureDetector = null;
        gridType = selectedCell = targetCell = -1;
        gridCells = new HashMap<Integer, GridCell>();
        selectedItem = previousItem = null;
        stickerItems = new ArrayList<PhotoView>();
        photoItems = new ArrayList<PhotoView>();
        deletableFiles = new HashMap<String, Boolean>();
        collageFileName = null;
        photoLimit = -1;
        random = new Random();
        resumeCount = 0;
        gestureListener = new EditorGestureListener(this);
        progressDialog = null;
        busyDialog = null;
    }

    /**
     * Wires every panel, button and seek bar to its listener, then reads the launch extras to
     * decide between restoring a saved collage and starting a new one. The whole intent step sits
     * in one try, so missing extras or a bad GridType leave the editor with whatever was set up
     * before the failure.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_collage);

        instance = this;

        // A full-screen rectangle in pixels: top left, top right, bottom right and bottom left.
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = AppMain.screenWidth;
        corners[3] = 0;
        corners[4] = AppMain.screenWidth;
        corners[5] = AppMain.screenHeight;
        corners[6] = 0;
        corners[7] = AppMain.screenHeight;

        // Fixed scratch files. capturePhoto and cropSelectedPhoto tell the external apps to write
        // here, and onActivityResult reads the files back under requestCamera and requestCrop.
        camPhotoPath = AppUtils.baseDir + "files/CamPhoto";
        cropFilePath = AppUtils.baseDir + "files/CropPhoto";
        backgroundColor = Color.parseColor("#FFFFFF");
        // dpToPx converts density-independent units, so the cell gap is 3 dp and the item border 7
        // dp on any screen.
        cellMargin = AppUtils.dpToPx(3.0F);
        itemBorderColor = Color.parseColor("#FFFFFF");
        itemBorderWidth = AppUtils.dpToPx(7.0F);

        gestureDetector = new GestureDetector(this, gestureListener);
        gestureDetector.setIsLongpressEnabled(true);

        titleText = (TextView) findViewById(R.id.headerText);
        titleIcon = (ImageView) findViewById(R.id.headerIcon);

        topLayer = (ViewGroup) findViewById(R.id.topLayer);
        collageLayer = (ViewGroup) findViewById(R.id.collageLayer);
        stickerLayer = (ViewGroup) findViewById(R.id.stickerLayer);

        toolbarPanel = (ViewGroup) findViewById(R.id.menuPanel);
        hiddenPanel = (ViewGroup) findViewById(R.id.submenuPanel);
        hiddenPanel.setVisibility(View.GONE);

        menuPanel = (ViewGroup) findViewById(R.id.bottompanel);

        collageLayer.setBackgroundColor(Color.parseColor("#FFFFFF"));

        frameView = (ImageView) findViewById(R.id.frameLayer);
        topPanel = (ViewGroup) findViewById(R.id.topPanel);
        bottomPanel = (ViewGroup) findViewById(R.id.bottomPanel);
        // Both margins are still 0 here, so the frame and PIP layers fill the screen until
        // changeCollageRatio sets the real margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
        params.setMargins(0, topMargin, 0, bottomMargin);
        frameView.setLayoutParams(params);

        pipImageView = (ImageView) findViewById(R.id.pipLayer);
        params = (RelativeLayout.LayoutParams) pipImageView.getLayoutParams();
        params.setMargins(0, topMargin, 0, bottomMargin);
        pipImageView.setLayoutParams(params);

        itemMenuButton = (Button) findViewById(R.id.loadButton);
        itemMenuButton.setVisibility(View.GONE);
        itemMenuButton.setTag(hiddenPanel);
        itemMenuButton.setOnClickListener(new ShowPopupListener(this));

        ViewGroup buttonParent = (ViewGroup) findViewById(R.id.cameraPanel);
        buttonParent.setOnClickListener(new ToggleListener(this));
        ImageButton anotherButton = (ImageButton) findViewById(R.id.upButton);
        anotherButton.setOnClickListener(new PopupToggleListener(this));
        anotherButton = (ImageButton) findViewById(R.id.rightButton);
        anotherButton.setOnClickListener(new SaveCollageListener(this));

        photoGroup = (ViewGroup) findViewById(R.id.leftPanel);
        photoGroup.setOnClickListener(new PositionListener(this));
        pipGroup = (ViewGroup) findViewById(R.id.githubPanel);
        pipGroup.setOnClickListener(new PipsPickerListener(this));
        freeGroup = (ViewGroup) findViewById(R.id.settingsPanel);
        freeGroup.setOnClickListener(new LocateAndShowListener(this));
        gridGroup = (ViewGroup) findViewById(R.id.standardsPanel);
        gridGroup.setOnClickListener(new RefreshLayoutListener(this));
        // gridType is still the constructor's -1 at this point, so the grid button starts hidden.
        // switchFreeToGrid shows it again.
        if (gridType == -1) {
            gridGroup.setVisibility(View.GONE);
        }
        buttonParent = (ViewGroup) findViewById(R.id.cropPanel);
        buttonParent.setOnClickListener(new PopupPositionListener(this, buttonParent));
        buttonParent = (ViewGroup) findViewById(R.id.resizePanel);
        buttonParent.setOnClickListener(new PositionClickListener(this, buttonParent));
        toolbarLayer = (ViewGroup) findViewById(R.id.menubox);
        toolbarLayer.setOnClickListener(new PhotoToggleListener(this));
        hiddenPanel.setTag(toolbarLayer);

        buttonParent = (ViewGroup) findViewById(R.id.panel1);
        buttonParent.setOnClickListener(new ToolPanelShowListener(this));
        buttonParent = (ViewGroup) findViewById(R.id.panel2);
        buttonParent.setOnClickListener(new CropPhotoListener(this));

        buttonParent = (ViewGroup) findViewById(R.id.panel3);
        buttonParent.setOnClickListener(new ImageActionListener(this));
        buttonParent = (ViewGroup) findViewById(R.id.panel4);
        buttonParent.setOnClickListener(new ImageOptionListener(this));
        buttonParent = (ViewGroup) findViewById(R.id.panel5);
        buttonParent.setOnClickListener(new ShapePickerListener(this));
        buttonParent = (ViewGroup) findViewById(R.id.panel6);
        buttonParent.setOnClickListener(new FlipHorizontalListener(this));
        buttonParent = (ViewGroup) findViewById(R.id.panel7);
        buttonParent.setOnClickListener(new FlipVerticalListener(this));
        buttonParent = (ViewGroup) findViewById(R.id.panel8);
        buttonParent.setOnClickListener(new RotateLeftListener(this));
        buttonParent = (ViewGroup) findViewById(R.id.panel9);
        buttonParent.setOnClickListener(new RotateRightListener(this));
        buttonParent = (ViewGroup) findViewById(R.id.panel10);
        buttonParent.setOnClickListener(new ZoomInListener(this));
        buttonParent = (ViewGroup) findViewById(R.id.panel11);
        buttonParent.setOnClickListener(new ZoomOutListener(this));

        adjustBar = (SeekBar) findViewById(R.id.frameSeekBar);
        adjustBar.setOnSeekBarChangeListener(new AdjustSeekBarListener(this));
        firstToolButton = (Button) findViewById(R.id.controlButton);
        firstToolButton.setOnClickListener(new ContrastTabListener(this));
        secondToolButton = (Button) findViewById(R.id.effectButton);
        secondToolButton.setOnClickListener(new BrightnessTabListener(this));
        thirdToolButton = (Button) findViewById(R.id.overlayButton);
        thirdToolButton.setOnClickListener(new SaturationTabListener(this));
        fourthToolButton = (Button) findViewById(R.id.borderButton);
        fourthToolButton.setOnClickListener(new HueTabListener(this));
        // Starts the adjustment tools on the second tab: only secondToolButton gets the selected
        // background.
        toolSelection = 1;
        firstToolButton.setBackgroundResource(R.drawable.button_bright);
        secondToolButton.setBackgroundResource(R.drawable.button_contrast_selected);
        thirdToolButton.setBackgroundResource(R.drawable.button_bright);
        fourthToolButton.setBackgroundResource(R.drawable.button_bright);

        try {
            String tempValue;
            Intent startIntent = getIntent();
            Bundle intentExtras = startIntent.getExtras();
            // Any value of CoMode other than "EDIT", including none, starts a new collage.
            tempValue = (String) intentExtras.get("CoMode");
            if ((tempValue != null) && (tempValue.equals("EDIT"))) {
                collageFileName = (String) intentExtras.get("FileName");
                // Restores the named save. If SaveManager has no item under that name, the editor
                // stays empty but keeps the file name.
                SavedCollage saveItem = SaveManager.getSaveItem(collageFileName);
                if (saveItem != null) {
                    loadCollage(saveItem);
                }
            } else {
                collageFileName = null;
                tempValue = (String) intentExtras.get("PIPStyle");
                // A PIPStyle extra holds the PIP asset path. The square ratio is applied before
                // setPip so the PIP layer already has its margins. Photo and free-layout controls
                // are hidden in this mode.
                if (tempValue != null) {
                    pipMode = true;
                    pipImageView.setVisibility(View.VISIBLE);
                    pipGroup.setVisibility(View.VISIBLE);
                    photoGroup.setVisibility(View.GONE);
                    freeGroup.setVisibility(View.GONE);
                    titleIcon.setImageResource(R.drawable.pip_icon);
                    titleText.setText("PIP Collage Editor");
                    changeCollageRatio(0);
                    setPip(tempValue);
                } else {
                    tempValue = (String) intentExtras.get("GridType");
                    if (tempValue != null) {
                        // A non-numeric value throws here and jumps to the catch below, which
                        // skips the remaining setup and the photo list.
                        gridType = Integer.parseInt(tempValue);
                    }
                    // A grid starts square and builds its empty cells at once. A free collage uses
                    // ratio mode 2 and the bundled default background.
                    if (gridType >= 0) {
                        changeCollageRatio(0);
                        switchFreeToGrid(gridType);
                    } else {
                        changeCollageRatio(2);
                        setCollageBackground("bkgs/bas_01.png");
                        titleIcon.setImageResource(R.drawable.header_icon);
                        titleText.setText("Free Collage Editor");
                    }
                }
                // Photos are queued after the layout is chosen. Each file goes through addPhoto to
                // a LoadImageTask, which runs after onCreate returns.
                String[] tempStrings = startIntent.getStringArrayExtra("PhotoFiles");
                if (tempStrings != null) {
                    for (String file : tempStrings) {
                        addPhoto(null, file);
                    }
                }
            }

            if (gridType == -1) {
                gridGroup.setVisibility(View.GONE);
            }
            // With no saved collages at all, the editor starts with nothing selected and every
            // menu panel hidden.
            if (SaveManager.getItemCount() == 0) {
                resetSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            if (selectedItem != null) {
                previousItem = selectedItem;
            }

            // Touches in the bands outside the canvas drop the selection. Example: mode 0 on a
            // 1080x1920 screen gives margins of 420, so y below 420 or above 1500 deselects. The
            // event then goes to the superclass without reaching the gesture detector.
            if ((y < topMargin) || (y > (AppMain.screenHeight - bottomMargin))) {
                if (selectedItem != null) {
                    selectedItem.setControlsVisible(false);
                }
                selectedItem = null;
                itemMenuButton.setVisibility(View.GONE);
                if ((gridType >= 0) && (selectedCell != -1)) {
                    ViewGroup cellGroup = gridCells.get(selectedCell).getView();
                    cellGroup.setBackgroundDrawable(null);
                }
                invalidateLayers();
                return super.onTouchEvent(event);
            }
            // One buffer reused for every item's mapped corners. Polygon is built from it before
            // the next mapping overwrites it.
            float[] dstPoint = new float[8];
            DebugLog.logDebug("CollageEditor", "Checking mouse poinnt: " + x + ", " + y);

            boolean checkPhotos = true;
            // Walks from the end of the list, so the sticker drawn on top wins. A hit is moved to
            // the end, which makes it topmost for later touches and the last element for
            // removeSelectedItem. Setting index to -1 ends the loop.
            int index = stickerItems.size() - 1;
            while (index >= 0) {
                PhotoView item = stickerItems.get(index);
                Matrix matrix = item.getTransformMatrix();
                matrix.mapPoints(dstPoint, corners);
                Polygon polygon = new Polygon(dstPoint);
                if (polygon.containsPoint(x, y)) {
                    checkPhotos = false;
                    selectedItem = stickerItems.get(index);
                    stickerItems.remove(index);
                    stickerItems.add(selectedItem);
                    index = -1;
                }
                index--;
            }
            // The photo layer is checked only when no sticker was hit. A sticker hit keeps that
            // sticker selected without touching the controls of the previous item.
            if (checkPhotos) {
                // In free mode the topmost photo under the finger is raised both in the view tree
                // and in the list, and its controls are shown. A miss clears the selection.
                if (gridType < 0) {
                    int selectedItemIndex = -1;
                    index = photoItems.size() - 1;
                    while (index >= 0) {
                        PhotoView item = photoItems.get(index);
                        Matrix matrix = item.getTransformMatrix();
                        matrix.mapPoints(dstPoint, corners);
                        Polygon polygon = new Polygon(dstPoint);
                        if (polygon.containsPoint(x, y)) {
                            selectedItemIndex = index;
                            index = -1;
                        }
                        index--;
                    }
                    if (selectedItem != null) {
                        selectedItem.setControlsVisible(false);
                    }
                    if (selectedItemIndex == -1) {
                        selectedItem = null;
                        itemMenuButton.setVisibility(View.GONE);
                    } else {
                        selectedItem = photoItems.get(selectedItemIndex);
                        photoItems.remove(selectedItemIndex);
                        selectedItem.bringToFront();
                        selectedItem.setControlsVisible(true);
                        photoItems.add(selectedItem);
                    }
                } else {//check grid index
                    if (selectedItem != null) {
                        selectedItem.setControlsVisible(false);
                    }
                    selectedItem = null;
                    index = findCellAt((int)x, (int)y);
                    if (index >= 0) {
                        for (PhotoView item : photoItems) {
                            if (item.getId() == index) {
                                selectedItem = item;
                                selectedItem.setControlsVisible(true);
                                break;
                            }
                        }
                        // Moving to another cell restores the old cell's normal frame and marks
                        // the new one with image_frame2. An empty cell opens the photo picker, and
                        // the picked photo lands in selectedCell through the requestGallery
                        // result.
                        if (index != selectedCell) {
                            if (selectedCell != -1) {
                                ViewGroup cellGroup = gridCells.get(selectedCell).getView();
                                if (!showBorder) {
                                    cellGroup.setBackgroundDrawable(null);
                                } else {
                                    cellGroup.setBackgroundResource(R.drawable.image_frame);
                                }
                            }
                            selectedCell = index;
                            ViewGroup cellGroup = gridCells.get(index).getView();
                            cellGroup.setBackgroundResource(R.drawable.image_frame2);
                            if (selectedItem == null) {
                                pickPhoto();
                            }
                        }
                    } else {
                        // A touch between cells clears the cell highlight and selectedCell.
                        if (selectedCell != -1) {
                            ViewGroup cellGroup = gridCells.get(selectedCell).getView();
                            if (!showBorder) {
                                cellGroup.setBackgroundDrawable(null);
                            } else {
                                cellGroup.setBackgroundResource(R.drawable.image_frame);
                            }
                        }
                        selectedCell = -1;
                    }
                }
            }
            invalidateLayers();
        }//action down
        gestureDetector.onTouchEvent(event);
        if (selectedItem != null) {
            selectedItem.handleTouch(event);
            // Stickers and text move freely. Grid photos also report a touch mode from PhotoView,
            // and this block reads two of its values.
            if (!selectedItem.isDecoMode()) {
                if (gridType >= 0) {
                    float x = event.getX();
                    float y = event.getY();
                    int mode = selectedItem.getTouchMode();
                    // Mode 1 marks the cell under the finger as the drop target with image_frame3,
                    // after restoring the frame of the previous target. Hovering over the photo's
                    // own cell clears the target.
                    if (mode == 1) {// item dragged over a cell
                        int targetIndex = findCellAt((int)x, (int)y);
                        if (targetIndex >= 0) {
                            if (targetCell != -1) {
                                ViewGroup cellGroup = gridCells.get(targetCell).getView();
                                if (!showBorder) {
                                    cellGroup.setBackgroundDrawable(null);
                                } else {
                                    cellGroup.setBackgroundResource(R.drawable.image_frame);
                                }
                            }
                            if (targetIndex != selectedCell) {
                                targetCell = targetIndex;
                                ViewGroup cellGroup = gridCells.get(targetIndex).getView();
                                cellGroup.setBackgroundResource(R.drawable.image_frame3);
                            } else {
                                targetCell = -1;
                            }
                        }
                    } else if ((mode == 3) && (targetCell != -1)) {//swap with other cell
                        ViewGroup cellGroup = gridCells.get(selectedCell).getView();
                        if (!showBorder) {
                            cellGroup.setBackgroundDrawable(null);
                        } else {
                            cellGroup.setBackgroundResource(R.drawable.image_frame);
                        }
                        swapCells(selectedCell, targetCell);
                        selectedCell = targetCell;
                        cellGroup = gridCells.get(targetCell).getView();
                        cellGroup.setBackgroundResource(R.drawable.image_frame2);
                        targetCell = -1;
                    }
                }
            }
            // Any event that reaches a selected item counts as an edit and closes the tool
            // submenu, even a plain tap.
            hasChanges = true;
            if (menuPanel.getVisibility() == View.VISIBLE) {
                hideToolbar();
            }
            invalidateLayers();
            return true;
        }
        // With nothing selected, the menu panel is hidden and the event is left to the superclass.
        menuPanel.setVisibility(View.GONE);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.logDebug("CollageEditor", "### onResume().....");
        InstaManager.setAppContext(this);
        InstaManager.setListener(new InstagramLoginCallback(this));
        FacebookManager.setContext(this);
        FacebookManager.setAuthListener(new GalleryCallback(this));
        AdsManager.maybeShowInterstitial(this);
        resumeCount++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.logDebug("CollageEditor", "### onPause().....");
        AdsManager.warmUp();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        DebugLog.logDebug("CollageEditor", "# onActivityResult");
        switch (requestCode) {
            case requestGallery: {
                if (resultCode == RESULT_OK) {
                    // The gallery returns a content URI, which addPhoto passes to LoadImageTask
                    // with no file path.
                    Uri photoUri = data.getData();
                    addPhoto(photoUri, null);
                }
                break;
            }
            case requestCamera: {//camera
                if (resultCode == RESULT_OK) {
                    addPhoto(null, camPhotoPath);
                }
                break;
            }
            case requestCrop: {//photo crop
                if (resultCode == RESULT_OK) {
                    // The crop app writes to cropFilePath, and its output replaces the selected
                    // item's bitmap with mode 1. Free photos use replaceBitmap and grid photos
                    // updateBitmap. If nothing is selected, the result is dropped.
                    String filePath = cropFilePath;
                    if (selectedItem != null) {
                        Bitmap outBitmap = ImageUtils.loadScaledBitmap(filePath, 0, 0);
                        if (outBitmap != null) {
                            if (gridType == -1) {
                                selectedItem.replaceBitmap(outBitmap, 1);
                            } else {
                                selectedItem.updateBitmap(outBitmap, 1);
                            }
                            hasChanges = true;
                        } else {
                            Toast.makeText(instance, "Error occurred. Try again!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            }
            case requestAssetPicker: {//asset
                if (resultCode == RESULT_OK) {
                    try {
                        Bundle intentExtras = data.getExtras();
                        // AssetType selects what the picker returned. A missing AssetType or
                        // AssetPath throws, and the outer catch shows the generic error toast.
                        String assetType = (String) intentExtras.get("AssetType");
                        String assetPath = (String) intentExtras.get("AssetPath");
                        if (assetType.equals("Backgrounds")) {
                            if (pipMode) {
                                setPipBackground(assetPath);
                            } else {
                                setCollageBackground(assetPath);
                            }
                        } else if (assetType.equals("Frames")) {
                            setFrame(assetPath);
                        } else if (assetType.equals("Decos")) {
                            try {
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                // Paths under AppUtils.baseDir are read from files and anything
                                // else through ResourceManager. The background, frame, overlay and
                                // PIP setters follow the same rule.
                                Bitmap tempBitmap = assetPath.startsWith(AppUtils.baseDir) ? ImageUtils.loadBitmap(assetPath, 1) : ResourceManager.getBitmap(assetPath, 1);
                                if (tempBitmap != null) {
                                    if (selectedItem != null) {
                                        selectedItem.setControlsVisible(false);
                                    }
                                    // x falls in the middle half of the canvas: for canvasWidth
                                    // 1080 it ranges from 270 to 809. y starts at topMargin and
                                    // stays within canvasHeight minus the sticker height. A
                                    // sticker at least as tall as the canvas makes nextInt throw,
                                    // and the inner catch drops it.
                                    int x = (canvasWidth / 4) + random.nextInt(canvasWidth / 2);
                                    int y = topMargin + random.nextInt(canvasHeight - tempBitmap.getHeight());
                                    random.nextInt();
                                    selectedItem = new PhotoView(this, itemMenuButton);
                                    selectedItem.showBitmapWithScale(tempBitmap, 5, x, y, 0);
                                    selectedItem.photoFileName = assetPath;
                                    stickerLayer.addView(selectedItem, layoutParams);
                                    stickerItems.add(selectedItem);
                                    selectedItem.setControlsVisible(true);
                                    hasChanges = true;
                                } else {
                                    Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ioex) {
                                ioex.printStackTrace();
                            }
                        } else if (assetType.equals("Overlays")) {
                            setOverlay(assetPath);
                        } else if (assetType.equals("Shapes")) {
                            // Shapes mask the selected item's own bitmap. In free mode the
                            // outlined result replaces it when toOutline succeeds. Grid photos
                            // keep the plain masked bitmap through updateBitmap. Mode 4 records
                            // the change.
                            Bitmap maskBitmap = assetPath.startsWith(AppUtils.baseDir) ? ImageUtils.loadBitmap(assetPath, 1) : ResourceManager.getBitmap(assetPath, 1);
                            Bitmap tempMaskBitmap = ImageUtils.applyMask(selectedItem.bitmap, maskBitmap);
                            if (gridType == -1) {
                                Bitmap tempOutline = ImageUtils.toOutline(tempMaskBitmap);
                                if (tempOutline != null) {
                                    selectedItem.replaceBitmap(tempOutline, 4);
                                    tempMaskBitmap.recycle();
                                } else {
                                    selectedItem.replaceBitmap(tempMaskBitmap, 4);
                                }
                            } else {
                                selectedItem.updateBitmap(tempMaskBitmap, 4);
                            }
                            maskBitmap.recycle();
                        } else if (assetType.equals("Grids")) {
                            // A grid type of -1 turns a grid back into a free collage. Other
                            // values must be valid indexes into gridLayouts and differ from the
                            // current one. A free collage is converted with switchFreeToGrid, and
                            // an existing grid is rebuilt with changeCollageGridType.
                            int gType = Integer.parseInt((String) intentExtras.get("GridType"));
                            if (gType == -1) {
                                if (gridType >= 0) {
                                    changeCollageGridType(gType);
                                }
                                gridGroup.setVisibility(View.GONE);
                            } else if ((gType >= 0) && (gType < gridLayouts.length) && (gType != gridType)) {
                                if (gridType == -1) {
                                    switchFreeToGrid(gType);
                                } else {
                                    changeCollageGridType(gType);
                                }
                            }
                        } else if (assetType.equals("Pips")) {
                            // A new PIP frame brings a new mask, so the background is masked
                            // again. With no stored background path, it is rebuilt from the first
                            // photo.
                            setPip(assetPath);
                            if (backgroundPath == null) {
                                setPipBackground("NONE");
                            } else {
                                setPipBackground(backgroundPath);
                            }
                        }
                        System.gc();
                    } catch (Exception ex) {
                        Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case requestDecoText: {
                if (resultCode == RESULT_OK) {
                    try {
                        Bundle intentExtras = data.getExtras();
                        String mode = (String) intentExtras.get("DecoMode");
                        String decoText = (String) intentExtras.get("DecoText");
                        String fontName = (String) intentExtras.get("FontName");
                        String bkgAsset = (String) intentExtras.get("BoxFile");
                        // TextColor arrives as a decimal string, and shadow is on only when
                        // TextShadow is "1". A missing value throws and reaches the outer catch.
                        int textColor = Integer.parseInt((String) intentExtras.get("TextColor"));
                        boolean hasShadow = ((String) intentExtras.get("TextShadow")).equals("1");
                        // DecoMode "Edit", sent by editDecoText, re-renders the selected text item
                        // in place (decoMode 0). Anything else adds a new text sticker.
                        int decoMode = 1;
                        if ((mode != null) && mode.equals("Edit")) {
                            decoMode = 0;
                        }

                        try {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            Bitmap bkgBitmap = null;
                            if ((bkgAsset != null) && (!bkgAsset.equals("NONE"))) {
                                bkgBitmap = ResourceManager.getBitmap(bkgAsset, 1);
                            }
                            // The font file is loaded from the app's assets under fonts/, and
                            // FontName must name a file there.
                            Typeface typeface = Typeface.createFromAsset(instance.getAssets(), "fonts/" + fontName);
                            Bitmap tempBitmap = ImageUtils.renderText(decoText, typeface, textColor, bkgBitmap, hasShadow);
                            if (bkgBitmap != null) {
                                bkgBitmap.recycle();
                            }
                            if (tempBitmap != null) {
                                if ((decoMode == 0) && (selectedItem != null)) {
                                    selectedItem.setItemInfo(decoText, textColor);
                                    selectedItem.replaceBitmap(tempBitmap, 6);
                                } else {
                                    if (selectedItem != null) {
                                        selectedItem.setControlsVisible(false);
                                    }
                                    // A new text sticker lands at a random x that keeps its width
                                    // on the canvas, and in the middle half of the canvas height.
                                    // The tilt is 0, 15 or 30 degrees, with the sign taken from
                                    // the parity of another random int. Example: nextInt(3) = 2
                                    // with an odd draw gives -30.
                                    int x = random.nextInt(canvasWidth - tempBitmap.getWidth());
                                    int y = topMargin + (canvasHeight / 4) + random.nextInt(canvasHeight / 2);
                                    int sign = (random.nextInt() % 2 == 0) ? 1 : -1;
                                    int angle = random.nextInt(3) * 15 * sign;
                                    selectedItem = new PhotoView(this, itemMenuButton);
                                    selectedItem.showBitmapWithScale(tempBitmap, 6, x, y, angle);
                                    selectedItem.setItemInfo(decoText, textColor);
                                    stickerLayer.addView(selectedItem, layoutParams);
                                    stickerItems.add(selectedItem);
                                    selectedItem.setControlsVisible(true);
                                }
                                hasChanges = true;
                            } else {
                                Toast.makeText(instance, "Error occurred. Try again!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ioex) {
                            ioex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case requestPhotoEditor: {
                if (resultCode == RESULT_OK) {
                    DebugLog.logDebug("CollageEditor", "## processPhotoEditor() ...");
                    // Editor results apply only to a selected photo, not to a sticker or text.
                    // FilterLoadTask does the loading off the UI thread.
                    if ((selectedItem != null) && (!selectedItem.isDecoMode())) {
                        new FilterLoadTask(this, data).execute();
                    }
                }
                break;
            }
            case requestMultiPhotos:
            case requestMultiPhotosAlt: {
                if (resultCode == RESULT_OK) {
                    try {
                        // Both multi-photo request codes return a PhotoFiles array. Each file is
                        // queued separately, and a missing array throws into the catch.
                        String[] files = data.getStringArrayExtra("PhotoFiles");
                        for (String photoPath : files) {
                            addPhoto(null, photoPath);
                        }
                        hideToolbar();
                    } catch (Exception iex) {
                        iex.printStackTrace();
                    }
                }
                break;
            }
            case 64206: {
                // Results under this request code are handed to FacebookManager unchanged.
                FacebookManager.handleActivityResult(requestCode, resultCode, data);
                break;
            }
        }
        invalidateLayers();
    }

    /**
     * Callers pass either a URI or a file path, with the other null. Decoding and placement happen
     * in LoadImageTask.
     */
    private void addPhoto(Uri imageUri, String sourcePath) {
        DebugLog.logDebug("CollageEditor", "# addNewPhoto  fileURI = " + imageUri);
        new LoadImageTask(this, imageUri, sourcePath).execute();
    }

    // Lets the media scanner pick up a newly written file
    static void scanMediaFile(CollageEditor editor, String filePath) {
        MediaScannerConnection.scanFile(editor.getApplicationContext(), new String[]{filePath}, null, null);
    }

    /**
     * Rebuilds a saved collage in a fixed order: ratio and canvas first, then the background,
     * frame and overlay or the PIP frame, then the grid cells, then the pieces, and border
     * settings last. Each later step depends on margins, cells or photos created by an earlier
     * one.
     */
    private void loadCollage(SavedCollage sourceItem) {
        DebugLog.logDebug("CollageEditor", "## loadCollagePhotos...");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        try {
            // SavedCollage fields carry the editor state of the same names. gridType -2 marks PIP,
            // and overlayPath is then the pip path. Whatever writes a SavedCollage has to agree.
            collageFileName = sourceItem.name;
            collageMode = sourceItem.collageMode;
            if (sourceItem.gridType == -2) {
                pipMode = true;
                gridType = -1;
                pipImageView.setVisibility(View.VISIBLE);
                pipGroup.setVisibility(View.VISIBLE);
                photoGroup.setVisibility(View.GONE);
                freeGroup.setVisibility(View.GONE);
                titleIcon.setImageResource(R.drawable.pip_icon);
                titleText.setText("PIP Collage Editor");
                // PIP collages are always square, and the saved ratio mode is not applied to them.
                changeCollageRatio(0);
                pipPath = sourceItem.overlayPath;
                setPip(pipPath);
                if ((sourceItem.backgroundPath != null) && (sourceItem.backgroundPath.length() > 0)) {
                    setPipBackground(sourceItem.backgroundPath);
                }
                if ((sourceItem.framePath != null) && (sourceItem.framePath.length() > 0)) {
                    setFrame(sourceItem.framePath);
                }
            } else {
                changeCollageRatio(sourceItem.collageMode);
                if ((sourceItem.backgroundPath != null) && (sourceItem.backgroundPath.length() > 0)) {
                    setCollageBackground(sourceItem.backgroundPath);
                }
                if ((sourceItem.framePath != null) && (sourceItem.framePath.length() > 0)) {
                    setFrame(sourceItem.framePath);
                }
                if ((sourceItem.overlayPath != null) && (sourceItem.overlayPath.length() > 0)) {
                    setOverlay(sourceItem.overlayPath);
                }
                // When called from onCreate, photoItems is still empty here, so switchFreeToGrid
                // only builds the empty cells that the pieces below fill.
                gridType = sourceItem.gridType;
                selectedCell = sourceItem.selectedCell;
                if (sourceItem.gridType >= 0) {
                    // itemBorderColor doubles as the flag, and -1 is opaque white, so a saved white
                    // item border is what turns showBorder on.
                    showBorder = (sourceItem.itemBorderColor == -1);
                }
                if (gridType >= 0) {
                    switchFreeToGrid(gridType);
                }
            }
            int count = sourceItem.pieces.size();
            for (int c = 0; c < count; c++) {
                PhotoInfo sourceInfo = sourceItem.pieces.get(c);
                // Modes 5 and 6 are the decos and text stickers created in onActivityResult. In
                // grid mode every other piece goes into the cell named by sourceIndex, read back
                // from items/ by fileName.
                if ((gridType != -1) && (sourceInfo.mode != 5) && (sourceInfo.mode != 6)) {
                    // addItemToCell returns null when the cell already holds a photo, and then
                    // only the bitmap is swapped. A photo file that fails to load is skipped with
                    // no message.
                    Bitmap sourceBitmap = ImageUtils.loadBitmap(AppUtils.baseDir + "items/" + sourceInfo.fileName, 1);
                    if (sourceBitmap != null) {
                        PhotoView tempItem = addItemToCell(sourceBitmap, sourceInfo.mode, sourceInfo.sourceIndex);
                        tempItem.loadPhoto(sourceInfo);
                    }
                } else {//load photos for free grid
                    // Free photos and all stickers rebuild themselves from their PhotoInfo. Deco
                    // items join the sticker layer and the rest the photo layer, in saved order,
                    // which keeps their stacking.
                    PhotoView newItem = new PhotoView(this, itemMenuButton);
                    boolean bitmapLoaded = newItem.loadPhoto(sourceInfo);
                    if (bitmapLoaded) {
                        if (newItem.isDecoMode()) {
                            stickerLayer.addView(newItem, layoutParams);
                            stickerItems.add(newItem);
                        } else {
                            collageLayer.addView(newItem, layoutParams);
                            photoItems.add(newItem);
                        }
                    }
                }
            }
            // Runs after the pieces are loaded because the "NONE" background is a blurred copy of
            // the first photo.
            if (pipMode) {
                if (backgroundPath == null) {
                    setPipBackground("NONE");
                }
            } else {
                backgroundColor = sourceItem.backgroundColor;
                cellMargin = sourceItem.cellMargin;
                itemBorderColor = sourceItem.itemBorderColor;
                itemBorderWidth = sourceItem.itemBorderWidth;
                // applyBorder moves the freshly built cells to the saved margin and recolours
                // collageLayer. Free collages only keep the values.
                if (gridType >= 0) {
                    applyBorder(cellMargin, backgroundColor);
                }
            }
            // The setters called above all set hasChanges, so it is cleared last. Leaving without
            // edits then does not ask to save.
            hasChanges = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a blurred copy and leaves the source untouched. The pixels are copied into an int
     * array, blurred in place by the native filter with strength 10.0, and written into a new
     * bitmap of the same size and config. Any error, including running out of memory, yields null.
     */
    private static Bitmap blurBitmap(Bitmap sourceBitmap) {
        Bitmap tempBitmap = null;
        try {
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            // One int per ARGB pixel. A 1080x1080 photo needs 1,166,400 ints, about 4.7 MB, on top
            // of both bitmaps.
            int[] pixels = new int[width * height];

            sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            NativeFilterFunc.blurFilter(pixels, width, height, 10.0);

            tempBitmap = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
            tempBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (OutOfMemoryError oomError) {
            oomError.printStackTrace();
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
        return tempBitmap;
    }

    /**
     * "NONE" means a blurred, masked copy of the first photo; with no photos it only clears the
     * background, stored and shown. Paths under AppUtils.baseDir load from files, anything else
     * through ResourceManager. Returns false on failure, and hasChanges takes the same value.
     */
    private boolean setPipBackground(String filePath) {
        boolean setBackground;
        try {
            if (filePath.equals("NONE")) {
                pipImageView.setBackgroundDrawable(null);
                if (backgroundBitmap != null) {
                    backgroundBitmap.recycle();
                }
                backgroundBitmap = null;
                backgroundPath = null;
                if (photoItems.size() > 0) {
                    PhotoView tempPhoto = photoItems.get(0);
                    // The blurred copy is only an intermediate and is recycled once masked. If
                    // blurring fails, the unblurred photo is masked instead.
                    Bitmap tempBitmap = blurBitmap(tempPhoto.bitmap);
                    if (tempBitmap != null) {
                        backgroundBitmap = ImageUtils.maskBitmap(tempBitmap, pipMaskBitmap);
                        tempBitmap.recycle();
                    } else {
                        backgroundBitmap = ImageUtils.maskBitmap(tempPhoto.bitmap, pipMaskBitmap);
                    }
                    backgroundPath = null;
                    pipImageView.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
                }
                setBackground = true;
            } else {
                Bitmap tempBitmap;
                if (filePath.startsWith(AppUtils.baseDir)) {
                    tempBitmap = ImageUtils.loadBitmap(filePath, 1);
                } else {
                    tempBitmap = ResourceManager.getBitmap(filePath, 1);
                }
                // If the load fails while an older background exists, the old one stays on screen
                // and the call still reports success.
                setBackground = true;
                if (tempBitmap != null) {
                    if (backgroundBitmap != null) {
                        backgroundBitmap.recycle();
                    }
                    backgroundBitmap = ImageUtils.applyMask(tempBitmap, pipMaskBitmap);
                    backgroundPath = filePath;
                    tempBitmap.recycle();
                }

                if (backgroundBitmap != null) {
                    pipImageView.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
                } else {
                    Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
                    setBackground = false;
                }
            }
            System.gc();
        } catch (OutOfMemoryError oomError) {
            oomError.printStackTrace();
            setBackground = false;
        } catch (Exception e) {
            e.printStackTrace();
            setBackground = false;
        }
        hasChanges = setBackground;
        return setBackground;
    }

    /**
     * Turns the current photos into a grid. Each photo is snapshotted into a PhotoInfo, all cells
     * and views are dropped, and one cell is built per row of gridLayouts[selectedGrid]. Photos
     * fill cells in list order. A negative selectedGrid only clears the layout and all photos.
     */
    private void switchFreeToGrid(int selectedGrid) {
        DebugLog.logDebug("CollageEditor", "# changeCollageFree2Grid ...");
        try {
            if (selectedItem != null) {
                selectedItem.setControlsVisible(false);
                selectedItem = null;
            }
            // Removing every child of collageLayer drops the old cells, their frame layers and any
            // free-cell backing, because createCell adds all three to this layer.
            collageLayer.removeAllViews();
            for (Integer cellIndex : gridCells.keySet()) {
                GridCell tempCell = gridCells.get(cellIndex);
                tempCell.view.removeAllViews();
            }
            gridCells.clear();
            gridType = selectedGrid;
            selectedCell = -1;
            // Snapshots must be taken before photoItems is cleared, since PhotoInfo reads the live
            // PhotoView. The thumbnail in each snapshot is what the new cells display.
            PhotoInfo[] photoInfos = new PhotoInfo[photoItems.size()];
            int count = 0;
            for (PhotoView photoItem : photoItems) {
                photoInfos[count] = new PhotoInfo(photoItem);
                count++;
            }
            photoItems.clear();
            if (gridType >= 0) {
                int sourceIndex1 = 0;
                // Each row of the layout becomes one cell, so the row count is the cell count.
                // GridCell turns the row's four values into the cell's position and the insets
                // that createCell uses.
                count = gridLayouts[gridType].length;
                for (int c = 0; c < count; c++) {
                    GridCell tempCell = new GridCell(this, c, gridType);
                    tempCell.view = createCell(tempCell.getX(), tempCell.getY(), tempCell.getWidth(), tempCell.getHeight(), tempCell.isFree());
                    gridCells.put(c, tempCell);
                    // Photos fill cells in order until either runs out. Example: three photos and
                    // a two-row layout put photos 0 and 1 into cells 0 and 1, and photo 2 is kept
                    // off-grid below.
                    if (sourceIndex1 < photoInfos.length) {
                        PhotoInfo sourceInfo = photoInfos[sourceIndex1];
                        PhotoView photoItem = addItemToCell(sourceInfo.thumbnail, sourceInfo.mode, c);
                        photoItem.setColorAdjustments(sourceInfo.brightness, sourceInfo.contrast, sourceInfo.saturation, sourceInfo.hue);
                        photoItem.setBorder(sourceInfo.borderWidth, sourceInfo.borderColor);
                        sourceIndex1++;
                    }
                }

                // photos that did not fit in a cell are kept off-grid
                for (int c = sourceIndex1; c < photoInfos.length; c++) {
                    // Off-grid photos have no menu button and a cell index of -1, and they are not
                    // added to any layout. They stay in photoItems, so changeCollageGridType can
                    // place them when a layout with more cells is chosen.
                    PhotoView newItem = new PhotoView(this, null);
                    newItem.showCenteredBitmap(photoInfos[c].thumbnail, photoInfos[c].mode, -1, 0, 0);
                    newItem.setColorAdjustments(photoInfos[c].brightness, photoInfos[c].contrast, photoInfos[c].saturation, photoInfos[c].hue);
                    newItem.setBorder(photoInfos[c].borderWidth, photoInfos[c].borderColor);
                    photoItems.add(newItem);
                }
                hasChanges = true;
                // Grid collages show backgroundColor instead of the background bitmap. The bitmap
                // stays stored for a return to free mode.
                collageLayer.setBackgroundColor(backgroundColor);
                titleIcon.setImageResource(R.drawable.icon_grid);
                titleText.setText("Grid Collage Editor");
                gridGroup.setVisibility(View.VISIBLE);
                resetSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads and shows a collage background and stores its path. "NONE" clears it, and in a free
     * collage falls back to the bundled default, so a free collage is never left without one. In
     * grid mode the bitmap is only stored. Returns false on failure, and hasChanges takes the same
     * value.
     */
    private boolean setCollageBackground(String filePath) {
        boolean setBg = true;
        try {
            if (filePath.equals("NONE")) {
                if (backgroundBitmap != null) {
                    backgroundBitmap.recycle();
                }
                backgroundBitmap = null;
                backgroundPath = null;
                if (gridType == -1) {
                    setCollageBackground("bkgs/bas_01.png");
                }
            } else {
                Bitmap tempBitmap;
                // Asking for the current path again skips the reload and only reapplies the
                // drawable.
                if ((backgroundPath == null) || (!backgroundPath.equals(filePath))) {
                    if (filePath.startsWith(AppUtils.baseDir)) {
                        tempBitmap = ImageUtils.loadBitmap(filePath, 1);
                    } else {
                        tempBitmap = ResourceManager.getBitmap(filePath, 1);
                    }

                    if (tempBitmap != null) {
                        if (backgroundBitmap != null) {
                            backgroundBitmap.recycle();
                        }
                        backgroundBitmap = tempBitmap;
                        backgroundPath = filePath;
                    }
                }
                if (backgroundBitmap != null) {
                    Drawable tempDrawable;
                    // Backgrounds from files, and bundled ones at least half the canvas wide, are
                    // stretched. Narrower bundled images are tiled with filtering. Example: with
                    // canvasWidth 1080, a 300-pixel bundled tile repeats and a 600-pixel one
                    // stretches.
                    if (backgroundPath.startsWith(AppUtils.baseDir) || (backgroundBitmap.getWidth() >= (canvasWidth / 2))) {
                        tempDrawable = new BitmapDrawable(backgroundBitmap);
                    } else {
                        // small bundled backgrounds are tiled
                        tempDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
                        ((BitmapDrawable) tempDrawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        ((BitmapDrawable) tempDrawable).setFilterBitmap(true);
                        ((BitmapDrawable) tempDrawable).setAntiAlias(true);
                        ((BitmapDrawable) tempDrawable).setDither(true);
                    }
                    if (gridType == -1) {
                        collageLayer.setBackgroundDrawable(tempDrawable);
                    }
                    setBg = true;
                } else {
                    Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
                    setBg = false;
                }
            }
        } catch (OutOfMemoryError oomError) {
            oomError.printStackTrace();
            setBg = false;
        } catch (Exception e) {
            e.printStackTrace();
            setBg = false;
        }
        hasChanges = setBg;
        return setBg;
    }

    /**
     * Shows a frame image on frameView, or clears it for "NONE", recycling the previous frame
     * bitmap. Narrow frames are shown through ImageUtils.toDrawable, which frameView uses unless
     * it returns null. hasChanges is set even when loading fails.
     */
    private void setFrame(String filePath) {
        try {
            if (filePath.equals("NONE")) {
                frameView.setImageBitmap(null);
                if (frameBitmap != null) {
                    frameBitmap.recycle();
                }
                frameBitmap = null;
                framePath = null;
            } else {
                Bitmap tempBitmap;
                if (filePath.startsWith(AppUtils.baseDir)) {
                    tempBitmap = ImageUtils.loadBitmap(filePath, 1);
                } else {
                    tempBitmap = ResourceManager.getBitmap(filePath, 1);
                }

                if (tempBitmap != null) {
                    if (frameBitmap != null) {
                        frameBitmap.recycle();
                    }
                    frameBitmap = tempBitmap;
                    framePath = filePath;
                    // 480 pixels is the width limit here: narrower frames go through toDrawable.
                    if (frameBitmap.getWidth() >= 480) {
                        frameView.setImageBitmap(frameBitmap);
                    } else {
                        Drawable tempDrawable = ImageUtils.toDrawable(frameBitmap);
                        if (tempDrawable != null) {
                            frameView.setImageDrawable(tempDrawable);
                        } else {
                            frameView.setImageBitmap(frameBitmap);
                        }
                    }
                } else {
                    Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
                }
            }
            hasChanges = true;
        } catch (OutOfMemoryError oomError) {
            oomError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overlays use frameView's background, behind the frame image, so a frame and an overlay can
     * show at the same time.
     */
    private void setOverlay(String filePath) {
        try {
            if (filePath.equals("NONE")) {
                frameView.setBackgroundDrawable(null);
                if (overlayBitmap != null) {
                    overlayBitmap.recycle();
                }
                overlayBitmap = null;
                overlayPath = null;
            } else {
                Bitmap tempBitmap;
                if (filePath.startsWith(AppUtils.baseDir)) {
                    tempBitmap = ImageUtils.loadBitmap(filePath, 1);
                } else {
                    tempBitmap = ResourceManager.getBitmap(filePath, 1);
                }
                if (tempBitmap != null) {
                    if (overlayBitmap != null) {
                        overlayBitmap.recycle();
                    }
                    overlayPath = filePath;
                    overlayBitmap = tempBitmap;
                    frameView.setBackgroundDrawable(new BitmapDrawable(overlayBitmap));
                    // Drawable alpha runs from 0 to 255, so 64 draws the overlay at about a
                    // quarter opacity.
                    frameView.getBackground().setAlpha(64);
                } else {
                    Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
                }
            }
            hasChanges = true;
        } catch (OutOfMemoryError oomError) {
            oomError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the PIP frame image and loads its mask from the same path with "pips/" replaced by
     * "pips_mask/", so "pips/x.png" pairs with "pips_mask/x.png". The mask is what
     * setPipBackground cuts the background with. A missing mask leaves pipMaskBitmap null.
     */
    private void setPip(String filePath) {
        try {
            if (filePath.equals("NONE")) {
                pipImageView.setImageDrawable(null);
                if (pipBitmap != null) {
                    pipBitmap.recycle();
                }
                pipBitmap = null;
                pipPath = null;
            } else {
                Bitmap tempBitmap;
                if (filePath.startsWith(AppUtils.baseDir)) {
                    tempBitmap = ImageUtils.loadBitmap(filePath, 1);
                } else {
                    tempBitmap = ResourceManager.getBitmap(filePath, 1);
                }
                if (tempBitmap != null) {
                    if (pipBitmap != null) {
                        pipBitmap.recycle();
                    }
                    pipPath = filePath;
                    pipBitmap = tempBitmap;
                    pipImageView.setImageBitmap(pipBitmap);
                    String maskPath = filePath.replace("pips/", "pips_mask/");
                    if (maskPath.startsWith(AppUtils.baseDir)) {
                        pipMaskBitmap = ImageUtils.loadBitmap(maskPath, 1);
                    } else {
                        pipMaskBitmap = ResourceManager.getBitmap(maskPath, 1);
                    }
                } else {
                    Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
                }
            }
            hasChanges = true;
        } catch (OutOfMemoryError oomError) {
            oomError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the photos of two grid cells. Both cell views are emptied, the photo whose id matches
     * each cell is snapshotted and removed from photoItems, and each snapshot is rebuilt in the
     * other cell. The photo from firstCell ends up selected in secondCell. An empty cell simply
     * receives the other photo.
     */
    private void swapCells(int firstCell, int secondCell) {
        try {
            if (selectedItem != null) {
                selectedItem.setControlsVisible(false);
            }
            GridCell firstGridCell = gridCells.get(firstCell);
            firstGridCell.view.removeAllViews();
            GridCell secondGridCell = gridCells.get(secondCell);
            secondGridCell.view.removeAllViews();
            int index;

            PhotoInfo sourceInfo1 = null;
            index = 0;
            // Setting index to the list size ends the search after the first match, so at most one
            // photo per cell is taken.
            while (index < photoItems.size()) {
                PhotoView tempItem = photoItems.get(index);
                if (tempItem.getId() == firstCell) {
                    sourceInfo1 = new PhotoInfo(tempItem);
                    photoItems.remove(index);
                    index = photoItems.size();
                }
                index++;
            }

            PhotoInfo sourceInfo2 = null;
            index = 0;
            while (index < photoItems.size()) {
                PhotoView tempItem = photoItems.get(index);
                if (tempItem.getId() == secondCell) {
                    sourceInfo2 = new PhotoInfo(tempItem);
                    photoItems.remove(index);
                    index = photoItems.size();
                }
                index++;
            }

            index = gridType;
            if (sourceInfo1 != null) {
                PhotoView tempItem = addItemToCell(sourceInfo1.thumbnail, sourceInfo1.mode, secondCell);
                if (tempItem != null) {
                    // Centres the photo in its new cell, treating getWidth and getHeight as right
                    // and bottom insets. Example: x 540 with a right inset of 0 on a 1080-wide
                    // canvas gives 540 + (1080 - 540) / 2 = 810, the centre of the right half. The
                    // vertical centre is measured against screenHeight.
                    int x = secondGridCell.getX() + ((canvasWidth - (secondGridCell.getX() + secondGridCell.getWidth())) / 2);
                    int y = secondGridCell.getY() + ((AppMain.screenHeight - (secondGridCell.getY() + secondGridCell.getHeight())) / 2);
                    tempItem.setTransform(sourceInfo1.rotation, sourceInfo1.scale, x, y);
                    tempItem.setColorAdjustments(sourceInfo1.brightness, sourceInfo1.contrast, sourceInfo1.saturation, sourceInfo1.hue);
                    tempItem.setBorder(sourceInfo1.borderWidth, sourceInfo1.borderColor);
                    selectedItem = tempItem;
                    selectedItem.setControlsVisible(true);
                }
            }

            if (sourceInfo2 != null) {
                PhotoView tempItem = addItemToCell(sourceInfo2.thumbnail, sourceInfo2.mode, firstCell);
                if (tempItem != null) {
                    int x = firstGridCell.getX() + ((canvasWidth - (firstGridCell.getX() + firstGridCell.getWidth())) / 2);
                    int y = firstGridCell.getY() + ((AppMain.screenHeight - (firstGridCell.getY() + firstGridCell.getHeight())) / 2);
                    tempItem.setTransform(sourceInfo2.rotation, sourceInfo2.scale, x, y);
                    tempItem.setColorAdjustments(sourceInfo2.brightness, sourceInfo2.contrast, sourceInfo2.saturation, sourceInfo2.hue);
                    tempItem.setBorder(sourceInfo2.borderWidth, sourceInfo2.borderColor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the item selection and hides the item button, the menu panel and the tool submenu.
     * The highlighted cell gets its normal frame back, but selectedCell keeps its value.
     * clearSelection performs the same steps.
     */
    private void resetSelection() {
        try {
            selectedItem = null;
            itemMenuButton.setVisibility(View.GONE);
            menuPanel.setVisibility(View.GONE);
            hideToolbar();
            if ((gridType >= 0) && (selectedCell != -1)) {
                ViewGroup cellGroup = gridCells.get(selectedCell).getView();
                if (!showBorder) {
                    cellGroup.setBackgroundDrawable(null);
                } else {
                    cellGroup.setBackgroundResource(R.drawable.image_frame);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all photos with one bitmap fitted to the canvas. Each old photo's file under items/
     * is deleted and its bitmap recycled. If no background path is set, the PIP background is then
     * rebuilt from the new photo. Returns the new item, or null on failure.
     */
    public final PhotoView replaceWithPhoto(Bitmap tempBitmap) {
        PhotoView tempItem = null;
        try {
            collageLayer.removeAllViews();
            for (int index = 0; index < photoItems.size(); index++) {
                PhotoView tempItem2 = photoItems.get(index);
                if (tempItem2.photoFileName != null) {
                    String filePath = AppUtils.baseDir + "items/" + tempItem2.photoFileName;
                    File imageFile = new File(filePath);
                    imageFile.delete();
                }
                // Old bitmaps are recycled at once. Every PhotoView removed above must therefore
                // be out of all views, or drawing it would fail.
                tempItem2.bitmap.recycle();
                tempItem2.bitmap = null;

            }
            photoItems.clear();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tempItem = new PhotoView(this, itemMenuButton);
            tempItem.setBorder(itemBorderWidth, itemBorderColor);
            tempItem.showFittedBitmap(tempBitmap, topMargin);
            collageLayer.addView(tempItem, layoutParams);
            photoItems.add(tempItem);
            if (backgroundPath == null) {
                setPipBackground("NONE");
            }
            hasChanges = true;
            invalidateLayers();
        } catch (OutOfMemoryError oomError) {
            oomError.printStackTrace();
            tempItem = null;
        } catch (Exception e) {
            e.printStackTrace();
            tempItem = null;
        }
        return tempItem;
    }

    /**
     * Adds a free-mode photo at a random spot with the default item border and a tilt of 0, 15 or
     * 30 degrees either way. It joins the top of photoItems. Returns null on failure, including a
     * bitmap taller than the canvas, for which nextInt rejects the bound.
     */
    public final PhotoView addRandomItem(Bitmap tempBitmap, int mode) {
        PhotoView tempItem;
        try {
            int x = (canvasWidth / 4) + random.nextInt(canvasWidth / 2);
            int y = topMargin + random.nextInt(canvasHeight - tempBitmap.getHeight());
            int sign = (random.nextInt() % 2 != 0) ? -1 : 1;
            int angle = random.nextInt(3) * 15 * sign;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tempItem = new PhotoView(this, itemMenuButton);
            tempItem.setBorder(itemBorderWidth, itemBorderColor);
            tempItem.showBitmapWithScale(tempBitmap, mode, x, y, angle);
            collageLayer.addView(tempItem, layoutParams);
            photoItems.add(tempItem);
            hasChanges = true;
            invalidateLayers();
        } catch (OutOfMemoryError oomError) {
            oomError.printStackTrace();
            tempItem = null;
        } catch (Exception ioe) {
            ioe.printStackTrace();
            tempItem = null;
        }
        return tempItem;
    }

    /**
     * Puts a bitmap into a grid cell. If a photo with that cell's id exists, its bitmap is updated
     * and null is returned. Callers treat null as "nothing new to configure". A new photo takes
     * the cell index as its id, which lets other methods find a cell's photo through getId().
     */
    public final PhotoView addItemToCell(Bitmap tempBitmap, int mode, int cellIndex) {
        PhotoView tempItem = null;
        try {
            GridCell tempCell;
            PhotoView tempItem2;
            int index = 0;
            while (index < photoItems.size()) {
                tempItem2 = photoItems.get(index);
                if (tempItem2.getId() == cellIndex) {
                    tempItem2.updateBitmap(tempBitmap, mode);
                    return null;
                }
                index++;
            }

            tempCell = gridCells.get(cellIndex);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tempItem = new PhotoView(this, itemMenuButton);
            // The cell's x and y are passed for placement, and the photo view is added to the
            // cell's own layout, not to collageLayer.
            tempItem.showCenteredBitmap(tempBitmap, mode, cellIndex, tempCell.getX(), tempCell.getY());
            photoItems.add(tempItem);
            tempCell.view.addView(tempItem, layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
            tempItem = null;
        }
        return tempItem;
    }

    /**
     * Back first closes an open menu panel. Otherwise, with unsaved changes, it asks Yes, No or
     * cancel through three listeners. Without changes it finishes at once.
     */
    public final void confirmExit() {
        if (menuPanel.getVisibility() == View.VISIBLE) {
            menuPanel.setVisibility(View.GONE);
        } else {
            if (hasChanges) {//ask user
                final Dialog optionDialog = new Dialog(this, R.style.DialogTheme);
                optionDialog.setContentView(R.layout.option_dialog);
                ((TextView) optionDialog.findViewById(R.id.poptitle)).setText("Save collage?");
                ((TextView) optionDialog.findViewById(R.id.popmsg)).setText(" Do you want to save the changes? ");
                Button cancelButton = (Button) optionDialog.findViewById(R.id.cancelBtn);
                cancelButton.setOnClickListener(new CollageDismissListener(this, optionDialog));
                Button yesButton = (Button) optionDialog.findViewById(R.id.okBtn);
                yesButton.setText("Yes");
                yesButton.setOnClickListener(new DismissAndSaveListener(this, optionDialog));
                Button exitButton = (Button) optionDialog.findViewById(R.id.cancelallBtn);
                exitButton.setText("No");
                exitButton.setOnClickListener(new ResetAndExitListener(this, optionDialog));
                optionDialog.show();
            } else {
                finish();
            }
        }
    }

    /**
     * The what value is passed through to SaveCollageTask, which does the saving off the UI
     * thread.
     */
    public final void saveCollageAsync(int what) {
        new SaveCollageTask(this, what).execute();
    }

    /**
     * The dialog's top-left corner is placed at the given screen point, usually near the item
     * being removed.
     */
    public final void showRemoveItemDialog(final int itemX, final int itemY) {
        final Dialog promptDialog = new Dialog(this, R.style.DialogTheme);
        promptDialog.setContentView(R.layout.dialog_sticker);
        promptDialog.setCanceledOnTouchOutside(true);
        TextView promptMessage = (TextView) promptDialog.findViewById(R.id.popmsg);
        promptMessage.setText("Remove this item?");
        Button promptButton = (Button) promptDialog.findViewById(R.id.okBtn);
        promptButton.setOnClickListener(new ProceedAndDismissListener(this, promptDialog));
        promptButton = (Button) promptDialog.findViewById(R.id.closeBtn);
        promptButton.setText("No");
        promptButton.setOnClickListener(new DismissOnClickListener(this, promptDialog));
        Window promptWindow = promptDialog.getWindow();
        WindowManager.LayoutParams layoutParams = promptWindow.getAttributes();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = itemX;
        layoutParams.y = itemY;
        promptDialog.show();
    }

    /**
     * menuPosition picks the corner the offsets are measured from: 2 means top left, 4 bottom
     * right, anything else bottom left. Each option's listener gets the dialog so it can dismiss
     * it.
     */
    protected final void showAddPhotoMenu(final int menuX, final int menuY, int menuPosition) {
        try {
            final Dialog menuDialog = new Dialog(this, R.style.DialogTheme);
            menuDialog.setContentView(R.layout.addphoto_dialog);
            menuDialog.setCanceledOnTouchOutside(true);
            ViewGroup menuOption = (ViewGroup) menuDialog.findViewById(2131230947);
            menuOption.setOnClickListener(new AddPhotoListener(this, menuDialog));
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.share6);
            menuOption.setOnClickListener(new AddPhotoOrGridListener(this, menuDialog));
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.share5);
            menuOption.setOnClickListener(new GalleryCloudPickListener(this, menuDialog));
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.share7);
            menuOption.setOnClickListener(new GoogleCloudPickListener(this, menuDialog));
            menuOption = (ViewGroup) menuDialog.findViewById(2131230948);
            menuOption.setOnClickListener(new CloudsPickListener(this, menuDialog));

            Window menuWindow = menuDialog.getWindow();
            WindowManager.LayoutParams layoutParams = menuWindow.getAttributes();
            if (menuPosition == 2) {
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            } else if (menuPosition == 4) {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            } else {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            }
            layoutParams.x = menuX;
            layoutParams.y = menuY;
            menuDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With allItems set, the width and colour also become the defaults that addRandomItem and
     * replaceWithPhoto give to new photos, and every photo is restyled. Otherwise only the
     * selected item changes, and with nothing selected nothing happens.
     */
    public final void setItemBorder(int frameWidth, int frameColor, boolean allItems) {
        try {
            if (allItems) {
                itemBorderWidth = frameWidth;
                itemBorderColor = frameColor;
                for (int index = 0; index < photoItems.size(); index++) {
                    PhotoView tempItem = photoItems.get(index);
                    tempItem.applyBorder(frameWidth, frameColor);
                }
            } else if (selectedItem != null) {
                selectedItem.applyBorder(frameWidth, frameColor);
            }
            invalidateLayers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Photos get the photo menu, and text stickers (mode 6) the text menu shifted 50 dp left. In a
     * free non-PIP collage, any other touch opens the add-photo menu with photoLimit 5.
     */
    public final void showContextMenu(MotionEvent event) {
        int menuX = (int) event.getX();
        int menuY = (int) event.getY();

        if ((selectedItem != null) && (!selectedItem.isDecoMode())) {
            try {
                final Dialog menuDialog = new Dialog(this, R.style.DialogTheme);
                menuDialog.setContentView(R.layout.photo_dialogb);
                menuDialog.setCanceledOnTouchOutside(true);
                Button closeButton = (Button) menuDialog.findViewById(R.id.cancelBtn);
                closeButton.setOnClickListener(new CancelListener(this, menuDialog));
                ViewGroup menuOption = (ViewGroup) menuDialog.findViewById(R.id.home);
                menuOption.setOnClickListener(new RemoveItemListener(this, menuDialog));
                menuOption = (ViewGroup) menuDialog.findViewById(R.id.panel1);
                menuOption.setOnClickListener(new ToggleViewsListener(this, menuDialog));
                menuOption = (ViewGroup) menuDialog.findViewById(R.id.panel2);
                menuOption.setOnClickListener(new EditorActionListener(this, menuDialog));
                menuOption = (ViewGroup) menuDialog.findViewById(R.id.editor);
                menuOption.setOnClickListener(new UseAsBackgroundListener(this, menuDialog));
                // Using a photo as the background is offered only in free collages and only for
                // photos in basic mode.
                if ((gridType >= 0) || (!selectedItem.isBasicMode())) {
                    menuOption.setVisibility(View.GONE);
                }
                menuOption = (ViewGroup) menuDialog.findViewById(R.id.panel3);
                menuOption.setOnClickListener(new ApplyEffectListener(this, menuDialog));
                menuOption = (ViewGroup) menuDialog.findViewById(R.id.zoom);
                menuOption.setOnClickListener(new ApplyAltEffectListener(this, menuDialog));
                menuOption = (ViewGroup) menuDialog.findViewById(R.id.cam_shoot);
                menuOption.setOnClickListener(new ShapesPickerListener(this, menuDialog));

                Window menuWindow = menuDialog.getWindow();
                WindowManager.LayoutParams layoutParams = menuWindow.getAttributes();
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.x = menuX;
                layoutParams.y = menuY;
                menuDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((selectedItem != null) && (selectedItem.getMode() == 6)) {
            // The text menu is anchored 50 dp to the left of the touch point.
            int menuXValue = menuX - AppUtils.dpToPx(50.0F);
            this.showMenuOnDecoText(menuXValue, menuY);
        } else if ((gridType == -1) && (!pipMode)) {//try adding new photo
            photoLimit = 5;
            showAddPhotoMenu(menuX, menuY, 2);
        }
    }

    /**
     * The dialog is anchored to the top right, so its x offset is the distance from the right
     * edge. Example: menuX 300 on a 1080-wide screen gives an offset of 780.
     */
    private void showMenuOnDecoText(final int menuX, final int menuY) {
        DebugLog.logDebug("CollageEditor", "## showMenuOnDecoText() ...");
        try {
            final Dialog menuDialog = new Dialog(this, R.style.DialogTheme);
            menuDialog.setContentView(R.layout.sticker_options);
            menuDialog.setCanceledOnTouchOutside(true);
            ImageView optionIcon = (ImageView) menuDialog.findViewById(R.id.optIcon);
            optionIcon.setBackgroundResource(R.drawable.icon_delete);
            TextView optionText = (TextView) menuDialog.findViewById(R.id.optText);
            optionText.setText("Remove item");
            ViewGroup optionButton = (ViewGroup) menuDialog.findViewById(R.id.opt1Button);
            optionButton.setVisibility(View.VISIBLE);
            optionButton.setOnClickListener(new DismissAndRunListener(this, menuDialog));

            optionIcon = (ImageView) menuDialog.findViewById(R.id.opt2Icon);
            optionIcon.setBackgroundResource(R.drawable.icon_done);
            optionText = (TextView) menuDialog.findViewById(R.id.opt2Text);
            optionText.setText("Edit text");
            optionButton = (ViewGroup) menuDialog.findViewById(R.id.opt2Button);
            optionButton.setVisibility(View.VISIBLE);
            optionButton.setOnClickListener(new EditTextDecoListener(this, menuDialog));

            Window menuWindow = menuDialog.getWindow();
            WindowManager.LayoutParams layoutParams = menuWindow.getAttributes();
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.x = AppMain.screenWidth - menuX;
            layoutParams.y = menuY;
            menuDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the whole window into an ARGB bitmap, with the window background or white first. It
     * then cuts away the bands above and below the canvas and writes the rest as JPEG at quality
     * 100. Example: 1080x1920 with margins of 420 saves 1080x1080. Returns false on any error.
     */
    public final boolean saveScreenshot(String filePath) {
        boolean bitmapSaved;
        try {
            View topView = getWindow().getDecorView();
            Bitmap tempBitmap = Bitmap.createBitmap(topView.getWidth(), topView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBitmap);
            Drawable bkg = topView.getBackground();
            if (bkg != null) {
                bkg.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            topView.draw(canvas);
            File outputFile = new File(filePath);
            // The crop starts at topMargin and is the screen height minus both margins, so it
            // matches the canvas band set by changeCollageRatio.
            Bitmap croppedBitmap = Bitmap.createBitmap(tempBitmap, 0, topMargin, topView.getWidth(), topView.getHeight() - (topMargin + bottomMargin));
            tempBitmap.recycle();
            try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            }
            croppedBitmap.recycle();
            System.gc();
            bitmapSaved = true;
        } catch (OutOfMemoryError oome) {
            oome.printStackTrace();
            bitmapSaved = false;
        } catch (Exception e) {
            e.printStackTrace();
            bitmapSaved = false;
        }
        return bitmapSaved;
    }

    /**
     * Deletes item files under items/. For a collage never saved under a name, every removed file
     * and every live item's file goes. For a named collage, removed files are deleted only when
     * their recorded selected flag is false, and live items' files only when their selected flag
     * is true.
     */
    final void deleteUnusedFiles() {
        try {
            String filePath;
            File imageFile;
            for (String fileName : deletableFiles.keySet()) {
                if ((collageFileName == null) || deletableFiles.get(fileName) == false) {
                    filePath = AppUtils.baseDir + "items/" + fileName;
                    imageFile = new File(filePath);
                    imageFile.delete();
                }
            }
            deletableFiles.clear();
            for (int index = 0; index < photoItems.size(); index++) {
                PhotoView tempItem = photoItems.get(index);
                if ((collageFileName == null) || (tempItem.selected)) {
                    if (tempItem.photoFileName != null) {
                        filePath = AppUtils.baseDir + "items/" + tempItem.photoFileName;
                        imageFile = new File(filePath);
                        imageFile.delete();
                    }
                }
            }
            for (int index = 0; index < stickerItems.size(); index++) {
                PhotoView tempItem = stickerItems.get(index);
                if ((collageFileName == null) || (tempItem.selected)) {
                    if (tempItem.photoFileName != null) {
                        filePath = AppUtils.baseDir + "items/" + tempItem.photoFileName;
                        imageFile = new File(filePath);
                        imageFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the canvas size and margins in pixels for a ratio mode, then moves the frame, PIP and
     * panel views to match. Examples on 1080x1920: mode 0 gives 1080x1080 with margins 420, mode 2
     * gives 1080x1500 with margins 210, and mode 3 gives 1080x810 with margins 555. Mode 1
     * subtracts 40 dp and 50 dp bars.
     */
    public final void changeCollageRatio(int tempMode) {
        DebugLog.logDebug("CollageEditor", "# changeCollageRatio mode = " + tempMode);
        switch (tempMode) {
            case 0://1:1
                collageMode = 0;
                topMargin = (AppMain.screenHeight - AppMain.screenWidth) / 2;
                bottomMargin = topMargin;
                canvasWidth = AppMain.screenWidth;
                canvasHeight = AppMain.screenWidth;
                break;
            case 1:
                collageMode = 1;
                topMargin = AppUtils.dpToPx(40.0F);
                bottomMargin = AppUtils.dpToPx(50.0F);
                canvasWidth = AppMain.screenWidth;
                canvasHeight = AppMain.screenHeight - (topMargin + bottomMargin);
                break;
            case 2:
                collageMode = 2;
                topMargin = (AppMain.screenHeight - AppMain.screenWidth) / 4;
                bottomMargin = topMargin;
                canvasWidth = AppMain.screenWidth;
                canvasHeight = AppMain.screenHeight - (topMargin * 2);
                break;
            case 3://4:3
                collageMode = 3;
                canvasWidth = AppMain.screenWidth;
                canvasHeight = (canvasWidth * 3) / 4;
                topMargin = (AppMain.screenHeight - canvasHeight) / 2;
                bottomMargin = topMargin;
                break;
            default://1:1
                collageMode = 0;
                topMargin = (AppMain.screenHeight - AppMain.screenWidth) / 2;
                bottomMargin = topMargin;
                canvasWidth = AppMain.screenWidth;
                canvasHeight = AppMain.screenWidth;
                break;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
        params.setMargins(0, topMargin, 0, bottomMargin);
        frameView.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) pipImageView.getLayoutParams();
        params.setMargins(0, topMargin, 0, bottomMargin);
        pipImageView.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) topPanel.getLayoutParams();
        // topPanel covers everything above the canvas: its bottom margin spans the canvas plus the
        // lower band. bottomPanel mirrors this from the top.
        params.setMargins(0, 0, 0, bottomMargin + canvasHeight);
        topPanel.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
        params.setMargins(0, topMargin + canvasHeight, 0, 0);
        bottomPanel.setLayoutParams(params);
        // An existing grid is rebuilt so its cells take the new margins and canvas size. Its
        // photos are carried over by changeCollageGridType.
        if (gridType >= 0) {
            changeCollageGridType(gridType);//update current collage grid type
        }
    }

    /**
     * Applies the cell margin and the background color to the grid cells.
     * @param borderMargin Grid margin size
     * @param borderColor Collage background color
     */
    public final void applyBorder(int borderMargin, int borderColor) {
        try {
            cellMargin = borderMargin;
            backgroundColor = borderColor;
            collageLayer.setBackgroundColor(backgroundColor);
            // Keys are read as 0..size()-1. Each cell gets cellMargin on inner sides and double on
            // outer edges, so two neighbours together leave the same gap as the outer border.
            // Example: cellMargin 9 gives 18 at the screen edge and 9 + 9 between cells.
            for (int index = 0; index < gridCells.size(); index++) {
                GridCell tempCell = gridCells.get(index);
                RelativeLayout tempLayout = (RelativeLayout) tempCell.view;
                RelativeLayout layoutBackground = (RelativeLayout) tempCell.getView();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tempLayout.getLayoutParams();
                int x = tempCell.getX();
                int y = tempCell.getY();
                int w = tempCell.getWidth();
                int h = tempCell.getHeight();

                int t = cellMargin;
                int l = cellMargin;
                int b = cellMargin;
                int r = cellMargin;

                if (y == topMargin) {
                    t = cellMargin * 2;
                }
                if (x == 0) {
                    l = cellMargin * 2;
                }
                // The height and width values act as bottom and right insets: a bottom equal to
                // bottomMargin marks a bottom-edge cell, and a right inset of 0 a right-edge cell.
                if (h == bottomMargin) {
                    b = cellMargin * 2;
                }
                if (w == 0) {
                    r = cellMargin * 2;
                }
                // A tagged cell is treated as free: it is inset by double the margin on every
                // side, and its tagged view takes the background colour.
                if (layoutBackground.getTag() != null) {
                    t = b = l = r = cellMargin * 2;
                    ViewGroup foreground = (ViewGroup) layoutBackground.getTag();
                    foreground.setBackgroundColor(backgroundColor);
                }
                l += x;
                t += y;
                r += w;
                b += h;
                layoutParams.setMargins(l, t, r, b);//left, top, right, bottom
                tempLayout.setLayoutParams(layoutParams);
                // The frame layer gets the same margins as the cell, so the border drawn by
                // image_frame lines up with the photo area.
                layoutBackground.setLayoutParams(layoutParams);
                if (!showBorder) {
                    layoutBackground.setBackgroundDrawable(null);
                } else {
                    layoutBackground.setBackgroundResource(R.drawable.image_frame);
                }
            }
            invalidateLayers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A dialog that is still showing is reused and only its message changes. Otherwise a new
     * non-cancelable spinner is created.
     */
    public final void showProgress(String message) {
        if ((progressDialog == null) || (!progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Returns the index of the cell containing the point, or -1. The scan runs from the highest
     * index down, so a cell built later, and drawn on top, wins where cells overlap. The
     * comparisons are strict, so a point exactly on a cell edge is outside it. Right and bottom
     * limits are screen size minus the cell's insets.
     */
    public final int findCellAt(int tempX, int tempY) {
        int cellIndex = -1;
        try {
            GridCell tempCell;
            int index = gridCells.size() - 1;
            while (index >= 0) {
                tempCell = gridCells.get(index);
                if ((tempX > tempCell.getX())
                        && (tempX < AppMain.screenWidth - tempCell.getWidth())
                        && (tempY > tempCell.getY())
                        && (tempY < AppMain.screenHeight - tempCell.getHeight())) {
                    cellIndex = index;
                    index = -1;
                }
                index--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellIndex;
    }

    /**
     * Only text stickers (mode 6) can be edited. The text screen gets the current text and colour
     * with DecoMode "Edit", and its result updates the same item under requestDecoText.
     */
    public final void editDecoText() {
        if ((selectedItem != null) && (selectedItem.getMode() == 6)) {
            Intent decoIntent = new Intent(instance, TextAdder.class);
            decoIntent.putExtra("DecoText", selectedItem.title);
            decoIntent.putExtra("TextColor", String.valueOf(selectedItem.textColor));
            decoIntent.putExtra("DecoMode", "Edit");
            instance.startActivityForResult(decoIntent, requestDecoText);
        }
    }

    /**
     * Rebuilds the collage for the given grid type; -1 switches back to a free collage.
     * @param selectedGrid Grid index
     */
    public final void changeCollageGridType(int selectedGrid) {
        int sourceIndex;
        DebugLog.logDebug("CollageEditor", "# changeCollageGridType ...");
        try {
            if (selectedItem != null) {
                selectedItem.setControlsVisible(false);
                selectedItem = null;
            }
            collageLayer.removeAllViews();
            for (Integer cellIndex : gridCells.keySet()) {
                GridCell tempCell = gridCells.get(cellIndex);
                tempCell.view.removeAllViews();
            }
            gridCells.clear();
            gridType = selectedGrid;
            selectedCell = -1;
            // Snapshots carry each photo's old cell in sourceIndex: -1 for off-grid photos. During
            // placement, -2 marks a photo already used.
            PhotoInfo[] cachedItems = new PhotoInfo[photoItems.size()];
            int tempCount = 0;
            for (PhotoView photoItem : photoItems) {
                cachedItems[tempCount] = new PhotoInfo(photoItem);
                tempCount++;
            }
            photoItems.clear();
            if (gridType >= 0) {
                int totalCells = gridLayouts[gridType].length;
                for (int index = 0; index < totalCells; index++) {
                    GridCell tempCell = new GridCell(this, index, gridType);
                    tempCell.view = createCell(tempCell.getX(), tempCell.getY(), tempCell.getWidth(), tempCell.getHeight(), tempCell.isFree());
                    gridCells.put(index, tempCell);
                }
                // photos keep their previous cell where it still exists
                for (int index = 0; index < cachedItems.length; index++) {
                    sourceIndex = cachedItems[index].sourceIndex;
                    // A photo keeps its cell only if that index exists in the new layout. It is
                    // marked used even when addItemToCell returns null.
                    if ((sourceIndex != -1) && (sourceIndex < totalCells)) {
                        PhotoView newItem = addItemToCell(cachedItems[index].thumbnail, cachedItems[index].mode, sourceIndex);
                        if (newItem != null) {
                            GridCell currentCell = gridCells.get(sourceIndex);
                            int x = currentCell.getX() + ((canvasWidth - (currentCell.getX() + currentCell.getWidth())) / 2);
                            int y = currentCell.getY() + ((AppMain.screenHeight - (currentCell.getY() + currentCell.getHeight())) / 2);
                            newItem.setTransform(cachedItems[index].rotation, cachedItems[index].scale, x, y);
                            newItem.setColorAdjustments(cachedItems[index].brightness, cachedItems[index].contrast, cachedItems[index].saturation, cachedItems[index].hue);
                            newItem.setBorder(cachedItems[index].borderWidth, cachedItems[index].borderColor);
                        }
                        cachedItems[index].sourceIndex = -2;
                    }
                }

                // empty cells are filled with photos that had no cell
                for (int currentCell = 0; currentCell < totalCells; currentCell++) {
                    GridCell tempCell = gridCells.get(currentCell);
                    if (tempCell.view.getChildCount() == 0) {
                        // Each still-empty cell takes the first unplaced off-grid photo, one per
                        // cell. Photos whose old cell index is beyond the new layout are not -1,
                        // so they skip this pass. Example: going from six cells to three, the
                        // photo from cell 4 becomes off-grid.
                        for (int rIndex = 0; rIndex < cachedItems.length; rIndex++) {
                            if (cachedItems[rIndex].sourceIndex == -1) {
                                PhotoView newItem = addItemToCell(cachedItems[rIndex].thumbnail, cachedItems[rIndex].mode, currentCell);
                                if (newItem != null) {
                                    int x = tempCell.getX() + ((canvasWidth - (tempCell.getX() + tempCell.getWidth())) / 2);
                                    int y = tempCell.getY() + ((AppMain.screenHeight - (tempCell.getY() + tempCell.getHeight())) / 2);
                                    newItem.setTransform(cachedItems[rIndex].rotation, cachedItems[rIndex].scale, x, y);
                                    newItem.setColorAdjustments(cachedItems[rIndex].brightness, cachedItems[rIndex].contrast, cachedItems[rIndex].saturation, cachedItems[rIndex].hue);
                                    newItem.setBorder(cachedItems[rIndex].borderWidth, cachedItems[rIndex].borderColor);
                                }
                                cachedItems[rIndex].sourceIndex = -2;
                                break;
                            }
                        }
                    }
                }
                // Every photo left unplaced stays in photoItems as an off-grid item with no view
                // and no menu button.
                for (int rIndex = 0; rIndex < cachedItems.length; rIndex++) {
                    if (cachedItems[rIndex].sourceIndex != -2) {
                        PhotoView tempItem = new PhotoView(this, null);
                        tempItem.showCenteredBitmap(cachedItems[rIndex].thumbnail, cachedItems[rIndex].mode, -1, 0, 0);
                        tempItem.setColorAdjustments(cachedItems[rIndex].brightness, cachedItems[rIndex].contrast, cachedItems[rIndex].saturation, cachedItems[rIndex].hue);
                        tempItem.setBorder(cachedItems[rIndex].borderWidth, cachedItems[rIndex].borderColor);
                        photoItems.add(tempItem);
                    }
                }
                collageLayer.setBackgroundColor(backgroundColor);
                titleIcon.setImageResource(R.drawable.icon_grid);
                titleText.setText("Grid Collage Editor");
            } else {
                if (backgroundPath != null) {
                    setCollageBackground(backgroundPath);
                } else {
                    setCollageBackground("bkgs/bas_01.png");
                }
                for (int index = 0; index < cachedItems.length; index++) {
                    PhotoView tempItem = addRandomItem(cachedItems[index].thumbnail, cachedItems[index].mode);
                    if (tempItem != null) {
                        tempItem.setColorAdjustments(cachedItems[index].brightness, cachedItems[index].contrast, cachedItems[index].saturation, cachedItems[index].hue);
                        tempItem.applyBorder(cachedItems[index].borderWidth, cachedItems[index].borderColor);
                    }
                }
                titleIcon.setImageResource(R.drawable.header_icon);
                titleText.setText("Free Collage Editor");
                gridGroup.setVisibility(View.GONE);
            }
            hasChanges = true;
            invalidateLayers();
            resetSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system content chooser for any image. The pick returns under requestGallery and is
     * added with addPhoto.
     */
    public final void pickPhoto() {
        try {
            Intent pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(pickIntent, "Select Photo"), requestGallery);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
        }
    }

    protected final void showPhotoMenu(final int menuX, final int menuY) {
        try {
            final Dialog menuDialog = new Dialog(this, R.style.DialogTheme);
            menuDialog.setContentView(R.layout.style_dialog);
            menuDialog.setCanceledOnTouchOutside(true);
            ViewGroup menuOption = (ViewGroup) menuDialog.findViewById(R.id.menu_background);
            menuOption.setOnClickListener(new BorderDialogListener(this, menuDialog));
            // The border option appears only in free collages and PIP, not in grids.
            if ((gridType == -1) || (pipMode)) {
                menuOption.setVisibility(View.VISIBLE);
            } else {
                menuOption.setVisibility(View.GONE);
            }
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.menu_about);
            menuOption.setOnClickListener(new BackgroundsPickerListener(this, menuDialog));
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.menu_share);
            menuOption.setOnClickListener(new FramesPickerListener(this, menuDialog));
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.effect);
            menuOption.setOnClickListener(new DecosPickerListener(this, menuDialog));
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.filter);
            menuOption.setOnClickListener(new OverlaysPickerListener(this, menuDialog));

            Window menuWindow = menuDialog.getWindow();
            WindowManager.LayoutParams layoutParams = menuWindow.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.x = menuX;
            layoutParams.y = menuY;
            menuDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The crop app needs a file, so a photo without one is first saved under items/ with a
     * timestamp name ending in "_CRP". The crop output goes to cropFilePath and is read back under
     * requestCrop. Devices without a crop activity get a toast. With nothing selected, the outer
     * catch shows the retry message.
     */
    public final void cropSelectedPhoto() {
        String filePath, dstPath;
        try {
            if (selectedItem.photoFileName == null) {//save photo first
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS'_CRP'");
                String photoTitle = dateFormat.format(new Date());
                selectedItem.photoFileName = photoTitle;
                filePath = AppUtils.baseDir + "items/" + selectedItem.photoFileName;
                ImageUtils.saveBitmap(selectedItem.bitmap, filePath);
            } else {
                filePath = AppUtils.baseDir + "items/" + selectedItem.photoFileName;
            }
            dstPath = cropFilePath;
            try {
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
                cropIntent.putExtra("crop", "true");
                cropIntent.putExtra("scale", true);

                Uri uriCrop = Uri.fromFile(new File(dstPath));
                cropIntent.putExtra("return-data", false);
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriCrop);
                startActivityForResult(cropIntent, requestCrop);
            } catch (ActivityNotFoundException anfe) {
                String errorMessage = "Whoops - your device doesn't support the crop photo!";
                Toast toast = Toast.makeText(instance, errorMessage, Toast.LENGTH_LONG);
                toast.show();
                anfe.printStackTrace();
            } catch (Exception cropEx) {
                Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
                cropEx.printStackTrace();
            }
        } catch (Exception ex) {
            Toast.makeText(instance, "Error occurred. Try again!", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Each of the four options has its own listener. The dialog opens with its bottom-left corner
     * offset by the given amounts.
     */
    protected final void showFrameMenu(final int menuX, final int menuY) {
        try {
            final Dialog menuDialog = new Dialog(this, R.style.DialogTheme);
            menuDialog.setContentView(R.layout.share);
            menuDialog.setCanceledOnTouchOutside(true);
            Button closeButton = (Button) menuDialog.findViewById(R.id.cancelBtn);
            closeButton.setOnClickListener(new FrameMenuCloseListener(this, menuDialog));
            ViewGroup menuOption = (ViewGroup) menuDialog.findViewById(R.id.share4);
            menuOption.setOnClickListener(new GridType0Listener(this, menuDialog));
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.share1);
            menuOption.setOnClickListener(new GridType1Listener(this, menuDialog));
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.share2);
            menuOption.setOnClickListener(new GridType2Listener(this, menuDialog));
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.share3);
            menuOption.setOnClickListener(new GridType3Listener(this, menuDialog));

            Window menuWindow = menuDialog.getWindow();
            WindowManager.LayoutParams layoutParams = menuWindow.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.x = menuX;
            layoutParams.y = menuY;
            menuDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any old capture is deleted first, so the file read under requestCamera can only come from
     * this capture.
     */
    public final void capturePhoto() {
        try {
            File photoFile = new File(camPhotoPath);
            if (photoFile.exists()) {
                photoFile.delete();
            }
            Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camPhotoPath)));
            camIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(camIntent, requestCamera);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
        }
    }

    protected final void showDecoMenu(final int menuX, final int menuY) {
        try {
            final Dialog menuDialog = new Dialog(this, R.style.DialogTheme);
            menuDialog.setContentView(R.layout.sticker_dialog);
            menuDialog.setCanceledOnTouchOutside(true);
            Button closeButton = (Button) menuDialog.findViewById(R.id.cancelBtn);
            closeButton.setOnClickListener(new CloseOnlyListener(this, menuDialog));
            ViewGroup menuOption = (ViewGroup) menuDialog.findViewById(R.id.cloudsbtn);
            menuOption.setOnClickListener(new GridsButtonListener(this, menuDialog));
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.texterbtn);
            menuOption.setOnClickListener(new ClearGridListener(this, menuDialog));
            // Both grid-only options are shown only when the collage is a grid and not PIP.
            if (!pipMode && (gridType != -1)) {
                menuOption.setVisibility(View.VISIBLE);
            } else {
                menuOption.setVisibility(View.GONE);
            }
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.decobtn);
            menuOption.setOnClickListener(new AddTextListener(this, menuDialog));
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.galbtn);
            menuOption.setOnClickListener(new LayoutDialogListener(this, menuDialog));
            if (!pipMode && (gridType != -1)) {
                menuOption.setVisibility(View.VISIBLE);
            } else {
                menuOption.setVisibility(View.GONE);
            }

            Window menuWindow = menuDialog.getWindow();
            WindowManager.LayoutParams layoutParams = menuWindow.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.x = menuX;
            layoutParams.y = menuY;
            menuDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redrawing these two layers is how every change made here becomes visible.
     */
    public final void invalidateLayers() {
        collageLayer.invalidate();
        topLayer.invalidate();
    }

    /**
     * Free photos and stickers are removed as the last element of their list, which relies on
     * onTouchEvent having moved the selected item to the end. Grid photos are found by cell id,
     * and their cell view is emptied. A non-deco item's file name is recorded in deletableFiles
     * with its selected flag for deleteUnusedFiles.
     */
    public final void removeSelectedItem() {
        if (selectedItem != null) {
            try {
                selectedItem.setControlsVisible(false);
                if (selectedItem.isDecoMode()) {
                    stickerLayer.removeView(selectedItem);
                    int selectedItemIndex = stickerItems.size() - 1;
                    stickerItems.remove(selectedItemIndex);
                } else if (gridType != -1) {
                    int cellIndex = selectedItem.getId();
                    ViewGroup backgroundLayout = gridCells.get(cellIndex).view;
                    backgroundLayout.removeAllViews();
                    for (int index = 0; index < photoItems.size(); index++) {
                        PhotoView tempItem = photoItems.get(index);
                        if (tempItem.getId() == cellIndex) {
                            photoItems.remove(index);
                            index = photoItems.size();
                        }
                    }
                } else {
                    collageLayer.removeView(selectedItem);
                    int selectedItemIndex = photoItems.size() - 1;
                    photoItems.remove(selectedItemIndex);
                }
                selectedItem.recycleBitmap();
                String fileName;
                if (selectedItem.photoFileName != null) {
                    if (!selectedItem.isDecoOnly()) {
                        fileName = AppUtils.baseDir + "items/" + selectedItem.photoFileName;
                        deletableFiles.put(selectedItem.photoFileName, selectedItem.selected);
                    }
                }
                selectedItem = null;
                previousItem = null;
                hasChanges = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the lowest-numbered cell whose view has no children, or -1 when every cell is filled
     * or no grid exists.
     */
    public final int findEmptyCell() {
        int cellIndex = -1;
        try {
            int index = 0;
            while (index < gridCells.size()) {
                GridCell tempCell = gridCells.get(index);
                if (tempCell.view.getChildCount() == 0) {
                    cellIndex = index;
                    index = gridCells.size();
                }
                index++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellIndex;
    }

    protected final void showPipMenu(final int menuX, final int menuY) {
        // The shared and viewed file is the saved collage file in AppMain.photoDir, named by
        // collageFileName.
        String filePath = AppMain.photoDir + collageFileName;
        try {
            final Dialog menuDialog = new Dialog(this, R.style.DialogTheme);
            menuDialog.setContentView(R.layout.popup_menu);
            menuDialog.setCanceledOnTouchOutside(true);
            Button cancelButton = (Button) menuDialog.findViewById(R.id.cancelBtn);
            cancelButton.setOnClickListener(new CancelShapesListener(this, menuDialog));
            ViewGroup shareOption = (ViewGroup) menuDialog.findViewById(R.id.homebtn);
            shareOption.setOnClickListener(new WallpaperResultListener(this, menuDialog, filePath));
            ViewGroup menuOption = (ViewGroup) menuDialog.findViewById(R.id.sharebtn);
            menuOption.setVisibility(View.VISIBLE);
            menuOption.setOnClickListener(new ShareClickListener(this, menuDialog, filePath));
            menuOption = (ViewGroup) menuDialog.findViewById(R.id.savebtn);
            menuOption.setVisibility(View.GONE);
            shareOption = (ViewGroup) menuDialog.findViewById(R.id.viewbtn);
            shareOption.setOnClickListener(new SharePhotoListener(this, menuDialog, filePath));

            Window menuWindow = menuDialog.getWindow();
            WindowManager.LayoutParams layoutParams = menuWindow.getAttributes();
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.x = menuX;
            layoutParams.y = menuY;
            menuDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats resetSelection step by step: the selection and menus are cleared, and the
     * highlighted cell returns to its normal frame.
     */
    public final void clearSelection() {
        try {
            selectedItem = null;
            itemMenuButton.setVisibility(View.GONE);
            menuPanel.setVisibility(View.GONE);
            hideToolbar();
            if ((gridType >= 0) && (selectedCell != -1)) {
                ViewGroup cellGroup = gridCells.get(selectedCell).getView();
                if (!showBorder) {
                    cellGroup.setBackgroundDrawable(null);
                } else {
                    cellGroup.setBackgroundResource(R.drawable.image_frame);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a grey cell layout and a frame layout above it with the same margins, both added to
     * collageLayer. The frame layout is stored as the cell's tag. The cell layout is returned and
     * becomes GridCell.view, where addItemToCell puts photos. The insets follow the same edge rule
     * as applyBorder.
     */
    private ViewGroup createCell(int x, int y, int width, int height, boolean isFree) {
        RelativeLayout cellLayout = new RelativeLayout(this);
        RelativeLayout backgroundLayout = new RelativeLayout(this);
        try {
            cellLayout.setBackgroundColor(Color.parseColor("#b2b2b2"));
            if (!showBorder) {
                backgroundLayout.setBackgroundDrawable(null);
            } else {
                backgroundLayout.setBackgroundResource(R.drawable.image_frame);
            }
            cellLayout.setTag(backgroundLayout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            int t = cellMargin;
            int b = cellMargin;
            int l = cellMargin;
            int r = cellMargin;
            if (y == topMargin) {
                t = cellMargin * 2;
            }
            if (x == 0) {
                l = cellMargin * 2;
            }
            if (height == bottomMargin) {
                b = cellMargin * 2;
            }
            if (width == 0) {
                r = cellMargin * 2;
            }
            // A free cell is inset by double the margin on all sides over a white backing view
            // placed at the raw insets. The backing view becomes the frame layout's tag.
            if (isFree) {
                t = b = l = r = cellMargin * 2;
                RelativeLayout freeBackground = new RelativeLayout(this);
                freeBackground.setBackgroundColor(Color.parseColor("#FFFFFF"));
                backgroundLayout.setTag(freeBackground);
                RelativeLayout.LayoutParams bkParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bkParams.setMargins(x, y, width, height);
                collageLayer.addView(freeBackground, bkParams);
            }
            layoutParams.setMargins(l + x, t + y, r + width, b + height);//left, top, right, bottom
            collageLayer.addView(cellLayout, layoutParams);
            collageLayer.addView(backgroundLayout, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellLayout;
    }

    public final void showRatioDialog() {
        final Dialog ratioDialog = new Dialog(this, R.style.DialogTheme);
        ratioDialog.setContentView(R.layout.background_dialog);
        Button closeButton = (Button) ratioDialog.findViewById(R.id.cancelBtn);
        closeButton.setOnClickListener(new CloseDialogListener(this, ratioDialog));
        RadioGroup rg = (RadioGroup) ratioDialog.findViewById(R.id.radioGroup);
        // The radio group's listener receives the dialog, so it can apply a choice and close it.
        rg.setOnCheckedChangeListener(new GridTypeRadioListener(this, ratioDialog));
        ratioDialog.show();
    }

    public final void showBorderDialog(int borderMargin, int borderColor) {
        DebugLog.logDebug("CollageEditor", "# showPhotoBorderDialog ...");
        final Dialog borderDialog = new Dialog(this, R.style.DialogTheme);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup borderLayout = (ViewGroup) inflater.inflate(R.layout.grid_margin, null);
        // Dialog size in dp, converted with rounding. Example: density 3.0 gives 780x900 pixels.
        int width = (int) (260 * AppMain.density + 0.5f);
        int height = (int) (300 * AppMain.density + 0.5f);
        borderDialog.addContentView(borderLayout, new ViewGroup.LayoutParams(width, height));
        TextView popupMessage = (TextView) borderDialog.findViewById(R.id.poptitle);
        popupMessage.setText("Grid border");
        ImageView colorView = (ImageView) borderDialog.findViewById(R.id.activityView);
        colorView.setBackgroundColor(borderColor);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) colorView.getLayoutParams();
        // The colour swatch is twice the margin wide, so it previews the gap between two cells.
        layoutParams.width = (int) (borderMargin * 2.0F);
        colorView.setLayoutParams(layoutParams);
        Button closeButton = (Button) borderDialog.findViewById(R.id.cancelBtn);
        closeButton.setOnClickListener(new BorderDialogCloseListener(this, borderDialog));

        final CheckBox borderCheckBox;
        borderCheckBox = (CheckBox) borderDialog.findViewById(R.id.sharePhoto);
        borderCheckBox.setChecked(showBorder);

        final ColorWheelView colorWheel = new ColorWheelView(this, borderColor);
        colorWheel.setListener(new BackgroundColorListener(this, colorView));
        ViewGroup.LayoutParams cwParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup pickerPanel = (ViewGroup) borderDialog.findViewById(R.id.alphaSeekBar);
        pickerPanel.addView(colorWheel, cwParams);
        final SeekBar seekBar = (SeekBar) borderDialog.findViewById(R.id.marginBar);
        seekBar.setOnSeekBarChangeListener(new WidthSeekListener(this, colorView));

        // Free collages allow margins up to 50 and grids up to 20. The current margin then sets
        // the starting position.
        if (gridType == -1) {
            seekBar.setMax(50);
        } else {
            seekBar.setMax(20);
        }
        seekBar.setProgress(borderMargin);
        seekBar.invalidate();
        Button applyButton = (Button) borderDialog.findViewById(R.id.okBtn);
        applyButton.setOnClickListener(new ApplyGridListener(this, borderDialog, borderCheckBox, seekBar, colorWheel));
        borderDialog.show();
    }

    /**
     * Hides the tool submenu and restores the toolbar's plain background. This is also called by
     * the selection resets.
     */
    public final void hideToolbar() {
        try {
            toolbarLayer.setBackgroundResource(R.drawable.toolbarborderbg);
            hiddenPanel.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the selected photo as the background. A photo without a file is first saved under
     * items/ with a millisecond timestamp name, because both background setters load from a path.
     * With nothing selected, the catch shows an error toast.
     */
    public final void saveSelectedItem() {
        try {
            String filePath;
            if (selectedItem.photoFileName == null) {
                selectedItem.photoFileName = "PIT_" + System.currentTimeMillis();
                filePath = AppUtils.baseDir + "items/" + selectedItem.photoFileName;
                ImageUtils.saveBitmap(selectedItem.bitmap, filePath);
            } else {
                filePath = AppUtils.baseDir + "items/" + selectedItem.photoFileName;
            }
            if (pipMode) {
                setPipBackground(filePath);
            } else {
                setCollageBackground(filePath);
            }
        } catch (Exception e) {
            Toast.makeText(instance, "Error occurred!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Free photos take the new bitmap through replaceBitmap and grid photos through updateBitmap.
     * Mode 2 marks the change, as 3 does for the second effect and 1, 4, 5 and 6 do for crop,
     * shape, sticker and text.
     */
    public final void applyEffectToSelected() {
        try {
            Bitmap effectBitmap = ImageUtils.applyEffect(selectedItem.bitmap);
            if (effectBitmap != null) {
                if (gridType == -1) {
                    selectedItem.replaceBitmap(effectBitmap, 2);
                } else {
                    selectedItem.updateBitmap(effectBitmap, 2);
                }
                hasChanges = true;
            } else {
                Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(instance, "Error occurred!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public final void applyAltEffectToSelected() {
        try {
            Bitmap effectBitmap = ImageUtils.applyAltEffect(selectedItem.bitmap);
            if (effectBitmap != null) {
                if (gridType == -1) {
                    selectedItem.replaceBitmap(effectBitmap, 3);
                } else {
                    selectedItem.updateBitmap(effectBitmap, 3);
                }
                hasChanges = true;
            } else {
                Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(instance, "Error occurred!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Any dialog still showing is closed first, so only one spinner is up at a time. The new one
     * cannot be dismissed by the user.
     */
    public final void showBusyDialog() {
        if (busyDialog != null && busyDialog.isShowing()) {
            busyDialog.dismiss();
        }
        busyDialog = new Dialog(instance, R.style.DialogTheme);
        ProgressBar progressBar1 = new ProgressBar(instance);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        busyDialog.addContentView(progressBar1, layoutParams);
        busyDialog.setCancelable(false);
        busyDialog.show();
    }

    /**
     * Safe to call without a dialog showing. The field is nulled so the next showBusyDialog builds
     * a new one.
     */
    public final void dismissBusyDialog() {
        if (busyDialog != null) {
            busyDialog.dismiss();
        }
        busyDialog = null;
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
