/*
 * Shows a colour wheel with saturation-value, saturation, opacity and value bars, and displays the
 * current colour's red, green, blue and alpha numbers as the user adjusts it. On the button press
 * it sends the chosen colour to the listener together with the key given at construction, then
 * closes. The initial colour is applied in onCreate, once the views exist.
 */
package se.privafen.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import java.io.Serializable;

import se.privafen.R;

public class ColorPickerDialog extends Dialog implements ColorPicker.OnColorChangedListener, View.OnClickListener {
	private static final String tag = "ColorPickerDialog";

	private	ColorPicker	picker;
	private SVBar svBar;
	private OpacityBar opacityBar;
	private SaturationBar mSaturationBar;
	private ValueBar valueBar;

	private android.widget.Button btn_changecolor;
	private TextView tv_redvalue, tv_greenvalue, tv_bluevalue, tv_alphavalue;
	private String mKey;
	private OnColorChangedListener mListener;
	private int mInitialColor;
	private int mDefaultColor;

	/**
	 * The key given to the dialog is handed back unchanged with each colour.
	 */
	public interface OnColorChangedListener extends Serializable {
		void colorChanged(String key, int color);
	}

	public ColorPickerDialog(Context context, OnColorChangedListener listener, String key, int initialColor, int defaultColor) {
		super(context);
		mListener = listener;
		mKey = key;
		mInitialColor = initialColor;
		mDefaultColor = defaultColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picker = null;
		btn_changecolor = null;
		// The layout must be set before initViews, whose findViewById calls depend on it, and
		// setColor runs only after the bars are attached to the picker.
		setContentView(R.layout.colorpicker_new);
		initViews();
		picker.setColor(mInitialColor);
		setTitle("Color Picker");
	}
	
	private void initViews() 
	{
		picker = (ColorPicker) findViewById(R.id.picker);
	    svBar = (SVBar) findViewById(R.id.svbar);
	    mSaturationBar = (SaturationBar) findViewById(R.id.saturationbar);
	    opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
	    valueBar = (ValueBar) findViewById(R.id.valuebar);

	    picker.addSVBar(svBar);
	    picker.addSaturationBar(mSaturationBar);
	    picker.addOpacityBar(opacityBar);
	    picker.addValueBar(valueBar);

	    picker.setOnColorChangedListener(this);

	    tv_redvalue = (TextView) findViewById(R.id.tv_redvalue);
	    tv_greenvalue = (TextView) findViewById(R.id.tv_greenvalue);
	    tv_bluevalue = (TextView) findViewById(R.id.tv_bluevalue);
	    tv_alphavalue = (TextView) findViewById(R.id.tv_alphavalue);
	    
	    btn_changecolor = (android.widget.Button) findViewById(R.id.btn_changecolor);
	    btn_changecolor.setOnClickListener(this);
	}

	/**
	 * Scales components from 0..1 to 0..255 by truncation, with alpha fixed at 255. For example,
	 * red 0.5 gives (int) 127.5 = 127.
	 */
	public static int getAndroidIntRepresentation(RgbColor rgbColor) {
		return Color.argb(255, (int) (255*rgbColor.getRed()), (int) (255*rgbColor.getGreen()), (int) (255*rgbColor.getBlue()));
	}
	
	@Override
	public void onColorChanged(int color) {		
		Log.d(tag,"onClolorChanged() : "+color);
		updateUi(color);
	}

	/**
	 * The null checks let this run even before initViews has found the text views.
	 */
	private void updateUi(int color) {
		if (tv_redvalue != null) tv_redvalue.setText(String.valueOf(Color.red(color)));
		if (tv_greenvalue != null) tv_greenvalue.setText(String.valueOf(Color.green(color)));
		if (tv_bluevalue != null) tv_bluevalue.setText(String.valueOf(Color.blue(color)));
		if (tv_alphavalue != null) tv_alphavalue.setText(String.valueOf(Color.alpha(color)));
	}

	@Override
	public void onClick(View v) {
		notifyColor();
		dismiss();
	}

	private void notifyColor() {
	    int color =  picker.getColor();
		// Rebuilding the colour from its four components gives the same ARGB value as the picker's
		// colour, alpha included.
		mListener.colorChanged(mKey, Color.argb(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)));
	}
}
