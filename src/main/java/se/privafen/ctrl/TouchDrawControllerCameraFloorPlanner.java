/*
 * Camera floor measuring for floor plans: picks also include what the floor-planner touch helper
 * adds, and every RoomArea on the board is skipped when drawing.
 */
package se.privafen.ctrl;

import java.util.Set;

import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Selection;
import se.privafen.what.fp.RoomArea;

public class TouchDrawControllerCameraFloorPlanner extends TouchDrawControllerCamera {
	public TouchDrawControllerCameraFloorPlanner(final InteractionDraw interactionDraw) {
		super(interactionDraw);
	}
	
	@Override
	protected Set<BoardItem> addItemsToThePickSubset(final Selection pickSelection, final BoardItems pickItems) {
		Set<BoardItem> addedItems = super.addItemsToThePickSubset(pickSelection, pickItems);
		// The helper gets the items the base class added and returns the final set.
		return TouchDrawControllerTouchFloorPlanner.addItemsToThePickSubset(getBoard(), addedItems, pickSelection, pickItems);
	}
	
	@Override
	protected void addItemsToIgnoreWhenDraw(final Set<BoardItem> itemsToIgnoreWhenDraw) {
		// The base version is not called, so the ignore set receives only room areas.
		for(BoardItem item : getBoard().getBoardItems().getItems()) {
			if(item instanceof RoomArea) {
				itemsToIgnoreWhenDraw.add(item);
			}
		}
	}

}
