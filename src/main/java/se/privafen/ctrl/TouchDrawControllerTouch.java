/*
 * Runs the pick mode of the selected drawing action. Each touch is shifted by a fixed offset,
 * optionally locked to the horizontal or vertical line through the first reference point, and
 * snapped to the grid and to nearby item points. The result is stored in a ContextPick, which
 * fills in the action's input. setup must run before any touch or draw, because it creates that
 * context and reads the snap default from the selected action, which is cast to
 * ActionPickModeEnabled. onDraw then previews the action applied to a pick subset of items, draws
 * its support lines, and draws the buttons whose Ortho and Snap toggles feed back into the touch
 * path.
 */
package se.privafen.ctrl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.privafen.how.Action;
import se.privafen.how.ActionPickModeEnabled;
import se.privafen.how.ActionSimple;
import se.privafen.how.Input;
import se.privafen.how.Tools;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.ViewAndWindowPoint;

public class TouchDrawControllerTouch extends TouchDrawController {
	/**
	 * Created in setup, so every method that reads it assumes setup has already run.
	 */
	private ContextPick pickContext;
	private boolean pickOrthoOn = false;
	/**
	 * Starts on, but setup overwrites it with the selected action's own default.
	 */
	private boolean pickSnapOn = true;

	/**
	 * One list reused by getActiveActions, so a caller's earlier result changes when the method is
	 * called again.
	 */
	protected List<Action> actions = null;
	protected Action actionCancel;
	protected Action actionEnterValue;
	protected Action actionCapture;
	protected Action actionOrtho;
	protected Action actionSnap;
	protected Action actionDone;

	public TouchDrawControllerTouch(InteractionDraw interactionDraw) {
		super(interactionDraw);
		actions = new ArrayList<Action>();

		actionCancel = new ActionSimple(getContainer().getBrushSchema().getActionCancel(), "Cancel"){
			@Override
			public Action perform(ContextPerform c) {
				getInteractionDraw().userSelectedCancelInPickMode();
				return null;
			}
		};

		actionEnterValue = new ActionSimple(getContainer().getBrushSchema().getActionUndoRedo(), "Enter Value Mode"){
			@Override
			public Action perform(ContextPerform c) {
				getInteractionDraw().userSelectedEnterValueMode();
				return null;
			}
		};

		actionCapture = new ActionSimple(getContainer().getBrushSchema().getActionUndoRedo(), "Camera Mode"){
			@Override
			public Action perform(ContextPerform c) {
				getInteractionDraw().userSelectedCaptureMode();
				return null;
			}
		};

		// The title is computed from the flag on each call, so the button label follows every
		// toggle in perform.
		actionOrtho = new ActionSimple(getContainer().getBrushSchema().getActionUndoRedo(), "Ortho"){
			@Override
			public String getTitle(Board board) {
				return pickOrthoOn ? "Ortho On" : "Ortho Off";
			}
			@Override
			public Action perform(ContextPerform c) {
				pickOrthoOn  = !pickOrthoOn;
				return null;
			}
		};

		actionSnap = new ActionSimple(getContainer().getBrushSchema().getActionUndoRedo(), "Snap"){
			@Override
			public String getTitle(Board board) {
				return pickSnapOn ? "Snap On" : "Snap Off";
			}
			@Override
			public Action perform(ContextPerform c) {
				pickSnapOn  =!pickSnapOn;
				return null;
			}
		};

		actionDone = new ActionSimple(getContainer().getBrushSchema().getActionAlter(), "Done"){
			@Override
			public String getTitle(Board board) {
				return "Done";
			}
			@Override
			public Action perform(ContextPerform c) {
				// The step advances only if the action's input already holds default values or a
				// point has been picked; otherwise the user gets a message and nothing changes.
				// Passing true makes the final callback log the user event.
				if(!c.getInteractionDraw().getSelectedAction().inputIsPopulatedWithDefaultValues(c.getBoard()) &&
						c.getPickContext().getManualRefPoint() == null) {
					c.getViewAndWindow().messageToUser("Must select a point.");
				}else{
					doneOneStepMore(true);
				}
				return null;
			}
		};
	}

