/*
 * Keeps the user's drawing, grid, export and input settings in a StorageProperties key/value
 * store, each with a default when no value is stored. The background colour, length type and
 * degree type are built lazily from those properties and cached in fields; their setters either
 * clear the cache or replace it and write the properties. Many setters also ask the board to
 * recreate screen items, recompute values or rebuild button layouts, and log an event through the
 * container. Text-based setters parse user input and, on any exception, report it through the
 * Platform callback instead of throwing.
 */
package se.privafen.ctrl;

import se.privafen.io.StorageProperties;
import se.privafen.ui.PdfFormat;
import se.privafen.ui.RgbColor;
import se.privafen.what.ValueTypeDegree;
import se.privafen.what.ValueTypeLength;

public class InteractionSettings {

	/**
	 * Callback used by the text setters to show a message when input cannot be parsed.
	 */
	public interface Platform {
		public void showUserMsg(String msg);
	}

	private Container container;
	private Platform platform;
	/**
	 * Cached colour; null means getBackgroundColorBrush must rebuild it from the properties, so
	 * every setter touching a colour key resets it to null.
	 */
	private RgbColor backgroundColor = null;
	/**
	 * Lazily filled from "degree_type_name" by getDegreeType, and replaced directly by
	 * setDegreeType.
	 */
	private ValueTypeDegree degreeType;
	/**
	 * Lazily filled by getLengthType, and replaced by setLengthType before the properties are
	 * written.
	 */
	private ValueTypeLength lengthType;
	private StorageProperties settingsProps;

	public InteractionSettings(Container container, Platform platform, StorageProperties settingsProps) {
		this.container = container;
		this.platform = platform;
		this.settingsProps = settingsProps;
	}

	public Container getContainer() {
		return container;
	}
	
	public void userOpened() {
	}
	
	/**
	 * Setters only raise the recreate flag on the board items; this call asks the draw side to act
	 * on that flag once the settings are closed.
	 */
	public void userClosed() {
		container.getInteractionDraw().recreateScreenItemsIfNeeded();
	}

	private void setRecreateScreenItemsFlag() {
		container.getInteractionDraw().getBoard().getBoardItems().setRecreateScreenItemsFlag();
	}
	
	public String getBackgroundColorName() {
		return InteractionLayers.getClosestColorName(getBackgroundColorBrush());
	}

	/**
	 * Components are narrowed to float. The invert flag is left as it is, and clearing the cache
	 * makes the next getBackgroundColorBrush pick up the new values.
	 */
	public void setBackgroundColorBrush(double red, double green, double blue) {
		settingsProps.setFloat("backgroundColor_red", (float) red);
		settingsProps.setFloat("backgroundColor_green", (float) green);
		settingsProps.setFloat("backgroundColor_blue", (float) blue);
		backgroundColor = null;
		container.logEvent("/interactionSettings/setBackgroundColorBrush", "rgb", red + ":" + green + ":" + blue);
	}

	/**
	 * Each component falls back separately to the default brush, so if only "backgroundColor_red"
	 * is stored as 0.2, red is 0.2 while green and blue come from the brush schema. The fourth
	 * constructor argument is always 0.0.
	 */
	public RgbColor getBackgroundColorBrush() {
		if (backgroundColor == null) {
			RgbColor d = getDefaultBackgroundColorBrush();
			float red = settingsProps.getFloat("backgroundColor_red", (float) d.getRed());
			float green = settingsProps.getFloat("backgroundColor_green", (float) d.getGreen());
			float blue = settingsProps.getFloat("backgroundColor_blue", (float) d.getBlue());
			boolean invert = settingsProps.getBoolean("backgroundColor_invert", d.getInvertColorAtExport());
			backgroundColor = new RgbColor(red, green, blue, 0.0, invert);
		}
		return backgroundColor;
	}

	/**
	 * Overridable default, read from the container's brush schema each time the cache is rebuilt.
	 */
	protected RgbColor getDefaultBackgroundColorBrush() {
		return container.getBrushSchema().getBoardBackground();
	}

