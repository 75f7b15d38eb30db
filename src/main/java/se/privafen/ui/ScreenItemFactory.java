/*
 * Declares how drawable items are built from board geometry (points, arcs, ellipses, text) with a
 * brush. No create method returns a value, so an implementation must keep what it builds itself,
 * and startCreatingScreenItem and doneCreatingScreenItem bracket that work with the BoardItem
 * concerned. measureTextWidthDraw gives the drawn width of a string, which TextOnLine uses to
 * centre its text.
 */
package se.privafen.ui;

import java.util.List;

import se.privafen.what.Arc;
import se.privafen.what.BoardItem;
import se.privafen.what.Ellipse;
import se.privafen.what.Point;

public interface ScreenItemFactory {

	public void createLine(ContextDraw contextDraw, Point startAt, Point stopAt, BrushLine brushLine);

	public void createArea(ContextDraw contextDraw, List<Point> points, BrushLine brushLine);

	public void createArc(ContextDraw contextDraw, Arc arc, BrushLine brushLine);

	public void createEllipse(ContextDraw contextDraw, Ellipse ellipse, BrushLine brushLine);

	public void createCircle(ContextDraw contextDraw, Point startAt, double radius, BrushLine brushLine);

	public void createPoint(ContextDraw contextDraw, Point startAt, double radius, BrushLine brushLine);
	public void createSelectPoint(ContextDraw contextDraw, Point startAt, double radius, BrushLine brushLine);

	public void createText(ContextDraw contextDraw, Point startAt, String text, BrushText brushText);

	public void createTextOnLine(ContextDraw contextDraw, Point startAt, Point stopAt, String text, BrushText brushText);

	public double measureTextWidthDraw(ContextDraw contextDraw, BrushText brushText, String text);

	public void startCreatingScreenItem(BoardItem boardItem);

	public void doneCreatingScreenItem(BoardItem boardItem);

}