	public boolean isPickOrthoOn() {
		return pickOrthoOn;
	}

	public boolean isPickSnapOn() {
		return pickSnapOn;
	}

	@Override
	protected boolean allowTouchBetweenSelectedActionAndCallBack() {
		return true;
	}

	@Override
	public void setup() {
		super.setup();

		// Throws ClassCastException unless the selected action is an ActionPickModeEnabled.
		ActionPickModeEnabled action = (ActionPickModeEnabled)getInteractionDraw().getSelectedAction();
		pickSnapOn = action.getPickSnapOnDefault();
		pickContext = new ContextPick(this.getBoard(), this.getViewAndWindow(), action);
	}

	public ContextPick getPickContext(){
		return this.pickContext;
	}

	@Override
	protected List<Action> getActiveActions() {
		actions.clear();
		actions.add(actionCancel);
		actions.add(actionDone);
		if(this.getInteractionDraw().getSelectedAction().isEnabledForEnterValueMode()) {
			actions.add(actionEnterValue);
		}
		if(this.getInteractionDraw().getSelectedAction().isEnabledForCameraMode()) {
			actions.add(actionCapture);
		}
		actions.add(actionOrtho);
		actions.add(actionSnap);

		return actions;
	}

	@Override
	public synchronized boolean onTouch(int touchType, float x0, float y0, float x1, float y1, float viewWidth, float viewHeight) {
		ViewAndWindowPoint wp = new ViewAndWindowPoint(this.getViewAndWindow(), x0, y0);

		Action pickAction = this.onTouchInPickMode(wp, touchType);

		boolean isFastTouchPick = this.getContainer().useFastTouchPick();
		if(isFastTouchPick && touchType == Board.TOUCH_TYPE_ONE_FINGER_UP && pickAction == null) {
			doneOneStepMore(false);
			this.logOnTouchUserEvent(touchType, x0, y0, x1, y1, viewWidth, viewHeight);
		}else
		if(this.getPickContext().action.performOnFingerDown() && touchType == Board.TOUCH_TYPE_ONE_FINGER_UP) {
			this.getPickContext().getInput().performActionCallBack(this.getInteractionDraw(), false);
		}else{
			this.logOnTouchUserEvent(touchType, x0, y0, x1, y1, viewWidth, viewHeight);
		}

		return true;
	}

	/**
	 * The pick context counts one more finished step, and the action callback runs only once all
	 * steps are done, so intermediate steps only update the preview.
	 */
	private void doneOneStepMore(boolean logUserEvent) {
		this.getPickContext().doneOneStepMore();
		if(this.getPickContext().isAllStepsDone()) {
			this.getPickContext().getInput().performActionCallBack(this.getInteractionDraw(), logUserEvent);
		}
	}

	/**
	 * A button action wins and is forwarded to the interaction. A finger resting on a button
	 * without an action is ignored. Any other touch becomes a pick point. The return value is
	 * non-null only for a button action.
	 */
	private Action onTouchInPickMode(ViewAndWindowPoint wp, int touchType) {
		Action pickAction = this.getButtonLayoutEdgeAndHelp().onTouch(this.getBoard(), wp, touchType);
		if(pickAction != null) {
			this.getContainer().log("TouchDrawControllerTouch.onTouchInPickMode before ...");
			this.getInteractionDraw().userSelectedActionInPickMode(pickAction);
		}else{
			if(getButtonLayoutEdgeAndHelp().hasFingerOnButton()) {
				pickAction = null;
			}else{
				Point touchPoint = addPickOffset(wp).getBoardPoint();
				// The raw offset point is stored before the first reference point is read, and it
				// is overwritten below once ortho and snap are applied.
				this.getPickContext().setManualRefPoint(touchPoint);
				Point firstRefPoint = this.getPickContext().getFirstRefPoint();
				if(this.isPickOrthoOn()) {
					// The axis with the larger movement is kept. For example, a first point of
					// (0,0) and a touch at (3,10) give |3| < |10|, so x is locked and the point
					// becomes (0,10). A tie goes to the else branch, which locks y.
					if(Math.abs(touchPoint.x() - firstRefPoint.x()) < Math.abs(touchPoint.y() - firstRefPoint.y())) {
						touchPoint = new Point(firstRefPoint.x(), touchPoint.y());
					}else{
						touchPoint = new Point(touchPoint.x(), firstRefPoint.y());
					}
				}

				touchPoint = this.adjustTouchPointForSnap(touchPoint, firstRefPoint);
				this.getPickContext().setManualRefPoint(touchPoint);

				// The action input is created lazily on the first pick touch, and the action then
				// copies the context's values into it.
				if(this.getPickContext().getInput() == null) {
					this.getPickContext().setInput(this.getInteractionDraw().getSelectedAction().getInput(this.getBoard()));
				}
				((ActionPickModeEnabled)this.getInteractionDraw().getSelectedAction()).setInputValue(this.getPickContext());
				this.getInteractionDraw().getTouchDrawController().resetActiveActions();
			}
			pickAction = null;
		}
		return pickAction;
	}