	/**
	 * The name and the decimal count fall back separately to the overridable defaults below, and
	 * ValueTypeLength resolves the pair into one type object.
	 */
	public ValueTypeLength getLengthType() {
		if (lengthType == null) {
			String name = settingsProps.getString("length_type_name", getDefaultLengthTypeName());
			int decimal = settingsProps.getInt("length_type_decimal_count", getDefaultValueTypeDecimalCount());
			lengthType = ValueTypeLength.getLengthType(name, decimal);
		}
		return lengthType;
	}

	protected String getDefaultLengthTypeName() {
		return ValueTypeLength.FEET_WITH_ZERO_DECIMALS;
	}

	protected int getDefaultValueTypeDecimalCount() {
		return 2;
	}

	/**
	 * Keeps the current decimal count and changes only the unit name.
	 */
	public void setLengthType(String name) {
		setLengthType(name, getLengthType().getDecimalCount());
		setRecreateScreenItemsFlag();
		container.logEvent("/interactionSettings/setLengthType", "type", name);
	}

	/**
	 * The resolved type's own name and count are stored, not the raw arguments, so a later rebuild
	 * gets the same type. lengthType is assigned before setGridDistanceText("1"), so "1" is parsed
	 * in the new unit and the grid becomes one new unit wide.
	 */
	public void setLengthType(String name, int decimals) {
		ValueTypeLength type = ValueTypeLength.getLengthType(name, decimals);
		lengthType = type;
		settingsProps.setString("length_type_name", type.getName());
		settingsProps.setInt("length_type_decimal_count", type.getDecimalCount());
		container.getInteractionDraw().getBoard().getBoardItems().notifyPointReplacementAndRecomputeInducedVariables(container);
		setRecreateScreenItemsFlag();
		setGridDistanceText("1");
	}
	
	public String getLengthTypeDecimals() {
		return Integer.toString(getLengthType().getDecimalCount());
	}

	/**
	 * Negative input is made positive: "-3" stores 3 decimals, while the event logs the raw "-3".
	 * Any exception, including one thrown inside setLengthType, shows the same number message.
	 */
	public void setLengthTypeDecimals(String decimals) {
		try {
			int dec = Math.abs(Integer.parseInt(decimals));
			setLengthType(getLengthType().getName(), dec);
			setRecreateScreenItemsFlag();
			container.logEvent("/interactionSettings/setLengthTypeDecimals", "decimals", new Integer(decimals).toString());
		} catch (Exception e) {
			platform.showUserMsg("Value must be a number.");
		}
	}
	
	/**
	 * Falls back to the name of ValueTypeDegree.DEFAULT_DEGREE_TYPE when no name is stored.
	 */
	public ValueTypeDegree getDegreeType() {
		if (degreeType == null) {
			String name = settingsProps.getString("degree_type_name", ValueTypeDegree.DEFAULT_DEGREE_TYPE.getName());
			degreeType = ValueTypeDegree.getDegreeType(name);
		}
		return degreeType;
	}
	
	/**
	 * Unlike setLengthType, this leaves the grid distance untouched, because it does not depend on
	 * angle units.
	 */
	public void setDegreeType(String name) {
		ValueTypeDegree type = ValueTypeDegree.getDegreeType(name);
		degreeType = type;
		settingsProps.setString("degree_type_name", type.getName());
		setRecreateScreenItemsFlag();
		container.getInteractionDraw().getBoard().getBoardItems().notifyPointReplacementAndRecomputeInducedVariables(container);
	}

	public boolean getShowTopActionBar() {
		return settingsProps.getBoolean("show_top_action_bar", true);
	}

	public void setShowTopActionBar(boolean newValue) {
		settingsProps.setBoolean("show_top_action_bar", newValue);
	}

	/**
	 * The flag is read only in getBackgroundColorBrush, so the cache is cleared here to pick it
	 * up.
	 */
	public void setInvertBackgroundColorAtExport(boolean newValue) {
		settingsProps.setBoolean("backgroundColor_invert", newValue);
		backgroundColor = null;
		container.logEvent("/interactionSettings/setInvertBackgroundColorAtExport", "value", new Boolean(newValue).toString());
	}

	/**
	 * Stored as a fraction, so the default 0.05 means 5 percent.
	 */
	public float getExportPaddingMargin() {
		return settingsProps.getFloat("exportPaddingMargin", 0.05f);
	}

	public String getExportPaddingMarginText() {
		return Float.toString(getExportPaddingMargin() * 100) + "%";
	}

