/*
 * Represents a closed polygon on the board, built from an ordered point list whose last point
 * joins back to the first. Each transform (rotate, move, copy, scale, mirror) maps every point
 * through the matching Point method and returns a new Area on the same layer, leaving this one
 * unchanged. Selection distance is the smallest distance to any edge, including the closing edge.
 * Drawing fills the polygon and, when selected, also outlines its edges and marks their end
 * points.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.BrushLine;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

public class Area extends BoardItemDraw {
	public static final String TAG_ID = "Area";

	/**
	 * Held as an unmodifiable view set in the constructor, so callers of getPoints and
	 * getSelectPoints cannot change the outline through it.
	 */
	private List<Point> points = null;

	public Area(List<Point> points, Layer layer) {
		super(layer);
		this.points = Collections.unmodifiableList(points);
	}
	
	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		// The new Area is given this Area's point list, so only the layer differs.
		return new Area(this.points, newLayer);
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}

	public List<Point> getPoints() {
		return this.points;
	}

	@Override
	public List<Point> getSelectPoints() {
		return this.points;
	}
	
	@Override
	public BoardItem rotateItem(Point aroundRef, double degrees, ContextPerform c) {
		
		List<Point> points = new ArrayList<Point>();
		for (Point p : this.points) {
			points.add(p.newRotate(aroundRef, degrees));
		}
		// The result stays on this Area's layer.
		return new Area(points, getLayer());
	}

	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		
		List<Point> points = new ArrayList<Point>();
		for (Point p : this.points) {
			Point newP = p.newAdd(moveRel);
			points.add(newP);
		}
		// Of the transforms here, only moving reports the old and new point lists to the context,
		// in the same order.
		c.pointMoved(this.getPoints(), points);
		
		return new Area(points, this.getLayer());
	}
	
	@Override
	public BoardItem copyItem(Point offset, BoardItems boardItems, LayerHandler layerHandler) {
		
		List<Point> newPoints = new ArrayList<Point>();
		for (Point p : this.points) {
			newPoints.add(p.newAdd(offset));
		}
		return new Area(newPoints, getLayer());
	}

	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
		
		List<Point> newPoints = new ArrayList<Point>();
		for (Point p : this.points) {
			newPoints.add(p.scale(constantPoint, factor, direction));
		}
		return new Area(newPoints, getLayer());
	}
	
	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems boardItems, LayerHandler layerHandler) {
		
		List<Point> newPoints = new ArrayList<Point>();
		for (Point p : this.points) {
			newPoints.add(p.mirror(firstPointOfLine, secondPointOfLine));
		}
		return new Area(newPoints, getLayer());
	}

	@Override
	public void extendWindowToFit(ViewAndWindow viewAndWindow, double paddingPercent) {
		for (Point p : points) {
			viewAndWindow.expandWindowToFit(p, paddingPercent);
		}
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow window) {
		
		double minDist = Double.MAX_VALUE;

		for (int i = 0; i < points.size(); ++i) {
			
			double dist;
			
			// For i == 0 the edge is taken from the last point to the first, which closes the
			// polygon. For a triangle a, b, c the edges checked are c-a, a-b and b-c.
			if (i == 0) {
				dist = Line.computeSelectDistance(p, points.get(points.size() - 1), points.get(i)); 
			}
			else {
				dist = Line.computeSelectDistance(p, points.get(i-1), points.get(i));
			}
			
			if (dist < minDist) {
				minDist = dist;
			}
		}
			
		return minDist;
	}
	
	@Override
	public List<Point> interceptPointsOn(BoardItem item) {
		return null;
	}

	@Override
	public boolean onLine(Point p) {
		return false;
	}

	@Override
	public List<? extends BoardItem> split(List<Point> interceptPoints) {
		return null;
	}

	@Override
	public void createScreenItem(ContextDraw contextDraw, ScreenItemFactory screenItemFactory, boolean selected) {		

		// The edge brush draws the outline, end points and select points. The separate area brush
		// fills the interior.
		BrushLine brushLineEdge = contextDraw.newBrushLine(getLayer(), selected);

		BrushLine brushLineArea;
		if (selected) {
			// A selected area is filled with the selected-item transparent brush, which sets it
			// apart from an unselected fill.
			brushLineArea = contextDraw.newBrushLine(getLayer(), contextDraw.getSelectedItemBrushTrans(), false, true);
		}
		else {
			brushLineArea = contextDraw.newBrushLine(getLayer(), false, false, true);			
		}
			
		screenItemFactory.createArea(contextDraw, points, brushLineArea);

		if (selected) {
			// Shared across the createScreenLine calls to collect edge end points, which are then
			// drawn once by createScreenItemEndPoint.
			Set<Point> endPoints = Point.createPointSet();

			for (int i = 0; i < points.size() - 1; ++i) {
				createScreenLine(contextDraw, screenItemFactory, points.get(i), points.get(i+1), brushLineEdge, endPoints);	
			}
			
			// Draws the closing edge between the first and last points. This needs at least one
			// point, since points.get(0) is read.
			int i = points.size() - 1;
			createScreenLine(contextDraw, screenItemFactory, points.get(0), points.get(i), brushLineEdge, endPoints);	

			createScreenItemEndPoint(contextDraw, screenItemFactory, brushLineEdge, endPoints);
		}

		// Select points are drawn whether or not the area is selected.
		createScreenItemSelectPoints(contextDraw, screenItemFactory, brushLineEdge);
	}

}
