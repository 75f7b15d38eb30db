/*
 * Backs a layer-settings screen. It reads and edits the properties of one current layer on the
 * drawing's board, turns typed text into numbers, and reports bad input through the Platform
 * callback; setLineTypeName is the one setter that throws instead. Most setters that change how
 * items are drawn mark the board's screen items for recreation, and userClosed then asks the draw
 * interaction to rebuild them if needed. Most successful edits are also logged through the
 * container. A PickChangeTable copies all layers into editable rows sorted by draw priority, and
 * only changeLayerConfigTo writes its dimension, draw, locked and visible flags back to the layer
 * handler.
 */
package se.privafen.ctrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ui.RgbColor;
import se.privafen.what.BoardItem;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.LineType;

public class InteractionLayers {

    /**
     * Shared by all instances, it stays null until the first getClosestColorName call fills it.
     */
    public static List<LayerColor> COLORS;

    /**
     * The layer every getter and setter works on. It is null until setCurrentLayer is called, and
     * selectCloneLayer replaces it with the new clone.
     */
    private Layer layer;
    /**
     * Receives the messages for refused or unparsable input.
     */
    private Platform platform;
    /**
     * Source of the draw interaction, the settings' length type and the event log.
     */
    private Container container;

    /**
     * Only stores its collaborators, so setCurrentLayer must run before any layer getter or
     * setter.
     */
    public InteractionLayers(Container container, Platform platform) {
        this.platform = platform;
        this.container = container;
    }

    public InteractionDraw getInteractionDraw() {
        return container.getInteractionDraw();
    }

    /**
     * Looked up through the container's draw interaction on every call rather than cached here.
     */
    public LayerHandler getLayerHandler() {
        return getInteractionDraw().getBoard().getLayerHandler();

    }

    public void setCurrentLayer(Layer layer) {
        this.layer = layer;
    }

    /**
     * Names the listed color nearest to the current layer's color, e.g. a pure red layer gives
     * "Red".
     */
    public String getColorName() {
        return getClosestColorName(layer.getRgbColor());
    }

    public void userOpened() {
        // Nothing to do.
    }

    /**
     * Screen items are rebuilt once when the screen closes rather than after every edit; the
     * setters only raise the flag.
     */
    public void userClosed() {
        container.getInteractionDraw().recreateScreenItemsIfNeeded();
    }

    /**
     * Raised by the setters whose change alters how items are drawn; the rebuild itself is
     * requested in userClosed.
     */
    private void setRecreateScreenItemsFlag() {
        container.getInteractionDraw().getBoard().getBoardItems().setRecreateScreenItemsFlag();
    }

    // ---------------------------------------------------------------------------
    // Layer
    // ---------------------------------------------------------------------------

    public String getLayerName() {
        return layer.getName();
    }

    /**
     * Returns false and leaves the name unchanged when the handler reports the name as taken. The
     * event is logged before the rename is applied.
     */
    public boolean setNewLayerName(String newName) {
        boolean renamed = true;

        if (getLayerHandler().isNameAvailable(newName)) {
            container.logEvent("/interactionLayers/setNewLayerName", "newName", newName);
            layer.setName(newName);
        }
        else {
            platform.showUserMsg("Layer names must be unique within the drawing. Failed to set new name.");
            renamed = false;
        }

        return renamed;
    }

    public RgbColor getLayerColorBrush() {
        return layer.getRgbColor();
    }

    public void setLayerColorBrush(double red, double green, double blue) {
        container.logEvent("/interactionLayers/setLayerColorBrush","rgb", red + ":" + green + ":" + blue);
        // The layer gets a new RgbColor built from the three components, and the change is logged
        // before it is applied.
        layer.setRgbColor(new RgbColor(red, green, blue));
        setRecreateScreenItemsFlag();
    }

    public void setLayerColorTransparent(String newValue) {
        try {
            // The percent sign and spaces are removed before parsing, so "25%", " 25 " and "25"
            // all give 0.25. Null or non-numeric text ends in the catch below.
            double alpha = Double.parseDouble(newValue.replace("%", "").trim()) / 100;
            // The range is checked on the typed percentage, so values below 0% or above 100% are
            // refused and the layer is left unchanged.
            if (alpha < 0 || alpha > 1) {
                platform.showUserMsg("Value must be between 0-100%.");
            }
            else {
                // The field holds transparency while the color stores opacity, so 25% transparent
                // becomes an alpha of 0.75.
                alpha = 1.0 - alpha;
                // newBrush(double) derives a color with the new alpha from the current one, and
                // that color replaces the layer's color.
                layer.setRgbColor(layer.getRgbColor().newBrush(alpha));
                setRecreateScreenItemsFlag();
                container.logEvent("/interactionLayers/setLayerColorTransparent","alpha", newValue);
            }
        }
        catch (Exception e) {
            platform.showUserMsg("Value must be a number.");
        }
    }