	/**
	 * The percent sign and surrounding spaces are removed before parsing, so "7.5 %" stores 0.075.
	 * Null input throws inside the try and shows the message.
	 */
	public void setExportPaddingMarginText(String percent) {
		try {
			settingsProps.setFloat("exportPaddingMargin", Float.parseFloat(percent.replace("%", "").trim()) / 100);
			container.logEvent("/interactionSettings/setExportPaddingMarginText", "percent", percent);
		} catch (Exception e) {
			platform.showUserMsg("Value must be a number.");
		}
	}

	public String[] getExportPdfFormats() {
		return PdfFormat.getAllFormatNames();
	}

	/**
	 * Resolves the stored name, which setExportPdfFormatText writes exactly as given.
	 */
	public PdfFormat getExportPdfFormat() {
		return PdfFormat.getPdfFormat(getExportPdfFormatText());
	}

	public String getExportPdfFormatText() {
		return settingsProps.getString("exportPdfFormat", PdfFormat.DEFAULT_FORMAT.getName());
	}

	public void setExportPdfFormatText(String pdfFormat) {
		settingsProps.setString("exportPdfFormat", pdfFormat);
	}

	public float getMaxSelectAndSnapDistanceInPercentOfScreen() {
		return settingsProps.getFloat("pointDistanceLimitPercent", 0.05f);
	}

	/**
	 * Uses the private five-decimal rounding, so the default 0.05 is shown as "5.0%" without float
	 * noise.
	 */
	public String getMaxSelectAndSnapDistanceInPercentOfScreenText() {
		return toString(getMaxSelectAndSnapDistanceInPercentOfScreen() * 100) + "%";
	}

	/**
	 * Same parsing as setExportPaddingMarginText: "%" is removed, the text is trimmed and the
	 * number is divided by 100.
	 */
	public void setMaxSelectAndSnapDistanceInPercentOfScreenText(String newValue) {
		try {
			settingsProps.setFloat("pointDistanceLimitPercent", Float.parseFloat(newValue.toString().replace("%", "").trim()) / 100);
			container.logEvent("/interactionSettings/setPointDistanceLimitPercentText", "percent", newValue);
		} catch (Exception e) {
			platform.showUserMsg("Value must be a number.");
		}
	}

	public long getFastDoubleTouchTimeToSelectItems() {
		return settingsProps.getLong("fastDoubleTouchTimeToSelectItems", 500L);
	}

	public String getFastDoubleTouchTimeToSelectItemsText() {
		return new Long(getFastDoubleTouchTimeToSelectItems()).toString();
	}

	/**
	 * The text is not trimmed, so " 500" fails Long.parseLong and shows the message.
	 */
	public void setFastDoubleTouchTimeToSelectItemsText(String newValue) {
		try {
			settingsProps.setLong("fastDoubleTouchTimeToSelectItems", Long.parseLong(newValue));
			container.logEvent("/interactionSettings/setFastDoubleTouchTimeToSelectItemsText", "time", newValue);
		} catch (Exception e) {
			platform.showUserMsg("Value must be a number.");
		}
	}

	public float getSelectPointAndTextHeightInMillimeterOnScreen() {
		return settingsProps.getFloat("selectPointAndTextHeightInMillimeterOnScreen", 1.25f);
	}

	public String getSelectPointAndTextHeightInMillimeterOnScreenText() {
		return new Float(getSelectPointAndTextHeightInMillimeterOnScreen()).toString();
	}

	public void setSelectPointAndTextHeightInMillimeterOnScreenText(String millis) {
		try {
			settingsProps.setFloat("selectPointAndTextHeightInMillimeterOnScreen", Float.parseFloat(millis));
			container.logEvent("/interactionSettings/setSelectPointAndTextHeightInMillimeterOnScreenText", "mm", millis);
		} catch (Exception e) {
			platform.showUserMsg("Value must be a number.");
		}
	}

	public boolean getGridViewTurnedOn() {
		return settingsProps.getBoolean("gridViewTurnedOn", true);
	}

	public void setGridViewTurnedOn(boolean newValue) {
		settingsProps.setBoolean("gridViewTurnedOn", newValue);
		container.logEvent("/interactionSettings/setGridViewTurnedOn", "on", new Boolean(newValue).toString());
	}

