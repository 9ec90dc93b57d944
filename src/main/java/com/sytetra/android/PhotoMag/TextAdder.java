/*
 * Screen for entering decoration text and choosing its font, style thumbnail and color, with a
 * live preview. onCreate reads the launch extras, including the existing text and color in Edit
 * mode, then starts LoadFontsTask. The text panel stays hidden until setupControls shows it and
 * wires the input, color wheel, font spinner and buttons. setupStyleThumbnails adds one button for
 * each style name, using the fontThumbnails entry at the same index. applyPreview copies the text,
 * the typeface chosen by fontIndex and the color onto previewText, and onDestroy recycles the
 * thumbnails.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytetra.android.ads.AdsManager;
import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class TextAdder extends Activity 
{
	/**
	 * Set in onCreate and used as the context for the busy dialog.
	 */
	public static TextAdder currentInstance = null;
	public ViewGroup textPanel;
	TextView previewText;
	private EditText textInput;
	CheckBox checkBox;
	public ViewGroup fontPanel;
	/**
	 * Indexed in step with styleNames; setupStyleThumbnails and onDestroy read entry i for each
	 * style name, so the array needs at least that many entries.
	 */
	public Bitmap[] fontThumbnails;
	
	public List<String> styleNames = new ArrayList<String>(); 
	public List<String> fontNames = new ArrayList<String>();
	
	/**
	 * Replaced in onCreate by the DecoMode extra, which may leave it null.
	 */
	public String decoMode = "Edit";
	public ImageButton selectedButton = null;
	public int selectedIndex = 0;
	public String text = null;
	/**
	 * -1 means no font has been chosen; loadTypeface then falls back to the default typeface, and
	 * getFontFileName returns its fixed default name.
	 */
	public int fontIndex = -1;
	/**
	 * Replaced by the parsed TextColor extra in Edit mode.
	 */
	public int textColor = Color.BLACK;
	
	private ProgressDialog progressDialog = null;
	private Dialog busyDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_main);
		
		currentInstance = this;		
		textPanel = (ViewGroup) findViewById(R.id.textPanel);
        textPanel.setVisibility(View.GONE);
        
        try
        {
        	// If there are no extras, the null bundle throws here, the catch logs it, and
        	// LoadFontsTask is never started.
        	Bundle bundle = getIntent().getExtras();
            decoMode = (String) bundle.get("DecoMode");
            if(decoMode != null && decoMode.equals("Edit"))
            {
            	text = (String)bundle.get("DecoText");
                // The color arrives as a decimal string; for example, "-16777216" parses to opaque
                // black. A non-numeric value throws, which also skips starting LoadFontsTask.
                textColor = Integer.parseInt((String) bundle.get("TextColor"));
            }
            
        	DebugLog.logDebug("TextAdder", "## doLoadAssetFiles() ...");
     		(new LoadFontsTask(this)).execute();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
	}
	
	// falls back to the default typeface if the font asset can't be loaded
	private Typeface loadTypeface()
    {
		Typeface typeface;
		try
		{
			AssetManager assetManager = getAssets();
			// For example, the name "Serif" gives "fonts/Serif.ttf"; an index outside fontNames or
			// a missing asset throws and takes the fallback below.
			String fontFile = "fonts/"+fontNames.get(fontIndex)+".ttf";
			typeface = Typeface.createFromAsset(assetManager, fontFile);	
		}
		catch (Exception e)
		{
			typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		}
		
		return typeface;
    }
	
	public final void setupControls()
	{
		textPanel.setVisibility(View.VISIBLE);
		
		previewText = (TextView) findViewById(R.id.previewText);
        
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        
        textInput = (EditText) findViewById(R.id.textInput);
        textInput.addTextChangedListener(new TextChangeWatcher(this));
        // Set after the watcher is added, so the watcher also sees the initial text.
        textInput.setText(text);
        
        // create color wheel
    	ColorWheelView colorPalette = new ColorWheelView(this, Color.BLACK);
    	colorPalette.setListener(new ColorSelectListener(this));
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	ViewGroup viewColorPalette = (ViewGroup) findViewById(R.id.viewColorPalette);
    	viewColorPalette.addView(colorPalette, params);
    	
    	ViewGroup btnMyPhotosMag = (ViewGroup) findViewById(R.id.viewCloseButton);
        btnMyPhotosMag.setOnClickListener( new TextAdderCloseListener(this));
    	
    	final Button btnTextChoice = (Button) findViewById(R.id.btnTextChoice);
        btnTextChoice.setOnClickListener( new ConfirmClickListener(this));
    	
    	// Set spinner adapter
    	Spinner spinnerFont = (Spinner) findViewById(R.id.spinnerFont);
		ArrayAdapter<String> adapterMyFont = 
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterMyFont.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Entries are added in fontNames order, so spinner positions match fontNames indexes.
		for(int i=0; i<fontNames.size(); i++)
		{
			adapterMyFont.add(fontNames.get(i));
		}
		spinnerFont.setAdapter(adapterMyFont);
		spinnerFont.setOnItemSelectedListener(new SpinnerSelectListener(this, spinnerFont));
		// The selected view can be null before the spinner is laid out; in that case its color is
		// left unchanged.
		TextView t = (TextView) spinnerFont.getSelectedView();
		if (t != null)
		{
			t.setTextColor(Color.BLUE);
		}
	}
	
	// add font file thumbnail to the gallery view
	public final void setupStyleThumbnails()
	{
		fontPanel = (ViewGroup) findViewById(R.id.fontPanel);
		try
		{
			// add a thumbnail button per style
			int boxWidth = AppUtils.dpToPx(60);
			// Each box is 60x40 dp, and all buttons share one params object; the 5 left margin is
			// in raw pixels.
			int boxHeight = AppUtils.dpToPx(40);
			LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(boxWidth, boxHeight);
			boxParams.setMargins(5, 0, 0, 0);
			for(int i=0; i<styleNames.size(); i++)
			{
				ImageButton thButton = new ImageButton(this);
				thButton.setLayoutParams(boxParams);
				// The tag stores the style's position in styleNames, which is also its index in
				// fontThumbnails.
				thButton.setTag(i);
				thButton.setScaleType(ImageView.ScaleType.FIT_XY);
		    	// "NONE" uses a built-in drawable; every other style uses its thumbnail bitmap.
		    	if (styleNames.get(i).equals("NONE"))
		    	{
		    		thButton.setImageResource(R.drawable.f_none);
		    	}
		    	else
		    	{
		    		thButton.setImageBitmap(fontThumbnails[i]);
		    	}	    	
		    	thButton.setBackgroundResource(R.drawable.fontboxframe);		    	
		    	thButton.setOnClickListener(new BoxClickListener(this));    		
		    	fontPanel.addView(thButton);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * previewText is found in setupControls, so this must run after that method; a null text
	 * leaves the current preview text unchanged.
	 */
	public final void applyPreview() 
	{
		// apply text
		if (text != null)
		{
			previewText.setText(text);
		}
		
		// apply style
		Typeface typeface = loadTypeface();
    	previewText.setTypeface(typeface);
    	
    	// apply color
    	previewText.setTextColor(textColor);
	}
	
	/**
	 * A valid index gives the font name plus ".ttf", for example index 0 with ["Serif"] gives
	 * "Serif.ttf"; -1 or any out-of-range index gives the fixed default name.
	 */
	public final String getFontFileName()
	{
		if (fontIndex >= 0 && fontIndex < fontNames.size()){
			String fontName = fontNames.get(fontIndex);
			return fontName+".ttf";
		}
		
		return "AVniThufap3.ttf";
	}
	
	public final void showBusyDialog()
	{
		if(busyDialog!=null && busyDialog.isShowing())
			busyDialog.dismiss();
		busyDialog = new Dialog(currentInstance, 2131492864);			
		busyDialog.addContentView(new ProgressBar(currentInstance), 
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		busyDialog.setCancelable(false);
		busyDialog.show();
	}
    
	public final void hideBusyDialog()
    {
    	if(busyDialog!=null)
    		busyDialog.dismiss();
    	busyDialog = null;
    }
	
	@Override
    protected void onResume() 
	{	
	    super.onResume();	    
	    
	    // Requests the banner and a possible interstitial each time the screen returns.
	    AdsManager.showBanner(this, (ViewGroup) findViewById(R.id.viewBannerLayout));
	    AdsManager.maybeShowInterstitial(this);
	}
	
	@Override
    protected void onPause() 
    {		
    	super.onPause();    	    	    	
    	AdsManager.warmUp();
    }
	
	@Override
	protected void onDestroy() 
	{	
		super.onDestroy();
		
		// The catch is outside the loop, so the first failing entry stops it and the remaining
		// thumbnails are not recycled.
		try
		{
			// Release font thumbnails
			for(int i=0; i<styleNames.size(); i++)
	    	{	    	
				fontThumbnails[i].recycle();
				fontThumbnails[i] = null;
	    	}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