	/**
	 * Grid snapping is applied first, and then the single nearest snap point of any unlocked item
	 * is searched for. Because the comparison is strict, the first of several equally near points
	 * is kept.
	 */
	protected Point adjustTouchPointForSnap(Point touchPoint, Point firstRefPoint) {
		if(isPickSnapOn()){
			touchPoint = this.setNewTouchPointIfSnapToGridIsOn(touchPoint);
			double pointMinDistance = Double.MAX_VALUE;
			Point pointSelected = null;

			for(BoardItem item : this.getBoard().getBoardItems().getItems()) {
				if(!item.isLocked()) {
					for(Point p : item.getSnapToPoints()) {
						double pointDist = p.distance(touchPoint);
						if(pointDist < pointMinDistance) {
							pointMinDistance = pointDist;
							pointSelected = p;
						}
					}
				}
			}

			// A candidate that Tools.same matches to the first reference point is rejected, so the
			// second point cannot land back on the first. The distance is taken as a fraction of
			// the window's longest side: for example, a distance of 20 in a window whose longest
			// side is 1000 gives 0.02, which must be below the setting.
			if(pointSelected != null && !Tools.same(firstRefPoint, pointSelected)) {
		    	if( pointMinDistance/this.getViewAndWindow().getBoardWindowDimension().getMaxSide() <
						this.getContainer().getInteractionSettings().getMaxSelectAndSnapDistanceInPercentOfScreen()) {
					touchPoint = pointSelected;
		    	}
			}
		}
		return touchPoint;
	}

