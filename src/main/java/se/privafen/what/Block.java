/*
 * Groups several board items into one item that has an axis direction (rotationUnit) and a scale
 * type for each of the four directions along and across that axis. Each transform is applied to
 * every child that allows it (canRotate, canMove and so on), keeps the other children as they are,
 * and builds the result through newBlock. The block's layer is the child layer with the smallest
 * draw priority. Its select points are the four corners of an axis-aligned parallelogram around
 * all the children's select points. They are filled in by computeInducedVariables and cleared by
 * resetInducedVariables, so getSelectPoints returns null until the compute step runs. Drawing is
 * passed on to the children, and calling createScreenItem directly throws.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ctrl.TouchDrawController;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.math.Parallelogram;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

public class Block extends BoardItemDraw {

	/**
	 * In scaleItem, NOT_MOVE leaves the block unchanged, MOVE shifts the block instead of scaling
	 * it, SCALE scales each child, and STRETCH scales about the corners of a box aligned to the
	 * scale direction.
	 */
	public static final int SCALE_TYPE_NOT_MOVE = 0;
	public static final int SCALE_TYPE_MOVE = 1;
	public static final int SCALE_TYPE_SCALE = 2;
	public static final int SCALE_TYPE_DEFAULT = SCALE_TYPE_SCALE;
	public static final int SCALE_TYPE_STRETCH = 3;

	public static final String TAG_ID = "Block";
	
	private List<BoardItem> blockItems;
	/**
	 * The block's own axis direction. Rotation turns it and mirroring reflects it, so the
	 * parallelogram and the scale-type lookup follow the block's orientation.
	 */
	private final Point rotationUnit;

	/**
	 * A cache derived from the children. It is null after resetInducedVariables and before
	 * computeInducedVariables.
	 */
	private List<Point> selectPoints;

	/**
	 * Each value is the scale type used when the scale direction lies along the positive or
	 * negative axis (X) or the perpendicular axis (Y).
	 */
	private final int scaleTypeRelXPos;
	private final int scaleTypeRelXNeg;
	private final int scaleTypeRelYPos;
	private final int scaleTypeRelYNeg;

	public Block(List<BoardItem> items, Point rotation) {
		this(items, rotation, SCALE_TYPE_DEFAULT, SCALE_TYPE_DEFAULT, SCALE_TYPE_DEFAULT, SCALE_TYPE_DEFAULT);
	}

	public Block(List<BoardItem> items, Point rotation, int scaleTypeRelXPos, int scaleTypeRelXNeg, int scaleTypeRelYPos, int scaleTypeRelYNeg) {
		// The layer is taken from the children. With an empty item list the layer passed on is
		// null.
		super(getMinLayer(items));
		this.blockItems = Collections.unmodifiableList(items);
		this.rotationUnit = rotation;
		this.scaleTypeRelXPos = scaleTypeRelXPos;
		this.scaleTypeRelXNeg = scaleTypeRelXNeg;
		this.scaleTypeRelYPos = scaleTypeRelYPos;
		this.scaleTypeRelYNeg = scaleTypeRelYNeg;
	}

	/**
	 * Picks the layer with the lowest draw priority. Because the comparison is strict, the first
	 * child wins a tie. For example, priorities 3, 1, 1 pick the second child's layer.
	 */
	private static Layer getMinLayer(List<BoardItem> blockItems) {
		Layer minLayer = null;
		for (BoardItem item : blockItems) {
			if (minLayer == null) {
				minLayer = item.getLayer();
			}
			else if (minLayer.getDrawPrio() > item.getLayer().getDrawPrio()) {
				minLayer = item.getLayer();
			}
		}
		return minLayer;
	}
	
	@Override
	public BoardItem newBoardItem(Layer newLayer) {

		// Every child moves to newLayer without the canX checks used by the transforms, and the
		// axis and scale types are kept.
		List<BoardItem> boardItems = new ArrayList<BoardItem>();
		for (BoardItem item : this.blockItems) {
			boardItems.add(item.newBoardItem(newLayer));
		}
		
		return new Block(boardItems, rotationUnit, scaleTypeRelXPos, scaleTypeRelXNeg, scaleTypeRelYPos, scaleTypeRelYNeg);
	}

	@Override
	public String getTagId() {
		return TAG_ID;
	}
	
	public Point getRotation() {
		return rotationUnit;
	}

	public int getScaleTypeRelXPos() {
		return scaleTypeRelXPos;
	}

	public int getScaleTypeRelXNeg() {
		return scaleTypeRelXNeg;
	}

	public int getScaleTypeRelYPos() {
		return scaleTypeRelYPos;
	}

	public int getScaleTypeRelYNeg() {
		return scaleTypeRelYNeg;
	}

	public List<BoardItem> getBlockItems() {
		return blockItems;
	}

	@Override
	public void resetInducedVariables(ContextPerform c) {
		for (BoardItem item : blockItems) {
			item.resetInducedVariables(c);
		}

		selectPoints = null;
	}

	@Override
	public void computeInducedVariables(ContextPerform c) {
		// Children are computed first because their select points feed the parallelogram built
		// below.
		for (Iterator<BoardItem> iterator = blockItems.iterator(); iterator.hasNext();) {
			BoardItem item = iterator.next();
			item.computeInducedVariables(c);
		}

		List<Point> allPoints = new ArrayList<Point>();
		for (Iterator<BoardItem> iterator = blockItems.iterator(); iterator.hasNext();) {
			BoardItem item = iterator.next();
			allPoints.addAll(item.getSelectPoints());
		}

		Parallelogram par = new Parallelogram(this.rotationUnit, allPoints);
		selectPoints = new ArrayList<Point>();
		// The corners are stored in the order left-down, left-up, right-up, right-down, which
		// walks around the parallelogram.
		selectPoints.add(par.getLeftDownCorner());
		selectPoints.add(par.getLeftUpCorner());
		selectPoints.add(par.getRightUpCorner());
		selectPoints.add(par.getRightDownCorner());
	}
	
	@Override
	public List<Point> getSelectPoints() {
		return selectPoints;
	}

	@Override
	public boolean isUsing(Layer layer) {
		for (BoardItem item : blockItems) {
			if (item.isUsing(layer)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<? extends BoardItem> split(List<Point> interceptPoints) {
		return null;
	}

	@Override
	public boolean onLine(Point p) {
		return false;
	}

	@Override
	public boolean isLocked() {
		// The block counts as locked if any one child is locked.
		for (BoardItem bi : blockItems) {
			if (bi.isLocked()) return true;
		}
		return false;
	}

	@Override
	public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {

		List<BoardItem> items = new ArrayList<BoardItem>();

		boolean returnNew = false;
		// A child returns null when the replacement does not affect it. That child is then kept as
		// it is.
		for (BoardItem bi : blockItems) {
			BoardItem newItem = bi.notifyPointReplacement(c, replacePoint, withPoint);
			if (newItem != null) {
				items.add(newItem);
				returnNew = true;
			}
			else {
				items.add(bi);
			}
		}

		// A new block is built only if at least one child changed. Otherwise null tells the caller
		// that nothing changed.
		return returnNew ? newBlock(items, rotationUnit, scaleTypeRelXPos, scaleTypeRelXNeg, scaleTypeRelYPos, scaleTypeRelYNeg) : null;
	}

	@Override
	public List<Point> interceptPointsOn(BoardItem item) {
		List<Point> points = new ArrayList<Point>();
		for (BoardItem bi : blockItems) {
			// Locked children add no intercept points. Null or empty results from the others are
			// skipped.
			if (!bi.isLocked()) {
				List<Point> biPoints = bi.interceptPointsOn(item);
				if (biPoints != null && biPoints.size() > 0) {
					points.addAll(biPoints);
				}
			}
		}
		return points;
	}

	@Override
	public BoardItem rotateItem(Point aroundRef, double degrees, ContextPerform c) {
		List<BoardItem> items = new ArrayList<BoardItem>();
		for (BoardItem item : blockItems) {
			if (item.canRotate()) {
				items.add(item.rotateItem(aroundRef, degrees, c));
			}
			else {
				items.add(item);
			}
		}
		// The axis is turned by the same angle as the children, so later scaling and box
		// computations stay aligned with the rotated content.
		return newBlock(items, rotationUnit.newRotate(degrees), scaleTypeRelXPos, scaleTypeRelXNeg, scaleTypeRelYPos, scaleTypeRelYNeg);
	}

	@Override
	public BoardItem copyItem(Point offset, BoardItems boardItems, LayerHandler layerHandler) {

		List<BoardItem> items = new ArrayList<BoardItem>();
		for (BoardItem item : blockItems) {
			if (item.canCopy()) {
				items.add(item.copyItem(offset, boardItems, layerHandler));
			}
			else {
				items.add(item);
			}
		}
		return newBlock(items, rotationUnit, scaleTypeRelXPos, scaleTypeRelXNeg, scaleTypeRelYPos, scaleTypeRelYNeg);
	}

	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
		
		BoardItem item = this;

		if (direction != null) {
			
			// A near-zero direction has no angle to classify, so the block is returned unscaled.
			if (direction.getLength() < 0.000001) {
				return item;
			}
			
			// This remains the default when the direction matches none of the four axis directions
			// within Tools.same tolerance. For example, a diagonal pull on an unrotated block is
			// plain scaling.
			int scaleType = SCALE_TYPE_DEFAULT;
			// Angles are measured against the axis and against the axis turned a quarter turn. For
			// example, a direction exactly opposite the axis gives xAngle = π and selects
			// scaleTypeRelXNeg.
			double xAngle = direction.angle(getRotation());
			double yAngle = direction.angle(getRotation().newRotate(Math.PI / 2));

			if (Tools.same(xAngle, 0)) {
				scaleType = scaleTypeRelXPos;
			}
			else if (Tools.same(xAngle, Math.PI)) {
				scaleType = scaleTypeRelXNeg;
			}
			else if (Tools.same(yAngle, 0)) {
				scaleType = scaleTypeRelYPos;
			}
			else if (Tools.same(yAngle, Math.PI)) {
				scaleType = scaleTypeRelYNeg;
			}

			if (scaleType == SCALE_TYPE_NOT_MOVE) {
				return item;
			}

			if (scaleType == SCALE_TYPE_MOVE) {
				// Moves by the length the scaled edge would have grown. For example, a direction
				// of length 10 with factor 1.5 moves the block 5 along that direction.
				double moveDist = direction.getLength() * (factor - 1);
				return moveItem(direction.newLength(moveDist), c);
			}
			
			if (scaleType == SCALE_TYPE_STRETCH) {
				// Replaces the anchor and direction with the box's left-down corner and the vector
				// along its bottom edge. The children are then stretched from the box edge across
				// its full width, not from the caller's constant point.
				Box box = new Box(this, direction);
				constantPoint = box.leftDown;
				direction = box.rightDown.newSubtract(constantPoint);
			}
		}

		List<BoardItem> items = new ArrayList<BoardItem>();
		for (BoardItem blockItem : blockItems) {
			// Children that cannot scale are kept as they are inside the new block.
			if (blockItem.canScale()) {
				items.add(blockItem.scaleItem(constantPoint, factor, direction, c));
			}
			else {
				items.add(blockItem);
			}
		}
		item = newBlock(items, rotationUnit, scaleTypeRelXPos, scaleTypeRelXNeg, scaleTypeRelYPos, scaleTypeRelYNeg);
		return item;
	}
	
	/**
	 * The transforms build their result through this protected method, so a subclass can override
	 * it to return its own type. newBoardItem calls the Block constructor directly.
	 */
	protected Block newBlock(List<BoardItem> items, Point rotation, int scaleTypeRelXPos, int scaleTypeRelXNeg, int scaleTypeRelYPos, int scaleTypeRelYNeg) {
		return new Block(items, rotation, scaleTypeRelXPos, scaleTypeRelXNeg, scaleTypeRelYPos, scaleTypeRelYNeg);
	}
	
	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems boardItems, LayerHandler layerHandler) {

		List<BoardItem> items = new ArrayList<BoardItem>();
		for (BoardItem item : blockItems) {
			if (item.canMirror()) {
				items.add(item.mirrorItem(firstPointOfLine, secondPointOfLine, boardItems, layerHandler));
			}
			else {
				items.add(item);
			}
		}
		// The axis is a direction, so it is mirrored about the line's direction through the origin.
		return newBlock(items, rotationUnit.mirror(Point.ZERO, secondPointOfLine.newSubtract(firstPointOfLine)), scaleTypeRelXPos, scaleTypeRelXNeg, scaleTypeRelYPos, scaleTypeRelYNeg);
	}
	
	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {

		List<BoardItem> items = new ArrayList<BoardItem>();
		for (BoardItem item : blockItems) {
			if (item.canMove()) {
				items.add(item.moveItem(moveRel, c));
			}
			else {
				items.add(item);
			}
		}

		return newBlock(items, rotationUnit, scaleTypeRelXPos, scaleTypeRelXNeg, scaleTypeRelYPos, scaleTypeRelYNeg);
	}

	@Override
	public void extendWindowToFit(ViewAndWindow viewAndWindow, double paddingPercent) {
		for (BoardItem item : blockItems) {
			item.extendWindowToFit(viewAndWindow, paddingPercent);
		}
	}

	@Override
	public boolean hasScreenItem() {
		// True only when every child already has a screen item. An empty block returns true.
		for (BoardItem boardItem : blockItems) {
			if (!boardItem.hasScreenItem()) return false;
		}
		return true;
	}

	@Override
	public void createScreenItemStartToDone(ContextDraw contextDraw, ScreenItemFactory screenItemFactory, boolean selected) {
		for (BoardItem boardItem : blockItems) {
			boardItem.createScreenItemStartToDone(contextDraw, screenItemFactory, selected);
		}
	}

	@Override
	public void drawScreenItem(ContextDraw contextDraw, CanvasScreen canvasScreen, boolean shouldSelectScreenItemsBeDrawn) {
		// Visibility is checked only on the block's own layer, which is the lowest-priority child
		// layer. The children are then drawn in draw-sorted order on a copy, leaving blockItems
		// untouched.
		if (getLayer().isVisible()) {
			List<BoardItem> layerSortedItems = new ArrayList<BoardItem>();
			layerSortedItems.addAll(blockItems);
			TouchDrawController.sortItemsForDraw(layerSortedItems);
	
			TouchDrawController touchDrawController = contextDraw.getContainer().getInteractionDraw().getTouchDrawController();
			for (BoardItem item : layerSortedItems) {
				// Checked before each child, so a pending cancel can stop the drawing partway
				// through the block.
				if (touchDrawController.cancelOnDraw()) return;
				// Children are always drawn with false, whatever the caller passed for drawing
				// select items.
				item.drawScreenItem(contextDraw, canvasScreen, false);
			}		
		}
	}

	@Override
	public void createScreenItem(ContextDraw contextDraw, ScreenItemFactory screenItemFactory, boolean selected) {
		// A block has no screen item of its own. Its children build theirs through
		// createScreenItemStartToDone.
		throw new PrivafenException("Not allowed to call this method.");
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow window) {
		
		// An empty block returns Double.MAX_VALUE, which is never nearer than any real item.
		double min = Double.MAX_VALUE;
		for (BoardItem item : blockItems) { 
			double minItem = item.getSelectDistance(p, context, window);
			min = Math.min(min, minItem);
		}
		return min;
	}

	/**
	 * The bounding box of all children's select points, aligned to a given direction. Each point
	 * is rotated by minus the direction's angle to read its coordinate along the direction, and by
	 * minus the perpendicular's angle to read its coordinate across it. The extremes are then
	 * rotated back by the direction's angle to form the four corners.
	 */
	private class Box {
		public final Point leftDown;
		public final Point leftUp;
		public final Point rightDown;
		public final Point rightUp;

		public Box(Block block, Point direction) {

			double angleX = direction.getAngle();
			double angleY = direction.newRotate(Math.PI/2).getAngle();

			double minX = Double.MAX_VALUE;
			double minY = Double.MAX_VALUE;
			double maxX = -Double.MAX_VALUE;
			double maxY = -Double.MAX_VALUE;

			for (BoardItem item : block.blockItems) {
				for (Point p : item.getSelectPoints()) {
					Point px = p.newRotate(-angleX);
					if (px.x() < minX) {
						minX = px.x();
					}
					if (px.x() > maxX) {
						maxX = px.x();
					}

					Point py = p.newRotate(-angleY);
					if (py.x() < minY) {
						minY = py.x();
					}
					if (py.x() > maxY) {
						maxY = py.x();
					}
				}
			}			

			// The coordinate pairs are in the rotated frame, so they are turned back by angleX to
			// give board coordinates.
			this.leftDown = new Point(minX, minY).newRotate(angleX);
			this.leftUp = new Point(minX, maxY).newRotate(angleX);
			this.rightDown = new Point(maxX, minY).newRotate(angleX);
			this.rightUp = new Point(maxX, maxY).newRotate(angleX);
		}

	}
}