    public String getLayerColorTransparent() {
        // Inverse of setLayerColorTransparent: an alpha of 0.75 is shown as "25.0%".
        return new Double((1.0 - layer.getRgbColor().getAlhpa()) * 100).toString() + "%";
    }

    public boolean useInvertColorAtExport() {
        return layer.getRgbColor().getInvertColorAtExport();
    }

    public void setInvertColorAtExport(Boolean newInvert) {
        // Replaces the layer color with a copy from newBrush(boolean). A null argument throws from
        // booleanValue before anything changes.
        layer.setRgbColor(layer.getRgbColor().newBrush(newInvert.booleanValue()));
        container.logEvent("/interactionLayers/setInvertColorAtExport","invert", newInvert.toString());
    }

    public String getDrawPrio() {
        // Shown as plain integer text, the form that setDrawPrio parses back.
        return new Integer(layer.getDrawPrio()).toString();
    }

    public void setDrawPrio(String drawPrio) {
        try {
            // Only whole numbers are accepted; "2.5" or "" fail to parse and leave the priority
            // unchanged.
            int drawPrioNum = Integer.parseInt(drawPrio);
            // Draw priority also decides the row order of PickChangeTable, which sorts ascending
            // by it.
            layer.setDrawPrio(drawPrioNum);
            setRecreateScreenItemsFlag();
            container.logEvent("/interactionLayers/setDrawPrio","drawPrio", drawPrio);
        }
        catch (Exception e) {
            platform.showUserMsg("Value must be a number.");
        }
    }

    public boolean isLineWidthIsRelative() {
        return layer.isLineWidthIsRelative();
    }

    public void setLineWidthIsRelative(boolean newValue) {
        // Switching modes does not rescale the stored width, so a stored 0.02 shows as "2.0%" when
        // relative and as "0.02" when absolute.
        layer.setLineWidthIsRelative(newValue);
        setRecreateScreenItemsFlag();
        container.logEvent("/interactionLayers/setLineWidthIsRelative", "relative", new Boolean(newValue).toString());
    }

    public String getLineWidthText() {
        // Relative widths are stored as a fraction and shown as a percentage, so 0.005 reads
        // "0.5%". Absolute widths are shown as the raw stored double with no unit.
        return !layer.isLineWidthIsRelative() ? new Double(layer.getLineWidth()).toString() : new Double(layer.getLineWidth() * 100).toString() + "%";
    }

    public void setLineWidthText(String newValue) {
        try {
            // The percent sign is dropped in both modes, so in relative mode "2" and "2%" both
            // store 0.02.
            String s = newValue.replace("%", "").trim();
            if (layer.isLineWidthIsRelative()) {
                layer.setLineWidth(Double.parseDouble(s) / 100);
            }
            else {
                // Absolute text is interpreted by the length type from the interaction settings,
                // and any exception it throws is reported like a parse error.
                layer.setLineWidth(container.getInteractionSettings().getLengthType().convertFromValueTypeText(s));
            }
            // Reached only after a successful store, so failed input neither flags a redraw nor
            // gets logged.
            setRecreateScreenItemsFlag();
            container.logEvent("/interactionLayers/setLineWidthText","width", s);
        }
        catch (Exception e) {
            platform.showUserMsg("Value must be a number.");
        }
    }

    public String getLineWidthSummery() {
        // Built from getLineWidthText, so it uses the same fraction-to-percent display.
        return !layer.isLineWidthIsRelative() ?
                "The width of lines is " + getLineWidthText() :
                "The width of lines is " + getLineWidthText() + " of the diagonal of the drawing";
    }

    public String getLineTypeName() {
        return layer.getLineType().getName();
    }

