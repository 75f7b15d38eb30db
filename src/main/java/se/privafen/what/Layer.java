/*
 * Holds one layer's drawing settings: colour, draw priority, line width, line type, pattern
 * length, text height, each length with a flag saying whether it is relative, plus locked and
 * visible states. All fields are mutable; LayerHandler.addOrCopyValuesFrom updates an existing
 * layer in place through copyValuesFrom rather than replacing it. cloneLayer instead builds a
 * separate layer under a new name.
 */
package se.privafen.what;

import se.privafen.ui.ContextDraw;
import se.privafen.ui.RgbColor;

public class Layer {

    private String name;
    private RgbColor rgbColor;
    private boolean locked;
    private boolean visible;
    private int drawPrio;
    private double lineWidth;
    private boolean lineWidthIsRelative;
    private LineType lineType;
    private double linePatternLength;
    private boolean isLinePatternLengthRelative;
    private double textHeight;
    private boolean textHeightIsRelative;

    /**
     * A new layer always starts unlocked and visible; brush becomes the colour and
     * linePatternMaxPartLength the pattern length.
     */
    public Layer(String name, RgbColor brush, int drawPrio, double lineWidth, boolean lineWidthIsRelative, double linePatternMaxPartLength,
            boolean isLinePatternMaxPartLengthRelative, LineType lineType, double textHeight, boolean textHeightIsRelative) {

        this.name = name;
        this.rgbColor = brush;
        this.locked = false;
        this.visible = true;
        this.drawPrio = drawPrio;
        this.lineWidth = lineWidth;
        this.lineWidthIsRelative = lineWidthIsRelative;
        this.lineType = lineType;
        this.linePatternLength = linePatternMaxPartLength;
        this.isLinePatternLengthRelative = isLinePatternMaxPartLengthRelative;
        this.textHeight = textHeight;
        this.textHeightIsRelative = textHeightIsRelative;

    }

    /**
     * Goes through the constructor, so the clone is unlocked and visible whatever this layer's
     * state; the colour and line type objects are shared by reference.
     */
    public Layer cloneLayer(String newName) {
        return new Layer(newName, rgbColor, drawPrio, lineWidth, lineWidthIsRelative, linePatternLength, isLinePatternLengthRelative, lineType,
                textHeight, textHeightIsRelative);
    }

    /**
     * Compares name, line width and its relative flag, line type, text height, draw priority and
     * colour; locked, visible, the text height flag and both pattern fields take no part. The
     * argument must be non-null.
     */
    public boolean same(Layer layer) {
        return name.equals(layer.name) && lineWidth == layer.lineWidth && lineWidthIsRelative == layer.lineWidthIsRelative
                && lineType.same(layer.lineType) && textHeight == layer.textHeight && drawPrio == layer.drawPrio && rgbColor.same(layer.rgbColor);
    }

    /**
     * Copies every field except the pattern length and its relative flag; colour and line type are
     * shared by reference.
     */
    public void copyValuesFrom(Layer layer) {
        name = layer.name;
        rgbColor = layer.rgbColor;
        locked = layer.locked;
        visible = layer.visible;
        drawPrio = layer.drawPrio;
        lineWidth = layer.lineWidth;
        lineWidthIsRelative = layer.lineWidthIsRelative;
        lineType = layer.lineType;
        textHeight = layer.textHeight;
        textHeightIsRelative = layer.textHeightIsRelative;
    }

    public int getDrawPrio() {
        return drawPrio;
    }

    public void setDrawPrio(int drawPrio) {
        this.drawPrio = drawPrio;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the same field as isLineWidthIsRelative.
     */
    public boolean getLineWidthIsRelative() {
        return lineWidthIsRelative;
    }

    public boolean getTextHeightIsRelative() {
        return this.textHeightIsRelative;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public boolean isLineWidthIsRelative() {
        return lineWidthIsRelative;
    }

    public boolean isLinePatternLengthRelative() {
        return isLinePatternLengthRelative;
    }

    public void setLinePatternLengthRelative(boolean isRelative) {
        this.isLinePatternLengthRelative = isRelative;
    }

    public void setLinePatternLength(double length) {
        this.linePatternLength = length;
    }

    public double getLinePatternLength() {
        return linePatternLength;
    }

    public void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineWidthIsRelative(boolean lineWidthIsRelative) {
        this.lineWidthIsRelative = lineWidthIsRelative;
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
    }

    public void setTextHeight(double textHeight) {
        this.textHeight = textHeight;
    }

    public void setTextHeightIsRelative(boolean textHeightIsRelative) {
        this.textHeightIsRelative = textHeightIsRelative;
    }

    public void setRgbColor(RgbColor rgbColor) {
        this.rgbColor = rgbColor;
    }

    public double getTextHeight() {
        return textHeight;
    }

    public boolean isTextHeightIsRelative() {
        return textHeightIsRelative;
    }

    /**
     * If textHeightIsRelative the real text height is this.textHeight multiplied with the diagonal of the dimension surrounding all items of
     * the calling context, otherwise it is this.textHeight.
     */
    public double getTextHeight(ContextDraw context) {
        // Example: with the flag set, textHeight 0.02 and a diagonal of 500, the height is 10.
        return textHeightIsRelative ? context.getDiagonalOfDimensionSurroundingAllItems() * textHeight : textHeight;
    }

    public LineType getLineType() {
        return lineType;
    }

    public RgbColor getRgbColor() {
        return rgbColor;
    }
}