	@Override
	public synchronized void onDraw(ViewAndWindow viewAndWindow) {
		if(this.getInteractionDraw().getSelectedAction() != null) {
			Point pickPoint = pickContext.getManualRefPoint();
			// A clone is used, so marking the pick point selected leaves the board's own selection
			// untouched.
			Selection selection = this.getBoard().getSelection().cloneSelection();
			if(pickPoint != null) {
				selection.select(pickPoint);
			}

			Selection pickSelection = new Selection(this.getContainer());
			BoardItems pickItems = new BoardItems(this.getContainer());
			// A fresh BoardItems is built on every draw and published to the pick context as its
			// pick items.
			this.getPickContext().pickBoardItems = pickItems;
			Set<BoardItem> itemsAddedToPickSelectionOrPickItems = this.addItemsToThePickSubset(pickSelection, pickItems);

			this.addItemsToIgnoreWhenDraw(itemsAddedToPickSelectionOrPickItems);

			// The items in the pick subset are handed over here too, along with the cloned
			// selection.
			this.drawItemsAndSelection(viewAndWindow, this.getBoard().getBoardItems(), selection, false, itemsAddedToPickSelectionOrPickItems);

			boolean drawSelected = this.getInteractionDraw().getSelectedAction().inPickModeDrawBoardItemIfSelected();

			Input input = pickContext.getInput();
			viewAndWindow.getBoardWindowDimension().cloneDimension();

			ContextPerform pc = new ContextPerform(this.getContainer(), input, pickItems, pickSelection,
					this.getBoard().getBoardItems().getDimensionSurroundingAllItems().getDiagonal(), true);
			// A preview of the action exists only after the first pick touch has created an input.
			if(input != null){
				this.getInteractionDraw().getSelectedAction().performSub(pc);

				pickItems.notifyPointReplacementAndRecomputeInducedVariables(pc);
			}

			// The pick items' bounds are widened to cover the whole board before their screen
			// items are rebuilt.
			pickItems.getDimensionSurroundingAllItemsNoClone().expandToFit(this.getBoard().getBoardItems().getDimensionSurroundingAllItems());
			pickItems.recreateScreenItems(pc, selection);

			viewAndWindow.setupScreenCanvasForBoardItems(pc);

			for (BoardItem item : pickItems.getItems()) {
				// Selected pick items are skipped unless the action asks for them to be drawn in
				// pick mode.
				if(drawSelected || !selection.isSelected(item)) {
					item.drawScreenItem(pc, viewAndWindow, viewAndWindow.shouldSelectScreenItemsBeDrawn());
				}
			}

			// Support lines are drawn last, as one screen item held by a dummy point.
			if(pickContext.getInput() != null) {
				// The point at the origin only holds the screen item built between
				// startCreatingScreenItem and doneCreatingScreenItem; it is not a board position.
				Point screenItemHolder = new Point(0.0, 0.0);
				viewAndWindow.startCreatingScreenItem(screenItemHolder);
				((ActionPickModeEnabled)this.getInteractionDraw().getSelectedAction()).createSupportLines(this.getBoard(), pc, viewAndWindow, pickContext, selection);
				viewAndWindow.doneCreatingScreenItem(screenItemHolder);
				screenItemHolder.getScreenItem().draw(pc, screenItemHolder, viewAndWindow);
			}

			// The canvas set up for board items is reset before the buttons are drawn.
			viewAndWindow.resetScreenCanvas();
			drawButtons(viewAndWindow);
		}
	}

	/**
	 * Empty by default. It receives the same set that is passed to drawItemsAndSelection, so
	 * subclasses can act on it before drawing.
	 */
	protected void addItemsToIgnoreWhenDraw(Set<BoardItem> itemsToIgnoreWhenDraw){
	}

	/**
	 * Every selected item goes into the returned set and the pick selection. Points are not copied
	 * into pickItems, so they are selected but not previewed as items.
	 */
	protected Set<BoardItem> addItemsToThePickSubset(Selection pickSelection, BoardItems pickItems) {
		Set<BoardItem> addedItems = new HashSet<BoardItem>();
		for(BoardItem item : this.getBoard().getSelection().getSelectedBoardItems()) {
			addedItems.add(item);
			pickSelection.select(item);
			if(!(item instanceof Point)) {
				pickItems.getItems().add(item);
			}
		}
		return addedItems;
	}

	protected void drawButtons(ViewAndWindow viewAndWindow) {
		if(viewAndWindow.shouldButtonsBeDrawn()) {
			// Finger-down actions show the item button layout. onTouchInPickMode, however, always
			// routes touches to the edge-and-help layout.
			if(this.getPickContext().action.performOnFingerDown()) {
				getButtonLayoutItems().drawButtons(this.getBoard(), viewAndWindow);
			}else{
				getButtonLayoutEdgeAndHelp().drawButtons(this.getBoard(), viewAndWindow);
			}
		}
	}

	/**
	 * The point is shifted left and up by five millimetres' worth of dots, and removePickOffset
	 * adds the same amount back, so each undoes the other. For example, at 10 dots/mm the offset
	 * is 50, and (300,400) becomes (250,350).
	 */
	public static ViewAndWindowPoint addPickOffset(ViewAndWindowPoint wp) {
		float offset = wp.getWindow().getDotsForOneMmOnScreen() * 5f;
		return new ViewAndWindowPoint(wp.getWindow(), wp.x() - offset, wp.y() - offset);
	}

	public static ViewAndWindowPoint removePickOffset(ViewAndWindowPoint wp) {
		float offset = wp.getWindow().getDotsForOneMmOnScreen() * 5f;
		return new ViewAndWindowPoint(wp.getWindow(), wp.x() + offset, wp.y() + offset);
	}

}