    public void setLineTypeName(String newValue) {
        // Only the four listed line types are accepted. Any other name throws PrivafenException out
        // of this method, and then nothing is logged.
        if (newValue.equals(LineType.LINE_TYPE_CONTINUOUS.getName())) {
            layer.setLineType(LineType.LINE_TYPE_CONTINUOUS);
        }
        else if (newValue.toString().equals(LineType.LINE_TYPE_HIDDEN.getName())) {
            layer.setLineType(LineType.LINE_TYPE_HIDDEN);
        }
        else if (newValue.toString().equals(LineType.LINE_TYPE_CENTER.getName())) {
            layer.setLineType(LineType.LINE_TYPE_CENTER);
        }
        else if (newValue.toString().equals(LineType.LINE_TYPE_CUTTING_PLANE.getName())) {
            layer.setLineType(LineType.LINE_TYPE_CUTTING_PLANE);
        }
        else {
            throw new PrivafenException("Failed to find the line type.");
        }
        container.logEvent("/interactionLayers/setLineTypeName","type", newValue);
    }

    public boolean isLinePatternLengthRelative() {
        return layer.isLinePatternLengthRelative();
    }

    public void setLinePatternLengthRelative(boolean newValue) {
        // Like the line-width flag, switching does not rescale the stored length.
        layer.setLinePatternLengthRelative(newValue);
        setRecreateScreenItemsFlag();
        container.logEvent("/interactionLayers/setLinePatternLengthRelative", "relative", new Boolean(newValue).toString());
    }

    public String getLinePatternLength() {
        // Same display rule as getLineWidthText: relative values as a percentage, absolute ones as
        // raw doubles.
        return !layer.isLinePatternLengthRelative() ? new Double(layer.getLinePatternLength()).toString() : new Double(layer.getLinePatternLength() * 100).toString() + "%";
    }

    public void setLinePatternLength(String newValue) {
        try {
            // Mirrors setLineWidthText: in relative mode the text is divided by 100, otherwise it
            // goes through the current length type.
            String s = newValue.replace("%", "").trim();
            if (layer.isLinePatternLengthRelative()) {
                layer.setLinePatternLength(Double.parseDouble(s) / 100);
            }
            else {
                layer.setLinePatternLength(container.getInteractionSettings().getLengthType().convertFromValueTypeText(s));
            }
            setRecreateScreenItemsFlag();
            container.logEvent("/interactionLayers/setLinePatternLength","length",s);
        }
        catch (Exception e) {
            platform.showUserMsg("Value must be a number.");
        }
    }

    public String getLinePatternLengthSummery() {
        return !layer.isLinePatternLengthRelative() ?
                "The length of the line pattern is " + getLinePatternLength() :
                "The length of the line pattern is " + getLinePatternLength() + " of the diagonal of the drawing";
    }

    public boolean isTextHeightIsRelative() {
        return layer.isTextHeightIsRelative();
    }

    public void setTextHeightIsRelative(boolean newValue) {
        // Switching modes keeps the stored height as it is; only its meaning and display change.
        layer.setTextHeightIsRelative(newValue);
        setRecreateScreenItemsFlag();
        container.logEvent("/interactionLayers/setTextHeightIsRelative", "relative", new Boolean(newValue).toString());
    }

    public String getTextHeightText() {
        // A relative height of 0.03 reads "3.0%"; an absolute one is shown as the raw stored
        // double.
        return !layer.isTextHeightIsRelative() ? new Double(layer.getTextHeight()).toString() : new Double(layer.getTextHeight() * 100).toString() + "%";
    }

    public void setTextHeightText(String height) {
        try {
            // Same parsing rules as setLineWidthText, applied to the text height.
            String s = height.replace("%", "").trim();
            if (layer.isTextHeightIsRelative()) {
                layer.setTextHeight(Double.parseDouble(s) / 100);
            }
            else {
                layer.setTextHeight(container.getInteractionSettings().getLengthType().convertFromValueTypeText(s));
            }
            setRecreateScreenItemsFlag();
            container.logEvent("/interactionLayers/setTextHeightText","height", s);
        }
        catch (Exception e) {
            platform.showUserMsg("Value must be a number.");
        }
    }

    public String getTextHeightSummery() {
        return !layer.isTextHeightIsRelative() ?
                "The height of the text is " + getTextHeightText() :
                "The height of the text is " + getTextHeightText() + " of the diagonal of the drawing";
    }

