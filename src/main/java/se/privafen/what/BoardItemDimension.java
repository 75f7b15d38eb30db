/*
 * Base for items that can be copied and mirrored but not split, rotated, moved or scaled. The
 * refused transforms throw PrivafenException, so callers should check the matching can methods
 * first.
 */
package se.privafen.what;

import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ui.ContextPerform;

/**
 * This item can not be split, rotated, moved or scaled.
 */
public abstract class BoardItemDimension extends BoardItem {
	
	public BoardItemDimension(Layer layer) {
		super(layer);
	}

	@Override
	public boolean canSplit() {
		return false;
	}

	@Override
	public boolean canRotate() {
		return false;
	}

	@Override
	public BoardItem rotateItem(Point aroundRef,double degrees, ContextPerform contextPerform) {
		throw new PrivafenException("Not supported.");
	}

	@Override
	public boolean canCopy() {
		return true;
	}

	@Override
	public boolean canMirror() {
		return true;
	}

	@Override
	public boolean canMove() {
		return false;
	}

	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform contextPerform) {
		throw new PrivafenException("Not supported.");
	}

	@Override
	public boolean canScale() {
		return false;
	}

	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform contextPerform) {
		throw new PrivafenException("Not supported.");
	}

	/**
	 * Returns null rather than an empty list, which BoardItem.isIntercepting treats as no
	 * interception.
	 */
	@Override
	public List<Point> interceptPointsOn(BoardItem boardItem) {
		return null;
	}

	@Override
	public List<? extends BoardItem> split(List<Point> interceptPoints) {
		// Null signals no split pieces, matching canSplit returning false.
		return null;
	}

}
