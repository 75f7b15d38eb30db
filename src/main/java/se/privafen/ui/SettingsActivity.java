/*
 * Shows the application settings as a preference screen and routes every edit into the shared
 * InteractionSettings object taken from the application Container. onCreate loads the preference
 * layout, fills each field from InteractionSettings through setFieldsFromPreferences, and then
 * attaches a listener per preference key. Every listener writes the new value into
 * InteractionSettings, refreshes all fields from it, and returns false so the preference framework
 * does not store the value itself; InteractionSettings stays the single source of what is shown.
 * The background colour uses a ColorPickerDialog instead of a stock preference editor, and
 * changing the top action bar restarts the drawing activity. onStart and onPause report the screen
 * opening and closing to InteractionSettings.
 */
package se.privafen.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import se.privafen.R;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.PrivafenApplication;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.InteractionSettings;
import se.privafen.what.ValueTypeDegree;
import se.privafen.what.ValueTypeLength;

public class SettingsActivity extends SherlockPreferenceActivity {

	/**
	 * Obtained in onCreate before any listener can fire and read by every listener and by
	 * setFieldsFromPreferences.
	 */
	private InteractionSettings interactionSettings;
	private InteractionDraw interactionDraw;

	/**
	 * The Container lives on the Application object, so this activity and the drawing activity
	 * share the same settings instance.
	 */
	public Container getContainer() {
		return ((PrivafenApplication) getApplication()).getContainer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every key looked up below must exist in this resource with the matching preference type,
		// otherwise findPreference returns null or a cast fails and onCreate throws.
		addPreferencesFromResource(R.layout.configuration);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		interactionSettings = getContainer().getInteractionSettings();
		interactionDraw = getContainer().getInteractionDraw();
		// Must run after interactionSettings is assigned, because it reads every displayed value
		// from that object.
		setFieldsFromPreferences();

		Preference pref;

		pref = findPreference("backgroundColor");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Receives the picked colour and stores it as red, green and blue fractions, then
				// refreshes the screen so the title shows the new colour name.
				ColorPickerDialog.OnColorChangedListener cpd = new ColorPickerDialog.OnColorChangedListener() {

					@Override
					public void colorChanged(String key, int color) {
						// Each 0 to 255 channel is scaled to 0.0 to 1.0, e.g. a red of 255 becomes
						// 1.0 and 51 becomes 0.2.
						interactionSettings.setBackgroundColorBrush(Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0);
						setFieldsFromPreferences();
					}
				};
				RgbColor b = interactionSettings.getBackgroundColorBrush();
				// The current brush colour is turned back into an Android int so the dialog opens
				// on the colour already in use.
				int color = ColorPickerDialog.getAndroidIntRepresentation(b);
				ColorPickerDialog dia = new ColorPickerDialog(SettingsActivity.this, cpd, "key", color, 0);
				dia.show();
				// Returning false leaves the click unconsumed; the dialog opened above does the
				// actual editing.
				return false;
			}
		});

		pref = findPreference("lengthType");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The selected entry value is a length unit name, since setFieldsFromPreferences
				// uses the same names as entries and values.
				interactionSettings.setLengthType(newValue.toString());
				setFieldsFromPreferences();
				// Returning false stops the framework from saving the raw value; the call to
				// setFieldsFromPreferences above has already shown the value as
				// InteractionSettings now holds it.
				return false;
			}
		});

		pref = findPreference("lengthTypeDecimals");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setLengthTypeDecimals(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("degreeType");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setDegreeType(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("showTopActionBar");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The check box delivers a Boolean, so the cast holds for this key.
				interactionSettings.setShowTopActionBar((Boolean) newValue);
				setFieldsFromPreferences();

				((PrivafenApplication) getApplication()).getPrivafenDrawActivity().restart();
				// The drawing activity is restarted so the top action bar change takes effect
				// there, and this screen is closed instead of showing the old layout.
				SettingsActivity.this.finish();

				return false;
			}
		});

		pref = findPreference("exportPaddingMargin");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setExportPaddingMarginText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("exportPdfFormat");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setExportPdfFormatText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("invertBackgroundColorAtExport");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setInvertBackgroundColorAtExport((Boolean) newValue);
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("pointDistanceLimitPercent");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Stored as text; any parsing or range checking happens inside
				// InteractionSettings, and the refresh below shows whatever it kept.
				interactionSettings.setMaxSelectAndSnapDistanceInPercentOfScreenText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("fastDoubleTouchTimeToSelectItems");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setFastDoubleTouchTimeToSelectItemsText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("selectPointAndTextHeightInMillimeterOnScreen");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setSelectPointAndTextHeightInMillimeterOnScreenText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});

		pref = findPreference("gridViewTurnedOn");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setGridViewTurnedOn((Boolean) newValue);
				setFieldsFromPreferences();
				return false;
			}
		});
		pref = findPreference("gridSnapTurnedOn");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setGridSnapTurnedOn((Boolean) newValue);
				setFieldsFromPreferences();
				return false;
			}
		});
		pref = findPreference("gridDistance");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setGridDistanceText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});
		pref = findPreference("keyboardType");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setKeyboardType(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});
		pref = findPreference("useAutomaticSplitAndJoin");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setUseAutomaticSplitAndJoin((Boolean) newValue);
				setFieldsFromPreferences();
				return false;
			}
		});
		pref = findPreference("actionBottomWidth");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				interactionSettings.setActionBottomWidthText(newValue.toString());
				setFieldsFromPreferences();
				return false;
			}
		});
	}

	/**
	 * Copies every value from InteractionSettings into its preference widget, so after any change
	 * the screen shows the stored state rather than what the user typed. The list preferences get
	 * their choices rebuilt on each call.
	 */
	public void setFieldsFromPreferences() {
		Preference backgroundColor = findPreference("backgroundColor");
		backgroundColor.setTitle(interactionSettings.getBackgroundColorName());

		ListPreference lengthType = (ListPreference) findPreference("lengthType");
		// Entries and entry values are the same name arrays, so the value a listener receives is
		// the displayed name and setValue with a stored name selects that entry.
		lengthType.setEntries(ValueTypeLength.getLengthUnitNames());
		lengthType.setEntryValues(ValueTypeLength.getLengthUnitNames());
		lengthType.setValue(interactionSettings.getLengthType().getName());

		EditTextPreference lengthTypeDecimals = (EditTextPreference) findPreference("lengthTypeDecimals");
		lengthTypeDecimals.setText(interactionSettings.getLengthTypeDecimals());

		ListPreference degreeType = (ListPreference) findPreference("degreeType");
		degreeType.setEntries(ValueTypeDegree.getDegreeNames());
		degreeType.setEntryValues(ValueTypeDegree.getDegreeNames());
		degreeType.setValue(interactionSettings.getDegreeType().getName());

		CheckBoxPreference showTopActionBar = (CheckBoxPreference) findPreference("showTopActionBar");
		showTopActionBar.setChecked(interactionSettings.getShowTopActionBar());

		EditTextPreference exportPaddingMargin = (EditTextPreference) findPreference("exportPaddingMargin");
		exportPaddingMargin.setText(interactionSettings.getExportPaddingMarginText());

		ListPreference exportPdfFormat = (ListPreference) findPreference("exportPdfFormat");
		exportPdfFormat.setEntries(PdfFormat.getAllFormatNames());
		exportPdfFormat.setEntryValues(PdfFormat.getAllFormatNames());
		exportPdfFormat.setValue(interactionSettings.getExportPdfFormatText());

		CheckBoxPreference invertBackgroundColorAtExport = (CheckBoxPreference) findPreference("invertBackgroundColorAtExport");
		// This value is read from the background colour brush, not from a separate field, so it
		// follows whatever setInvertBackgroundColorAtExport stored there.
		invertBackgroundColorAtExport.setChecked(interactionSettings.getBackgroundColorBrush().getInvertColorAtExport());

		EditTextPreference pointDistanceLimitPercent = (EditTextPreference) findPreference("pointDistanceLimitPercent");
		pointDistanceLimitPercent.setText(interactionSettings.getMaxSelectAndSnapDistanceInPercentOfScreenText());

		EditTextPreference fastDoubleTouchTimeToSelectItems = (EditTextPreference) findPreference("fastDoubleTouchTimeToSelectItems");
		fastDoubleTouchTimeToSelectItems.setText(interactionSettings.getFastDoubleTouchTimeToSelectItemsText());

		EditTextPreference selectPointAndTextHeightInMillimeterOnScreen = (EditTextPreference) findPreference("selectPointAndTextHeightInMillimeterOnScreen");
		selectPointAndTextHeightInMillimeterOnScreen.setText(interactionSettings.getSelectPointAndTextHeightInMillimeterOnScreenText());

		CheckBoxPreference gridViewTurnedOn = (CheckBoxPreference) findPreference("gridViewTurnedOn");
		gridViewTurnedOn.setChecked(interactionSettings.getGridViewTurnedOn());

		CheckBoxPreference gridSnapTurnedOn = (CheckBoxPreference) findPreference("gridSnapTurnedOn");
		gridSnapTurnedOn.setChecked(interactionSettings.getGridSnapTurnedOn());

		EditTextPreference gridDistance = (EditTextPreference) findPreference("gridDistance");
		gridDistance.setText(interactionSettings.getGridDistanceText());

		ListPreference keyboardType = (ListPreference) findPreference("keyboardType");
		// Keyboard choices come from InteractionSettings, so a change to its list shows up here on
		// the next refresh.
		keyboardType.setEntries(interactionSettings.getKeyboardTypes());
		keyboardType.setEntryValues(interactionSettings.getKeyboardTypes());
		keyboardType.setValue(interactionSettings.getKeyboardType());

		CheckBoxPreference useAutomaticSplitAndJoin = (CheckBoxPreference) findPreference("useAutomaticSplitAndJoin");
		useAutomaticSplitAndJoin.setChecked(interactionSettings.getUseAutomaticSplitAndJoin());

		EditTextPreference actionBottomMaxTextHeight = (EditTextPreference) findPreference("actionBottomWidth");
		actionBottomMaxTextHeight.setText(interactionSettings.getActionBottomWidthText());
	}

	/**
	 * Tells the settings object the screen is visible each time the activity starts, including
	 * when it returns from the background.
	 */
	@Override
	public void onStart() {
		super.onStart();
		interactionSettings.userOpened();
	}

	/**
	 * Reports the close on every pause, so leaving the screen in any way, not only finishing it,
	 * counts as closing.
	 */
	@Override
	public void onPause() {
		super.onPause();
		interactionSettings.userClosed();
	}
}
