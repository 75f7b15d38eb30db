/*
 * Presents and edits the style of the current layer as a preference screen. onCreate loads the
 * preference layout, wires the save, clone and delete buttons, and gives each preference a
 * listener that passes the edited value to the shared InteractionLayers object. The preference
 * framework never stores the values itself: every change listener returns false and then calls
 * setLayerValues, which rereads every displayed value from InteractionLayers. That object is
 * therefore the one source of what the screen shows. onStart and onPause report the screen opening
 * and closing to the same object.
 */
package se.privafen.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import se.privafen.R;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.PrivafenApplication;
import se.privafen.ctrl.InteractionLayers;
import se.privafen.ui.ColorPickerDialog.OnColorChangedListener;
import se.privafen.what.LineType;

public class LayersActivity extends SherlockPreferenceActivity {

	/**
	 * Set from the application's Container in onCreate before setLayerValues first runs. Every
	 * listener, setLayerValues and onStart depend on it, so moving the assignment below the first
	 * setLayerValues call would throw a NullPointerException.
	 */
	private InteractionLayers interactionLayers;

	/**
	 * Casts the Application to PrivafenApplication, so this screen throws ClassCastException when
	 * run under any other application class.
	 */
	public Container getContainer() {
		return ((PrivafenApplication)getApplication()).getContainer();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences must be inflated before setLayerValues and the findPreference lookups
		// below, because all of them expect these keys to exist.
		addPreferencesFromResource(R.layout.layers_prefs);
		setContentView(R.layout.layers);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		interactionLayers = getContainer().getInteractionLayers();
		// Fills the screen once from the current layer before any listener can fire.
		setLayerValues();
		
		Button b = (Button)findViewById(R.id.layers_save);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saving needs no extra step, because each edit has already been passed to
				// InteractionLayers by its listener; the button only closes the screen.
				finish();
			}
		});
		
		Button bClone = (Button)findViewById(R.id.layers_clone);
		bClone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    // Set an EditText view to get user input 
				final EditText input = new EditText(LayersActivity.this);
			    
			    /* Clone dialog */ 
			    new AlertDialog.Builder(LayersActivity.this)
			    .setTitle("Clone Layer")
			    .setMessage("Enter name of new layer")
			    .setView(input)
			    .setPositiveButton("Clone", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				        Editable value = input.getText();
				        // The typed text is the new layer's name. Only when cloning succeeds is
				        // the screen refreshed from InteractionLayers; otherwise the fields keep
				        // showing the previous values.
				        boolean wasCloned = interactionLayers.selectCloneLayer(value.toString());
				        if ( wasCloned) {
				        	setLayerValues();
				        	dialog.cancel();
				        }
				    }
			    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	dialog.cancel();
				    }
			    }).show();
			}
		});	
		
		Button bDelete = (Button)findViewById(R.id.layers_delete);
		bDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    new AlertDialog.Builder(LayersActivity.this)
			    .setTitle("Delete Layer")
			    .setMessage("Are you sure you want to delete this layer?")
			    .setCancelable(false)
			    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				        // On success the screen closes instead of refreshing, since the layer it
				        // was editing is gone. On failure it stays open and the layer is
				        // unchanged.
				        boolean wasDeleted = interactionLayers.selectDeleteLayer();
				        if ( wasDeleted) {
				        	Log.d("Privafen", "Layer was deleted!!!!");
				        	LayersActivity.this.finish();
				        } else {
				        	Log.d("Privafen", "Layer was NOT deleted!!!!");
				        	dialog.cancel();
				        }
				    }
			    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				        dialog.cancel();
				    }
			    }).show();
			}
		});	
		
		
	    EditTextPreference layerNamePref = (EditTextPreference)findPreference("layerName");
	    layerNamePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		    	// Returning false below stops the framework from storing newValue itself.
		    	// setLayerValues then resets the title and text from InteractionLayers, so the
		    	// screen shows the name as that object kept it.
		    	interactionLayers.setNewLayerName(newValue.toString());
				setLayerValues();
		    	return false;
			}
		});
	    
	    
	    Preference color = findPreference("color");
	    color.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
			    OnColorChangedListener cpd = new OnColorChangedListener() {
					// The picker returns an Android int color. Each 0–255 channel is scaled to
					// 0.0–1.0: red 255 gives 1.0 and green 128 gives about 0.502. Only red, green
					// and blue are passed on; alpha is dropped.
					public void colorChanged(String key, int color) {
				    	double red = android.graphics.Color.red(color) / 255.0;
				    	double green = android.graphics.Color.green(color) / 255.0;
				    	double blue = android.graphics.Color.blue(color) / 255.0;
						interactionLayers.setLayerColorBrush(red, green, blue);
						setLayerValues();
					}
			    };
			    // The dialog opens with the layer's current brush, converted to Android's int
			    // form.
			    RgbColor b = interactionLayers.getLayerColorBrush();
			    int color = ColorPickerDialog.getAndroidIntRepresentation(b);
			    ColorPickerDialog dia = new ColorPickerDialog(LayersActivity.this, cpd, "key", color, 0);
			    dia.show();
				return false;
			}
		});
	    
	    EditTextPreference transparent = (EditTextPreference)findPreference("transparent");
	    transparent.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		    	// Transparency, draw priority, line width, pattern length and text height are all
		    	// passed on as raw text. Any parsing is left to InteractionLayers, and the
		    	// redisplay shows what it made of the input.
		    	interactionLayers.setLayerColorTransparent(newValue.toString());
				setLayerValues();
		    	return false;
			}
		});
	    
		CheckBoxPreference invertColorAtExport = (CheckBoxPreference)findPreference("invertColorAtExport");
		invertColorAtExport.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		    	// A CheckBoxPreference delivers its new state as a Boolean, which is why the cast
		    	// holds. Like the other listeners, this one returns false and leaves
		    	// setLayerValues to set the check mark.
		    	interactionLayers.setInvertColorAtExport((Boolean)newValue );
				setLayerValues();
		    	return false;
			}
		});
		
		
		
	    EditTextPreference drawPrio = (EditTextPreference)findPreference("drawPrio");
	    drawPrio.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		    	interactionLayers.setDrawPrio(newValue.toString());
				setLayerValues();
		    	return false;
			}
		});
		
		
		
		
		
		
		
	    CheckBoxPreference lineRelativeCheckBox = (CheckBoxPreference)findPreference("lineRelativeCheckBox");
	    lineRelativeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		    	interactionLayers.setLineWidthIsRelative((Boolean)newValue);
				setLayerValues();
		    	return false;
			}
		});
		
	    EditTextPreference lineWidth = (EditTextPreference)findPreference("lineWidth");
	    lineWidth.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		    	interactionLayers.setLineWidthText(newValue.toString());
				setLayerValues();
		    	return false;
			}
		});
		
	    ListPreference lineType = (ListPreference)findPreference("lineType");
	    lineType.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		    	// The value is always one of the LineType names, because setLayerValues uses those
		    	// names both as entries and as entry values.
		    	interactionLayers.setLineTypeName(newValue.toString());
				setLayerValues();
		    	return false;
			}
		});
		
	    CheckBoxPreference linePatternLengthRelative = (CheckBoxPreference)findPreference("linePatternLengthRelative");
	    linePatternLengthRelative.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		    	interactionLayers.setLinePatternLengthRelative((Boolean)newValue);
				setLayerValues();
		    	return false;
			}
		});
		
	    EditTextPreference linePatternLength = (EditTextPreference)findPreference("linePatternLength");
	    linePatternLength.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		    	interactionLayers.setLinePatternLength(newValue.toString());
				setLayerValues();
		    	return false;
			}
		});
		
		
		
		
	    CheckBoxPreference textRelativeCheckbox = (CheckBoxPreference)findPreference("textRelativeCheckbox");
	    textRelativeCheckbox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		    	interactionLayers.setTextHeightIsRelative((Boolean)newValue);
				setLayerValues();
		    	return false;
			}
		});
		
	    EditTextPreference textHeight = (EditTextPreference)findPreference("textHeight");
	    textHeight.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		    	interactionLayers.setTextHeightText(newValue.toString());
				setLayerValues();
		    	return false;
			}
		});
	}
	
	/**
	 * Copies every value shown on the screen from InteractionLayers into the preferences. It runs
	 * after creation and after every edit, clone or colour pick, so each preference reflects the
	 * model rather than what the user typed.
	 */
	private void setLayerValues() {
		
		{
	    	// Layer name 
		    EditTextPreference layerNamePref = (EditTextPreference)findPreference("layerName");
		    // The name is used both as the title and as the edit text, so the edit dialog opens
		    // prefilled.
		    layerNamePref.setTitle(interactionLayers.getLayerName());
		    layerNamePref.setText(interactionLayers.getLayerName());
		}
	    
		{
		    // Color
		    Preference color = findPreference("color");
		    // Only the colour's name is shown, as the title; the colour itself is read separately
		    // when the picker opens.
		    color.setTitle(interactionLayers.getColorName());
		    
		    EditTextPreference transparent = (EditTextPreference)findPreference("transparent");
		    transparent.setText(interactionLayers.getLayerColorTransparent());
		    
		    CheckBoxPreference invertColorAtExport = (CheckBoxPreference)findPreference("invertColorAtExport");
		    invertColorAtExport.setChecked(interactionLayers.useInvertColorAtExport());
		}
		
		{
		    // Draw priority
		    EditTextPreference drawPrio = (EditTextPreference)findPreference("drawPrio");
		    drawPrio.setText(interactionLayers.getDrawPrio());
		}
		
		
		{	
			// Line
		    CheckBoxPreference lineRelativeCheckBox = (CheckBoxPreference)findPreference("lineRelativeCheckBox");
		    lineRelativeCheckBox.setChecked(interactionLayers.isLineWidthIsRelative());
		    
		    EditTextPreference lineWidth = (EditTextPreference)findPreference("lineWidth");
		    lineWidth.setText(interactionLayers.getLineWidthText());
		    // The summary also comes from InteractionLayers, so it follows changes to the relative
		    // setting and to the width.
		    lineWidth.setSummary(interactionLayers.getLineWidthSummery());
		    
		    ListPreference lineType = (ListPreference)findPreference("lineType");
		    // Entries and entry values use the same name array, so the value stored by the list is
		    // the displayed name itself. setValue then selects the layer's current type, which is
		    // shown as selected only if it is one of those names.
		    lineType.setEntries(LineType.getLineTypeNames());
		    lineType.setEntryValues(LineType.getLineTypeNames());
		    lineType.setValue(interactionLayers.getLineTypeName());
		    
		    CheckBoxPreference linePatternLengthRelative = (CheckBoxPreference)findPreference("linePatternLengthRelative");
		    linePatternLengthRelative.setChecked(interactionLayers.isLinePatternLengthRelative());
		    
		    EditTextPreference linePatternLength = (EditTextPreference)findPreference("linePatternLength");
		    linePatternLength.setText(interactionLayers.getLinePatternLength());
		}
	    
		
	    {
	    	// Text
		    CheckBoxPreference textRelativeCheckbox = (CheckBoxPreference)findPreference("textRelativeCheckbox");
		    textRelativeCheckbox.setChecked(interactionLayers.isTextHeightIsRelative());
		    
		    EditTextPreference textHeight = (EditTextPreference)findPreference("textHeight");
		    textHeight.setText(interactionLayers.getTextHeightText());
		    textHeight.setSummary(interactionLayers.getTextHeightSummery());
	    }
	    
	}

	
	
	@Override
	public void onStart() {
		super.onStart();
		// Tells InteractionLayers the screen is visible. onStart runs after onCreate, so the field
		// is already set.
		interactionLayers.userOpened();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Reports the screen as closed on every pause, which includes the pause before finishing
		// through the save or delete paths.
		interactionLayers.userClosed();
	}
	    
}