    /**
     * Returns the name of the named color nearest to the given brush,
     * measured as the sum of the absolute red, green and blue differences.
     */
    public static String getClosestColorName(RgbColor brush) {

        // The list is filled only while COLORS is null, so later calls reuse it.
        if (COLORS == null) {
            COLORS = new ArrayList<>();
            COLORS.add(new LayerColor("AliceBlue", "#F0F8FF"));
            COLORS.add(new LayerColor("AntiqueWhite", "#FAEBD7"));
            COLORS.add(new LayerColor("Aqua", "#00FFFF"));
            COLORS.add(new LayerColor("Aquamarine", "#7FFFD4"));
            COLORS.add(new LayerColor("Azure", "#F0FFFF"));
            COLORS.add(new LayerColor("Beige", "#F5F5DC"));
            COLORS.add(new LayerColor("Bisque", "#FFE4C4"));
            COLORS.add(new LayerColor("Black", "#000000"));
            COLORS.add(new LayerColor("BlanchedAlmond", "#FFEBCD"));
            COLORS.add(new LayerColor("Blue", "#0000FF"));
            COLORS.add(new LayerColor("BlueViolet", "#8A2BE2"));
            COLORS.add(new LayerColor("Brown", "#A52A2A"));
            COLORS.add(new LayerColor("BurlyWood", "#DEB887"));
            COLORS.add(new LayerColor("CadetBlue", "#5F9EA0"));
            COLORS.add(new LayerColor("Chartreuse", "#7FFF00"));
            COLORS.add(new LayerColor("Chocolate", "#D2691E"));
            COLORS.add(new LayerColor("Coral", "#FF7F50"));
            COLORS.add(new LayerColor("CornflowerBlue", "#6495ED"));
            COLORS.add(new LayerColor("Cornsilk", "#FFF8DC"));
            COLORS.add(new LayerColor("Crimson", "#DC143C"));
            // Has the same value as Aqua. Because of the tie rule in returnClosest, the later
            // entry wins, so an exact match returns "Cyan"; the Gray and Grey pairs resolve the
            // same way.
            COLORS.add(new LayerColor("Cyan", "#00FFFF"));
            COLORS.add(new LayerColor("DarkBlue", "#00008B"));
            COLORS.add(new LayerColor("DarkCyan", "#008B8B"));
            COLORS.add(new LayerColor("DarkGoldenRod", "#B8860B"));
            COLORS.add(new LayerColor("DarkGray", "#A9A9A9"));
            COLORS.add(new LayerColor("DarkGrey", "#A9A9A9"));
            COLORS.add(new LayerColor("DarkGreen", "#006400"));
            COLORS.add(new LayerColor("DarkKhaki", "#BDB76B"));
            COLORS.add(new LayerColor("DarkMagenta", "#8B008B"));
            COLORS.add(new LayerColor("DarkOliveGreen", "#556B2F"));
            COLORS.add(new LayerColor("Darkorange", "#FF8C00"));
            COLORS.add(new LayerColor("DarkOrchid", "#9932CC"));
            COLORS.add(new LayerColor("DarkRed", "#8B0000"));
            COLORS.add(new LayerColor("DarkSalmon", "#E9967A"));
            COLORS.add(new LayerColor("DarkSeaGreen", "#8FBC8F"));
            COLORS.add(new LayerColor("DarkSlateBlue", "#483D8B"));
            COLORS.add(new LayerColor("DarkSlateGray", "#2F4F4F"));
            COLORS.add(new LayerColor("DarkSlateGrey", "#2F4F4F"));
            COLORS.add(new LayerColor("DarkTurquoise", "#00CED1"));
            COLORS.add(new LayerColor("DarkViolet", "#9400D3"));
            COLORS.add(new LayerColor("DeepPink", "#FF1493"));
            COLORS.add(new LayerColor("DeepSkyBlue", "#00BFFF"));
            COLORS.add(new LayerColor("DimGray", "#696969"));
            COLORS.add(new LayerColor("DimGrey", "#696969"));
            COLORS.add(new LayerColor("DodgerBlue", "#1E90FF"));
            COLORS.add(new LayerColor("FireBrick", "#B22222"));
            COLORS.add(new LayerColor("FloralWhite", "#FFFAF0"));
            COLORS.add(new LayerColor("ForestGreen", "#228B22"));
            COLORS.add(new LayerColor("Fuchsia", "#FF00FF"));
            COLORS.add(new LayerColor("Gainsboro", "#DCDCDC"));
            COLORS.add(new LayerColor("GhostWhite", "#F8F8FF"));
            COLORS.add(new LayerColor("Gold", "#FFD700"));
            COLORS.add(new LayerColor("GoldenRod", "#DAA520"));
            COLORS.add(new LayerColor("Gray", "#808080"));
            COLORS.add(new LayerColor("Grey", "#808080"));
            COLORS.add(new LayerColor("Green", "#008000"));
            COLORS.add(new LayerColor("GreenYellow", "#ADFF2F"));
            COLORS.add(new LayerColor("HoneyDew", "#F0FFF0"));
            COLORS.add(new LayerColor("HotPink", "#FF69B4"));
            COLORS.add(new LayerColor("IndianRed ", "#CD5C5C"));
            COLORS.add(new LayerColor("Indigo ", "#4B0082"));
            COLORS.add(new LayerColor("Ivory", "#FFFFF0"));
            COLORS.add(new LayerColor("Khaki", "#F0E68C"));
            COLORS.add(new LayerColor("Lavender", "#E6E6FA"));
            COLORS.add(new LayerColor("LavenderBlush", "#FFF0F5"));
            COLORS.add(new LayerColor("LawnGreen", "#7CFC00"));
            COLORS.add(new LayerColor("LemonChiffon", "#FFFACD"));
            COLORS.add(new LayerColor("LightBlue", "#ADD8E6"));
            COLORS.add(new LayerColor("LightCoral", "#F08080"));
            COLORS.add(new LayerColor("LightCyan", "#E0FFFF"));
            COLORS.add(new LayerColor("LightGoldenRodYellow", "#FAFAD2"));
            COLORS.add(new LayerColor("LightGray", "#D3D3D3"));
            COLORS.add(new LayerColor("LightGrey", "#D3D3D3"));
            COLORS.add(new LayerColor("LightGreen", "#90EE90"));
            COLORS.add(new LayerColor("LightPink", "#FFB6C1"));
            COLORS.add(new LayerColor("LightSalmon", "#FFA07A"));
            COLORS.add(new LayerColor("LightSeaGreen", "#20B2AA"));
            COLORS.add(new LayerColor("LightSkyBlue", "#87CEFA"));
            COLORS.add(new LayerColor("LightSlateGray", "#778899"));
            COLORS.add(new LayerColor("LightSlateGrey", "#778899"));
            COLORS.add(new LayerColor("LightSteelBlue", "#B0C4DE"));
            COLORS.add(new LayerColor("LightYellow", "#FFFFE0"));
            COLORS.add(new LayerColor("Lime", "#00FF00"));
            COLORS.add(new LayerColor("LimeGreen", "#32CD32"));
            COLORS.add(new LayerColor("Linen", "#FAF0E6"));
            COLORS.add(new LayerColor("Magenta", "#FF00FF"));
            COLORS.add(new LayerColor("Maroon", "#800000"));
            COLORS.add(new LayerColor("MediumAquaMarine", "#66CDAA"));
            COLORS.add(new LayerColor("MediumBlue", "#0000CD"));
            COLORS.add(new LayerColor("MediumOrchid", "#BA55D3"));
            COLORS.add(new LayerColor("MediumPurple", "#9370D8"));
            COLORS.add(new LayerColor("MediumSeaGreen", "#3CB371"));
            COLORS.add(new LayerColor("MediumSlateBlue", "#7B68EE"));
            COLORS.add(new LayerColor("MediumSpringGreen", "#00FA9A"));
            COLORS.add(new LayerColor("MediumTurquoise", "#48D1CC"));
            COLORS.add(new LayerColor("MediumVioletRed", "#C71585"));
            COLORS.add(new LayerColor("MidnightBlue", "#191970"));
            COLORS.add(new LayerColor("MintCream", "#F5FFFA"));
            COLORS.add(new LayerColor("MistyRose", "#FFE4E1"));
            COLORS.add(new LayerColor("Moccasin", "#FFE4B5"));
            COLORS.add(new LayerColor("NavajoWhite", "#FFDEAD"));
            COLORS.add(new LayerColor("Navy", "#000080"));
            COLORS.add(new LayerColor("OldLace", "#FDF5E6"));
            COLORS.add(new LayerColor("Olive", "#808000"));
            COLORS.add(new LayerColor("OliveDrab", "#6B8E23"));
            COLORS.add(new LayerColor("Orange", "#FFA500"));
            COLORS.add(new LayerColor("OrangeRed", "#FF4500"));
            COLORS.add(new LayerColor("Orchid", "#DA70D6"));
            COLORS.add(new LayerColor("PaleGoldenRod", "#EEE8AA"));
            COLORS.add(new LayerColor("PaleGreen", "#98FB98"));
            COLORS.add(new LayerColor("PaleTurquoise", "#AFEEEE"));
            COLORS.add(new LayerColor("PaleVioletRed", "#D87093"));
            COLORS.add(new LayerColor("PapayaWhip", "#FFEFD5"));
            COLORS.add(new LayerColor("PeachPuff", "#FFDAB9"));
            COLORS.add(new LayerColor("Peru", "#CD853F"));
            COLORS.add(new LayerColor("Pink", "#FFC0CB"));
            COLORS.add(new LayerColor("Plum", "#DDA0DD"));
            COLORS.add(new LayerColor("PowderBlue", "#B0E0E6"));
            COLORS.add(new LayerColor("Purple", "#800080"));
            COLORS.add(new LayerColor("Red", "#FF0000"));
            COLORS.add(new LayerColor("RosyBrown", "#BC8F8F"));
            COLORS.add(new LayerColor("RoyalBlue", "#4169E1"));
            COLORS.add(new LayerColor("SaddleBrown", "#8B4513"));
            COLORS.add(new LayerColor("Salmon", "#FA8072"));
            COLORS.add(new LayerColor("SandyBrown", "#F4A460"));
            COLORS.add(new LayerColor("SeaGreen", "#2E8B57"));
            COLORS.add(new LayerColor("SeaShell", "#FFF5EE"));
            COLORS.add(new LayerColor("Sienna", "#A0522D"));
            COLORS.add(new LayerColor("Silver", "#C0C0C0"));
            COLORS.add(new LayerColor("SkyBlue", "#87CEEB"));
            COLORS.add(new LayerColor("SlateBlue", "#6A5ACD"));
            COLORS.add(new LayerColor("SlateGray", "#708090"));
            COLORS.add(new LayerColor("SlateGrey", "#708090"));
            COLORS.add(new LayerColor("Snow", "#FFFAFA"));
            COLORS.add(new LayerColor("SpringGreen", "#00FF7F"));
            COLORS.add(new LayerColor("SteelBlue", "#4682B4"));
            COLORS.add(new LayerColor("Tan", "#D2B48C"));
            COLORS.add(new LayerColor("Teal", "#008080"));
            COLORS.add(new LayerColor("Thistle", "#D8BFD8"));
            COLORS.add(new LayerColor("Tomato", "#FF6347"));
            COLORS.add(new LayerColor("Turquoise", "#40E0D0"));
            COLORS.add(new LayerColor("Violet", "#EE82EE"));
            COLORS.add(new LayerColor("Wheat", "#F5DEB3"));
            COLORS.add(new LayerColor("White", "#FFFFFF"));
            COLORS.add(new LayerColor("WhiteSmoke", "#F5F5F5"));
            COLORS.add(new LayerColor("Yellow", "#FFFF00"));
            COLORS.add(new LayerColor("YellowGreen", "#9ACD32"));
        }

        // Only red, green and blue are compared; the brush's alpha plays no part.
        LayerColor target = new LayerColor(brush.getRed(), brush.getGreen(), brush.getBlue());
        // With the first entry as the seed, the loop's first step compares it with itself, and the
        // result is never null while the list is non-empty.
        LayerColor closest = COLORS.get(0);
        for (LayerColor c : COLORS) {
            // Each step keeps the nearer of the running best and c. On equal distance c is kept,
            // so the last of several equally near entries wins.
            closest = target.returnClosest(closest, c);
        }

        return closest.getName();
    }

