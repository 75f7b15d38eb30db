/*
 * Base for items that allow splitting, rotating, copying, mirroring, moving and scaling, and that
 * answer through onLine whether a point lies on them.
 */
package se.privafen.what;

public abstract class BoardItemDraw extends BoardItem {

	public BoardItemDraw(Layer layer) {
		super(layer);
	}

	public abstract boolean onLine(Point p);

	@Override
	public boolean canSplit() {
		return true;
	}

	@Override
	public boolean canRotate() {
		return true;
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
		return true;
	}

	@Override
	public boolean canScale() {
		return true;
	}
}
