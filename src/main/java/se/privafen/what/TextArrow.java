/*
 * Represents a board item that draws a text label over an underline, with a line from that
 * underline's centre to an arrow head. The two points are kept in one list, the arrow head at
 * index 0 and the text anchor at index 1. Copying, mirroring and point replacement do not change
 * this object; each builds a new TextArrow from the transformed points, with the same text.
 * Selection distance, window fitting and drawing all read those two points. Drawing also sizes the
 * arrow head from the diagonal that the draw context reports for all items.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

public class TextArrow extends BoardItemDimension
{
    public static final String TAG_ID = "TextArrow";
    
    public static final double SIZE_ARROW = 0.01;
    
    /**
     * The constructor fixes the order: index 0 is the arrow head and index 1 is the text anchor.
     * getSelectPoints hands out this same list, so every reader depends on that order.
     */
    private List<Point> points = new ArrayList<Point>();
    private String text;
    
    public TextArrow(Point pointArrowHead, Point pointText, String text, Layer layer)
    {
    	super(layer);
        points.add(pointArrowHead);
        points.add(pointText);
        this.text = text;
    }

    @Override
    public BoardItem newBoardItem(Layer newLayer)
    {
    	// Only the layer changes here: the new item gets the same Point objects, not offset or
    	// mirrored copies.
    	return new TextArrow(getPointArrawHead(), getPointText(), text, newLayer);
    }
    
	public String getText()
	{
	    return text;
	}

    @Override
    public String getTagId()
    {
        return TAG_ID;
    }

    public Point getPointArrawHead()
    {
        return points.get(0);
    }
    
    public Point getPointText()
    {
        return points.get(1);
    }

    @Override
    public BoardItem copyItem(Point offset, BoardItems boardItems, LayerHandler layerHandler)
    {
        return new TextArrow(getPointArrawHead().newAdd(offset), getPointText().newAdd(offset), text, getLayer());
    }

    @Override
    public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems boardItems, LayerHandler layerHandler)
    {
        return new TextArrow(getPointArrawHead().mirror(firstPointOfLine, secondPointOfLine), getPointText().mirror(firstPointOfLine, secondPointOfLine), text, getLayer());
    }

    @Override
    public BoardItem notifyPointReplacement(ContextPerform contextPerform, Point replacePoint, Point withPoint)
    {
        // A null result from the helper is passed on as null. Otherwise the returned list is read
        // in the same head-then-text order as the field.
        List<Point> points = notifyPointReplacementHelp(this.points, replacePoint, withPoint);
        return points == null ? null : new TextArrow(points.get(0), points.get(1), text, getLayer());
    }

    @Override
    public void extendWindowToFit(ViewAndWindow viewAndWindow, double paddingPercent)
    {
        // Only the two points are fitted into the window, so label text that reaches past the
        // anchor is not taken into account.
        for (Point p : getSelectPoints())
        {
            viewAndWindow.expandWindowToFit(p.x(), p.y(), paddingPercent);
        }
    }

    @Override
    public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow window)
    {
    	// The text width is not measured here. It is estimated as 0.8 of the text height per
    	// character: 5 characters at height 2 give estLength 8, so the segment below runs from 4
    	// left to 4 right of the text point.
    	double tagHeight = getLayer().getTextHeight(context);
    	double estLength = this.text.length() * tagHeight * 0.8;
    	
    	// The result is the smaller of two distances: to the arrow shaft, and to a horizontal
    	// segment half a text height from the text point that stands in for the label.
    	double dist = Line.computeSelectDistance(p, getPointArrawHead(), getPointText());
        
        Point ptv = new Point(getPointText().x() - estLength/2.0, getPointText().y() + tagHeight/2.0);
        Point pth = new Point(getPointText().x() + estLength/2.0, getPointText().y() + tagHeight/2.0);
        
        double distTest = Line.computeSelectDistance(p, ptv, pth);
        if (distTest < dist)
            dist = distTest;
        
        
        return dist;
    }

    @Override
    public List<Point> getSelectPoints()
    {
        return points;
    }

    @Override
    public void createScreenItem(ContextDraw contextDraw, ScreenItemFactory screenItemFactory, boolean selected)
    {
        BrushText brushText = contextDraw.newBrushText(getLayer(), selected);
        BrushLine brushLine = contextDraw.newBrushLine(getLayer(), selected);
        double textHeight = brushText.getHeightDraw();
        double textWidth = screenItemFactory.measureTextWidthDraw(contextDraw, brushText, this.text);
        
        // The text goes on the side of the underline away from the arrow head. At height 10 the
        // offset is 1 when the head's y is not greater than the text point's y, and -11 (a full
        // text height plus a gap) when it is.
        double offset = textHeight * 0.1;
        if (this.getPointArrawHead().y() > this.getPointText().y())
            offset = -textHeight * 1.1;
            
        Point tv = new Point(getPointText().x() - textWidth/2.0, getPointText().y() + offset);
        Point th = new Point(getPointText().x() + textWidth/2.0, getPointText().y() + offset);
        
        screenItemFactory.createTextOnLine(contextDraw, tv, th, this.text, brushText);

    	
        // The underline lies exactly at the text point's y and is as wide as the measured text, so
        // the arrow shaft ends at its middle.
        Point ltv = new Point(getPointText().x() - textWidth/2.0, getPointText().y());
        Point lth = new Point(getPointText().x() + textWidth/2.0, getPointText().y());
        
        screenItemFactory.createLine(contextDraw, ltv, lth, brushLine);
        
        double boardItemDiagonal = contextDraw.getDiagonalOfDimensionSurroundingAllItems();
        
        screenItemFactory.createLine(contextDraw, this.getPointArrawHead(), this.getPointText(), brushLine);
        
        // Builds a vector from the head toward the text point, scaled to SIZE_ARROW of the
        // diagonal; a diagonal of 500 gives length 5. Rotating it by ±45° gives the two short
        // strokes of the arrow head, so the head keeps a constant size relative to the whole
        // board.
        Point norm = this.getPointText().newSubtract(this.getPointArrawHead()).newLength(SIZE_ARROW * boardItemDiagonal);
        Point arrowHeadEar1 = this.getPointArrawHead().newAdd(norm.newRotate(Math.PI/4.0));
        Point arrowHeadEar2 = this.getPointArrawHead().newAdd(norm.newRotate(-Math.PI/4.0));
        
        screenItemFactory.createLine(contextDraw, this.getPointArrawHead(), arrowHeadEar1, brushLine);
        screenItemFactory.createLine(contextDraw, this.getPointArrawHead(), arrowHeadEar2, brushLine);
        
        createScreenItemEndPoint(contextDraw, screenItemFactory, brushLine, ltv, lth, this.getPointArrawHead(), arrowHeadEar1, arrowHeadEar2);
        createScreenItemSelectPoints(contextDraw, screenItemFactory);
    }
}