    public PickChangeTable getNewPickChangeTable() {
        // Each call takes a fresh copy of the current layers; edits on it reach the layers only
        // through changeLayerConfigTo.
        return new PickChangeTable(this);
    }

    // ---------------------------------------------------------------------------
    // Clone layer / Delete layer
    // ---------------------------------------------------------------------------

    public boolean selectCloneLayer(String newName) {
        // Cloning goes ahead only when the layer-count check on the draw interaction returns true;
        // otherwise false is returned with no further message from here.
        boolean changed = false;

        if (getInteractionDraw().ifLayerCountLimitReachedShowBuyPrivafenDialog()) {

            if (!getInteractionDraw().getBoard().getLayerHandler().isNameAvailable(newName)) {
                platform.showUserMsg("Can not clone layer since given name is already in use.");
            }
            else {
                // The clone becomes the current layer, so later edits through this object apply to
                // the clone, not to the source layer.
                layer = layer.cloneLayer(newName);
                // Added under the new name, which was just checked as free in the handler.
                getInteractionDraw().getBoard().getLayerHandler().addOrReplaceLayer(layer);
                container.logEvent("/interactionLayers/selectCloneLayer","layerName", newName);
                changed = true;
            }
        }

        return changed;
    }

    public boolean selectDeleteLayer() {
        boolean changed = false;

        // Any single item that uses the layer blocks deletion, and this is checked before the
        // default-layer test.
        for (BoardItem item : getInteractionDraw().getBoard().getBoardItems().getItems()) {
            if (item.isUsing(layer)) {
                platform.showUserMsg("Layer can not be deleted when it is used by one or more items.");
                return changed;
            }
        }

        // Default layers are compared by name, which relies on layer names being unique;
        // setNewLayerName and selectCloneLayer both check uniqueness.
        if (getInteractionDraw().getBoard().getLayerHandler().getLayerDimension().getName().equals(layer.getName()) ||
                getInteractionDraw().getBoard().getLayerHandler().getLayerDraw().getName().equals(layer.getName())) {
            platform.showUserMsg("Layer can not be deleted when it is used as default Draw or Dimension layer.");
        }
        else {
            container.logEvent("/interactionLayers/selectDeleteLayer","layerName", layer.getName());
            // The layer field still refers to the removed layer afterwards, so setCurrentLayer is
            // needed before further edits.
            getInteractionDraw().getBoard().getLayerHandler().removeLayer(layer);
            changed = true;
        }

        return changed;
    }