	public boolean getGridSnapTurnedOn() {
		return settingsProps.getBoolean("gridSnapTurnedOn", getGridSnapTurnedOnDefault());
	}

	public void setGridSnapTurnedOn(boolean newValue) {
		settingsProps.setBoolean("gridSnapTurnedOn", newValue);
		container.logEvent("/interactionSettings/setGridSnapTurnedOn", "on", new Boolean(newValue).toString());
	}

	protected boolean getGridSnapTurnedOnDefault() {
		return true;
	}

	public float getGridDistance() {
		return settingsProps.getFloat("gridDistance", getGridDistanceDefault());
	}

	/**
	 * Inverts the conversion of one metre into the current type, giving one type unit expressed in
	 * metres. For feet, where one metre is about 3.2808, that is about 0.3048.
	 */
	protected float getGridDistanceDefault() {
		return (float) (1 / getLengthType().convertFromMeterToTypeAndDouble(1));
	}

	/**
	 * The stored distance is passed to a metre-to-type conversion, so the text shows it in the
	 * current length unit.
	 */
	public String getGridDistanceText() {
		return getLengthType().convertFromMeterToType(getGridDistance());
	}

	/**
	 * Unlike the other setters, this shows the exception's own message, which lets the length type
	 * explain what it could not parse.
	 */
	public void setGridDistanceText(String newValue) {
		try {
			settingsProps.setFloat("gridDistance", (float) getLengthType().convertFromValueTypeText(newValue));
			container.logEvent("/interactionSettings/setGridDistanceText", "distance", newValue);
		} catch (Exception e) {
			platform.showUserMsg(e.getMessage());
		}
	}

	public String[] getKeyboardTypes() {
		return new String[] { "Number", "Text", "Phone" };
	}

	public String getKeyboardType() {
		return settingsProps.getString("keyboardType", "Number");
	}

	public void setKeyboardType(String keyboardType) {
		settingsProps.setString("keyboardType", keyboardType);
	}

	public int getActionBottomWidth() {
		return settingsProps.getInt("actionBottomWidth", 10);
	}

	public String getActionBottomWidthText() {
		return new Integer(getActionBottomWidth()).toString();
	}

	/**
	 * The two resets sit outside the try, so they run even when parsing fails. The layouts are
	 * recreated first because resetActiveActions fills the layouts that exist at that moment.
	 */
	public void setActionBottomWidthText(String newValue) {
		try {
			settingsProps.setInt("actionBottomWidth", Integer.parseInt(newValue));
			container.logEvent("/interactionSettings/setActionBottomWidthText", "width", newValue);
		} catch (Exception e) {
			platform.showUserMsg("Value must be a number.");
		}
		container.getInteractionDraw().getTouchDrawController().resetButtonLayouts();
		container.getInteractionDraw().getTouchDrawController().resetActiveActions();
	}

	/**
	 * Scales with the stored width: the default 10 gives 2.0.
	 */
	public float getActionBottomMaxTextHeight() {
		return 0.2f * getActionBottomWidth();
	}

	public boolean getUseAutomaticSplitAndJoin() {
		return settingsProps.getBoolean("useAutomaticSplitAndJoin", false);
	}

	public void setUseAutomaticSplitAndJoin(boolean newValue) {
		settingsProps.setBoolean("useAutomaticSplitAndJoin", newValue);
		container.logEvent("/interactionSettings/setUseAutomaticSplitAndJoin", "splitAndJoin", new Boolean(newValue).toString());
	}
	
	/**
	 * Stored as float and widened on return, so the default 1.7f comes back as about 1.7000000477
	 * rather than exactly 1.7.
	 */
	public double getCameraHeight() {
		return settingsProps.getFloat("cameraHeight", 1.7f);
	}

	public void setCameraHeight(double cameraHeight) {
		settingsProps.setFloat("cameraHeight", (float) cameraHeight);
		container.logEvent("/interactionSettings/setCamerHeight", "height", new Double(cameraHeight).toString());
	}

	/**
	 * Rounds to five decimals before printing: 5.0000001 becomes Math.round(500000.01) = 500000,
	 * then 500000 / 100000f = 5.0, which prints "5.0".
	 */
	private String toString(float value) {
		return new Float(Math.round(value * 100000) / 100000f).toString();
	}

}
