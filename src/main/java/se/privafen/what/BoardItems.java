/*
 * Holds the ordered list of board items and two lazy flags: one marks the bounding box over all
 * items for recomputation, the other marks every screen item for rebuilding. Adding, removing and
 * replacing items set the recompute flag, and recomputing the box sets the rebuild flag when the
 * box changes. Point moves recorded in a ContextPerform are pushed to the items, which replaces
 * those that return a new version and recomputes their induced variables.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.TouchDrawControllerMain;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;

public class BoardItems {

	private List<BoardItem> items = new ArrayList<BoardItem>();

	// Help to capture new board item after one item has been replaced
	private Map<BoardItem, BoardItem> mapFromReplacedToNewItem = new HashMap<BoardItem, BoardItem>();

	/**
	 * Starts true so the first query computes the box.
	 */
	private boolean recomputeDimensionSurroundingAllItems = true;
	/**
	 * Starts true so the first pass builds screen items for all items.
	 */
	private boolean recreateScreenItems = true;

	private Dimension dimensionSurroundingAllItems;

	public BoardItems(Container container) {
		container.getStartDrawAreaWidth();
	}

	public void setRecreateScreenItemsFlag(){
		recreateScreenItems = true;
	}

	public void setRecomputeDimensionSurroundingAllItems(){
		this.recomputeDimensionSurroundingAllItems = true;
	}

	public Map<BoardItem, BoardItem> getMapFromReplacedToNewItem() {
		return mapFromReplacedToNewItem;
	}

	public void notifyPointReplacementAndRecomputeInducedVariables(Container container){
		notifyPointReplacementAndRecomputeInducedVariables(new ContextPerform(container, null, 1.));
	}

	/**
	 * Order matters here. Items must see the moves before the moved-from and moved-to lists are
	 * cleared, and induced variables are reset and computed before screen items are rebuilt from
	 * the new points.
	 */
	public void notifyPointReplacementAndRecomputeInducedVariables(ContextPerform c){
		// Let the board items know of this replacement.
		notifyPointReplacement(c, c.movedFrom, c.movedTo);
		c.movedFrom.clear();
		c.movedTo.clear();

		// Directly affected items should be recomputed
		for(BoardItem item:c.getScheduledRecomputeInducedVariables()){
			item.resetInducedVariables(c);
			item.computeInducedVariables(c);
		}
		// Points may have been moved around, thus we must create the screen items
		for(BoardItem item:c.getScheduledRecomputeInducedVariables()){
			item.createScreenItemStartToDone(c, c.getScreenItemFactory(), false);
		}


		// Items with same point as any item scheduled shall be recomputed
		Set<BoardItem> additionalItems = new HashSet<BoardItem>();
		for(BoardItem item:getItems()){
			if(!c.getScheduledRecomputeInducedVariables().contains(item)){
				for(Point p:item.getSelectPoints()){
					for(Point  ps:c.getScheduledRecomputeInducedVariablesForItemsWithPoint()){
						if(p.same(ps)){
							additionalItems.add(item);
						}
					}
				}
			}
		}
		for(BoardItem item:additionalItems){
			item.resetInducedVariables(c);
			item.computeInducedVariables(c);
		}


	}
	private void notifyPointReplacement(ContextPerform contextPerform,
			List<Point> oldPointAnchers, List<Point> newPointAnchers) {
		// The two lists are paired by index, so the new list must be at least as long as the old
		// one.
		for (int i = 0; i < oldPointAnchers.size(); i++) {
			notifyPointReplacement(contextPerform, oldPointAnchers.get(i),
					newPointAnchers.get(i));
		}
	}

	private void notifyPointReplacement(
			ContextPerform contextPerform,
			Point oldPointAncher,
			Point newPointAncher) {
		// Items are swapped in place by index, which keeps draw order, and each replacement is
		// scheduled for recomputation. A later point pair therefore sees the already replaced
		// item.
		for (int i = 0; i < items.size(); i++) {
			BoardItem item = items.get(i);
			BoardItem newItem = item.notifyPointReplacement(contextPerform,
					oldPointAncher, newPointAncher);
			if (newItem != null) {
				items.set(i, newItem);
				contextPerform.scheduleRecomputeInducedVariables(newItem);
			}
		}
	}

	/**
	 * Order-sensitive comparison, item by item at equal indexes.
	 */
	public boolean same(BoardItems otherBoardItems) {
		if (items.size() != otherBoardItems.items.size())
			return false;
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).same(otherBoardItems.items.get(i)))
				return false;
		}
		return true;
	}

	public void getSelectDistance(TouchDrawControllerMain.SelectDistance selectDistance,
			Point touchPoint, ContextDraw contextDraw,
			ViewAndWindow viewAndWindow) {
		for (BoardItem item : items) {
			double itemDist = item.getSelectDistance(touchPoint, contextDraw,
					viewAndWindow);
			// Tracks both the nearest item and the nearest select point across all items in one
			// pass.
			selectDistance.setItemIfMin(itemDist, item);
			for (Point p : item.getSelectPoints()) {
				double pDist = p.distance(touchPoint);
				selectDistance.setPointIfMin(pDist, p);
			}
		}
	}

	public int getTotalItemCount() {
		return items.size();
	}

	public List<BoardItem> getItems() {
		return items;
	}

	public void removeAllItems(List<BoardItem> items) {
		for (BoardItem item : items) {
			removeItem(item);
		}
	}

	public boolean removeItem(BoardItem item) {
		recomputeDimensionSurroundingAllItems = true;
		return items.remove(item);
	}

	public void addAllItems(ContextPerform c, List<BoardItem> items) {
		for (BoardItem item : items) {
			addItem(c, item);
		}
	}

	public boolean addItem(ContextPerform contextPerform,BoardItem item) {
		contextPerform.scheduleRecomputeInducedVariables(item);
		recomputeDimensionSurroundingAllItems = true;
		return items.add(item);
	}

	/**
	 * The old item must be in the list, because indexOf otherwise returns -1 and set then throws.
	 * The pair is also recorded in the replacement map.
	 */
	public void replaceItem(ContextPerform contextPerform, BoardItem item, BoardItem newItem) {
		contextPerform.scheduleRecomputeInducedVariables(newItem);
		mapFromReplacedToNewItem.put(item, newItem);
		int i = items.indexOf(item);
		recomputeDimensionSurroundingAllItems = true;
		items.set(i, newItem);
	}

	public List<BoardItem> getItemsContainingSelectPoint(Point point) {
		List<BoardItem> items = new ArrayList<BoardItem>();
		for (BoardItem item : this.items) {
			for (Point ip : item.getSelectPoints()) {
				// An item is added once per matching select point, so it can appear more than
				// once.
				if (Tools.same(point, ip))
					items.add(item);
			}
		}
		return items;
	}

	public void recreateScreenItemsIfNeeded(ContextPerform contextPerform, Selection selection) {
		// Reading the box first may set the rebuild flag when the box changed, so this call must
		// stay before the flag check.
		contextPerform.setDiagonalOfDimensionSurroundingAllItems(getDimensionSurroundingAllItems().getDiagonal());
		if(recreateScreenItems){
			recreateScreenItems = false;
			recreateScreenItems(contextPerform, selection);
		}
		// Items flagged by the selection are rebuilt one by one with their current selection
		// state. The list is then cleared so they are not rebuilt again.
		for (BoardItem boardItem : selection.getResetScreenItems()) {
			boolean isSelected = selection.isSelected(boardItem);
			boardItem.createScreenItemStartToDone(
					contextPerform,
					contextPerform.getScreenItemFactory(),
					isSelected);
		}
		selection.getResetScreenItems().clear();
	}
	
	

	public void recreateScreenItems(
			ContextPerform contextPerform,
			Selection selection) {
		for (BoardItem boardItem : items) {
			boolean isSelected = selection.isSelected(boardItem);
			boardItem.createScreenItemStartToDone(
					contextPerform,
					contextPerform.getScreenItemFactory(),
					isSelected);
		}
	}

	public Dimension getDimensionSurroundingAllItems() {
		// Returns a copy so callers such as the padding method can change it without touching the
		// cached box.
		return getDimensionSurroundingAllItemsNoClone().cloneDimension();
	}

	public Dimension getDimensionSurroundingAllItemsNoClone(){
		if (recomputeDimensionSurroundingAllItems) {
			recomputeDimensionSurroundingAllItems = false;
			Dimension newDimension = computeDimensionSurroundingAllItems();
			// A zero diagonal means no extent at all (no items, or all points equal). It is
			// replaced by a unit box around the origin so later scaling never divides by zero.
			if (Tools.same(newDimension.getDiagonal(), 0)){
				// Is totally empty. Just create something, in order for values not to be too small
				// and to avoid scaling to NaN.
				newDimension = new Dimension(-0.5, -0.5, 0.5, 0.5);
			} else if(Tools.same(newDimension.getHeight(), 0)){
				// With zero height, the box grows by half the width above and below. Points from
				// (0,0) to (4,0) give dy = 2 and a box from (0,-2) to (4,2); the zero-width case
				// does the same sideways with dx.
				double dy = newDimension.getWidth()/2;
				newDimension.expandToFit(newDimension.getLeftDownX(), newDimension.getLeftDownY()-dy);
				newDimension.expandToFit(newDimension.getRightUpX(), newDimension.getRightUpY()+dy);
			}
			else if(Tools.same(newDimension.getWidth(), 0)){
				double dx = newDimension.getHeight()/2;
				newDimension.expandToFit(newDimension.getLeftDownX()-dx, newDimension.getLeftDownY());
				newDimension.expandToFit(newDimension.getRightUpX()+dx, newDimension.getRightUpY());
			}
			// Only a changed box forces every screen item to be rebuilt.
			if(dimensionSurroundingAllItems==null || !newDimension.same(dimensionSurroundingAllItems)){
				recreateScreenItems = true;
			}
			dimensionSurroundingAllItems = newDimension;
		}
		return dimensionSurroundingAllItems;
	}

	private Dimension computeDimensionSurroundingAllItems() {
		Dimension coreDimension = null;
		if (items.size() > 0) {
			// Seeds the box with the first select point of the first item, so that item must have
			// at least one select point.
			Point p = items.get(0).getSelectPoints().get(0);
			coreDimension = new Dimension(p.x(), p.y(), p.x(), p.y());
			for (BoardItem item : items) {
				item.expandBoardToFit(coreDimension);
			}
		}
		if (coreDimension == null)
			coreDimension = new Dimension(0, 0, 0, 0);
		return coreDimension;
	}

	public Dimension getDimensionSurroundingAllItemsWithPadding(double padding) {
		Dimension dim = getDimensionSurroundingAllItems();
		dim.addPadding(padding);
		return dim;
	}

	public Dimension getDimensionSurroundingAllItemsWithPadding() {
		// The default padding of 0.1 is passed on to Dimension.addPadding.
		return getDimensionSurroundingAllItemsWithPadding(0.1);
	}

	public double getWidthDivideByHeightOfDimensionSurroundingAllItems() {
		Dimension dim = getDimensionSurroundingAllItemsWithPadding();
		double wdb = dim.getWidth() / dim.getHeight();
		// A zero or NaN ratio falls back to 1.
		if (Double.isNaN(wdb) || wdb == 0)
			wdb = 1;
		return wdb;
	}

	public String toStringItems(ViewAndWindow view) {

		StringBuilder str = new StringBuilder();

		for (BoardItem item : getItems()) {
			str.append("  ").append(item.toString(view)).append("\n");
		}
		return str.toString();
	}

	public int indexOf(BoardItem item) {
		return items.indexOf(item);
	}

}