    public void changeLayerConfigTo(PickChangeTable table) {
        // Clear the selection and reset active actions before applying the table.
        getInteractionDraw().getBoard().getSelection().clear();
        getInteractionDraw().getBoard().getTouchDrawController().resetActiveActions();

        for (PickChangeRow row : table.getRows()) {

            // Default layers are set by row name. selectDim and selectDraw clear their flag on
            // every other row before setting it on their own.
            if (row.isDim()) {
                getLayerHandler().setLayerDimension(row.getName());
            }
            if (row.isDraw()) {
                getLayerHandler().setLayerDraw(row.getName());
            }

            // Locked and visible are written together, and only when at least one of them differs
            // from the layer, so unchanged rows leave their layers untouched.
            if (row.isLocked() != row.getLayer().isLocked() || row.isVisible() != row.getLayer().isVisible()) {
                row.getLayer().setLocked(row.isLocked());
                row.getLayer().setVisible(row.isVisible());
            }
        }
    }



    //--------------------------------------------------------------------------------------------
    // Pick-change table
    //--------------------------------------------------------------------------------------------

    public interface Platform {
        /**
         * Every refusal or error message of this class goes through this callback.
         */
        public void showUserMsg(String message);
    }

    // A row in the table of layers
    public static class PickChangeRow {
        /**
         * Back reference that selectDim and selectDraw use to clear their flag on the other rows.
         */
        private PickChangeTable table;
        private String name;
        private boolean dim;
        private boolean draw;
        private boolean locked;
        private boolean visible;
        /**
         * Null for the placeholder row made by the one-argument constructor.
         */
        private Layer layer;

        public PickChangeRow(PickChangeTable table) {
            this.table = table;
            // Placeholder row with a fixed label, all flags false and no layer.
            name = "Create Layer";
            dim = false;
            draw = false;
            locked = false;
            visible = false;
        }

        public PickChangeRow(PickChangeTable table, Layer layer) {
            this.table = table;
            this.layer = layer;
            name = this.layer.getName();
            // Identity comparison: the row is marked only when it holds the very layer object the
            // handler reports.
            dim = table.getLayerHandler().getLayerDimension() == layer;
            draw = table.getLayerHandler().getLayerDraw() == layer;
            locked = layer.isLocked();
            visible = layer.isVisible();
        }

        public Layer getLayer() {
            return layer;
        }

        public String getName() {
            return name;
        }

        public boolean isDim() {
            return dim;
        }

        public boolean isDraw() {
            return draw;
        }

        public boolean isLocked() {
            return locked;
        }

        public boolean isVisible() {
            return visible;
        }

        public void selectDim() {
            // A row chosen as the dimension default is forced unlocked and visible. The loop also
            // clears this row's own flag, which is set again right after.
            locked = false;
            visible = true;

            for (PickChangeRow old : table.rows) {
                old.dim = false;
            }

            dim = true;
        }

        public boolean selectDraw() {
            // Same rule as selectDim, applied to the draw flag; it always returns true.
            locked = false;
            visible = true;

            for (PickChangeRow old : table.rows) {
                old.draw = false;
            }

            draw = true;
            return true;
        }

        public boolean tryChangeVisible() {
            boolean allowed = true;
            // Refused for the current dimension or draw row. Hiding a row also locks it, while
            // showing it again leaves it locked.
            if (!isDim() && !isDraw()) {
                visible = !visible;
                if (!visible) {
                    locked = true;
                }
            }
            else {
                allowed = false;
            }
            return allowed;
        }

        public boolean tryChangeLocked() {
            boolean allowed = true;
            // Refused for the dimension or draw row. Toggling the lock in either direction also
            // makes the row visible, so unlocking a hidden row shows it again.
            if (!isDim() && !isDraw()) {
                locked = !locked;
                visible = true;
            }
            else {
                allowed = false;
            }
            return allowed;
        }

        @Override
        public String toString() {
            // Columns are ordered draw before dim, unlike the field order.
            return getName() + " :\t" + draw + " :\t" + dim + " :\t" + locked + " :\t" + visible;
        }
    }

    // Table of layers used in the change-pick functionality
    public static class PickChangeTable {
        /**
         * Filled once in the constructor, ordered by draw priority.
         */
        private List<PickChangeRow> rows = new ArrayList<>();
        private InteractionLayers intLayers;
        /**
         * Starts true at construction; only setEnabled changes it.
         */
        private boolean enabled;

        public PickChangeTable(InteractionLayers intLayers) {

            this.intLayers = intLayers;

            // Sorting a copy leaves the handler's own layer list in its original order.
            List<Layer> sortedLayers = new ArrayList<>();
            sortedLayers.addAll(this.intLayers.getLayerHandler().getLayers());
            Collections.sort(sortedLayers, new Comparator<Layer>() {
                @Override
                public int compare(Layer lhs, Layer rhs) {
                    // Ascending order: a layer with priority 1 comes before one with priority 3.
                    // Collections.sort is stable, so equal priorities keep the handler's order.
                    return lhs.getDrawPrio() - rhs.getDrawPrio();
                }
            });

            for (Layer layer : sortedLayers) {
                rows.add(new PickChangeRow(this, layer));
            }

            enabled = true;
        }

        public LayerHandler getLayerHandler() {
            return intLayers.getLayerHandler();
        }

        public List<PickChangeRow> getRows() {
            return rows;
        }

        public boolean enabled() {
            return enabled;
        }

        public void setEnabled(boolean b) {
            enabled = b;
        }

        /**
         * Matches the exact layer name and returns null when no row has it.
         */
        public PickChangeRow getRow(String layerName) {
            for (PickChangeRow row : rows) {
                if (row.layer.getName().equals(layerName)) {
                    return row;
                }
            }
            return null;
        }
    }

    // ---------------------------------------------------
    // Helper classes
    // ---------------------------------------------------

    public static class LayerColor {
        /**
         * Components in the 0..1 range; the hex constructor produces them by dividing each byte by
         * 255.
         */
        private double red;
        private double green;
        private double blue;
        /**
         * Null for custom colors built from three components.
         */
        private String name;

        // Custom color
        public LayerColor(double red, double green, double blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        // Named color given as "#RRGGBB"
        public LayerColor(String name, String hex) {
            this.name = name;
            // Two hex digits per channel follow the leading '#', so "#FF0000" gives red 255/255 =
            // 1.0 with green and blue 0.0.
            red = Integer.parseInt(hex.substring(1, 3), 16) / 255.00;
            green = Integer.parseInt(hex.substring(3, 5), 16) / 255.00;
            blue = Integer.parseInt(hex.substring(5, 7), 16) / 255.00;
        }

        public LayerColor returnClosest(LayerColor closest, LayerColor c) {
            // Written as "not greater" rather than "less", so ties go to c, the later candidate.
            return !(distance(c) > distance(closest)) ? c : closest;
        }

        public double distance(LayerColor c) {
            // Sum of the absolute channel differences, ranging from 0 for equal colors up to 3 for
            // black against white.
            return Math.abs(c.red - red) + Math.abs(c.green - green) + Math.abs(c.blue - blue);
        }

        public String getName() {
            return name;
        }
    }
}
