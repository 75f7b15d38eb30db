/*
 * Handles touches in the main board mode: one-finger taps press buttons or select items and
 * points, one-finger drags pan the board window, two-finger drags zoom it, and a two-finger tap
 * creates points between the fingers. Finger-down events record start positions and a copy of the
 * window dimension. Each move rebuilds the window from that copy. One-finger up chooses between
 * button, selection and two-finger tap, then resets the start positions to -1. SelectDistance
 * collects the nearest candidates for a tap.
 */
package se.privafen.ctrl;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.Action;
import se.privafen.how.Tools;
import se.privafen.ui.ContextDraw;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Dimension;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.ViewAndWindowPoint;

public class TouchDrawControllerMain extends TouchDrawController {

	/**
	 * View coordinates where the fingers went down; -1 means not recorded, and the >= 0 checks
	 * below depend on that.
	 */
	private float startViewP0x = -1.0F, startViewP0y = -1.0F;
	/**
	 * Copy of the board window at gesture start; each move restores it before panning or zooming,
	 * so offsets count from the start and do not add up.
	 */
	private Dimension startWindow0 = null;	
	private float startViewP1x = -1.0F, startViewP1y = -1.0F;	

	/**
	 * Set once a drag passes the movement threshold, and kept until the next one-finger down, so a
	 * drag never ends as a tap.
	 */
	private boolean panOrZoomStarted = false;
	private boolean secondFingerDown = false;

	public TouchDrawControllerMain(final InteractionDraw interactionDraw) {
		super(interactionDraw);
	}

	/*****************************************************************************************************************
	 * Get Actions
	 *****************************************************************************************************************/

	@Override
	protected List<Action> getActiveActions(){
		// Keeps each board action that can run on the current selection, once, in board order.
		final List<Action> activeActions = new ArrayList<>();
		for(final Action action : getBoard().getActions()) {
			if(action.canPerformAction(getBoard(), getBoard().getSelection())) {
				if(!activeActions.contains(action)) {
					activeActions.add(action);
				}
			}
		}
		return activeActions;
	}

	@Override
	protected boolean allowTouchBetweenSelectedActionAndCallBack() {
		return false;
	}


	/*****************************************************************************************************************
	 * Touch
	 *****************************************************************************************************************/

	@Override
	public synchronized boolean onTouch(final int touchType, 
			final float x0, final float y0, final float x1, final float y1, 
			final float viewWidth, final float viewHeight
			){
		if(touchType == Board.TOUCH_TYPE_ONE_FINGER_DOWN) {
			onTouchOneFingerDown(x0, y0, viewWidth, viewHeight);
		}
		else if(touchType == Board.TOUCH_TYPE_ONE_FINGER_UP) {
			onTouchOneFingerUp(x0, y0, viewWidth, viewHeight);
		}
		else if(touchType == Board.TOUCH_TYPE_TWO_FINGERS_DOWN) {
			onTouchTwoFingersDown(x0, y0, x1, y1);
			logOnTouchUserEvent(touchType, x0, y0, x1, y1, viewWidth, viewHeight);
		}
		else if(touchType == Board.TOUCH_TYPE_TWO_FINGERS_UP) {
			onTouchTwoFingersUp(x0, y0, x1, y1);
			logOnTouchUserEvent(touchType, x0, y0, x1, y1, viewWidth, viewHeight);
		}
		else if(touchType == Board.TOUCH_TYPE_MOVE) {
			onTouchMove(x0, y0, x1, y1, viewWidth, viewHeight);
		}

		// Reached for every touch type, including those no branch handles; the touch is always
		// reported as consumed.
		getInteractionDraw().getTouchDrawController().resetActiveActions();

		return true;
	}

	private void onTouchOneFingerDown(final float x, final float y, final float viewWidth, final float viewHeight) {
		startViewP0x = x;
		startViewP0y = y;
		final ViewAndWindow viewAndWindow = getViewAndWindow();
		final Dimension startWindow0Original = viewAndWindow.getBoardWindowDimension();
		// Cloned so that later moves can restore the exact starting window.
		startWindow0 = startWindow0Original.cloneDimension();

		panOrZoomStarted = false;

		final ViewAndWindowPoint wp = new ViewAndWindowPoint(getViewAndWindow(), x, y);
		// The edge layout is told first so that hasFingerOnButton reflects this touch; an item
		// action fires on finger down only when no edge button is under the finger.
		getButtonLayoutEdgeAndHelp().onTouch(getBoard(), wp, Board.TOUCH_TYPE_ONE_FINGER_DOWN);
		final Action itemAction = getButtonLayoutItems().onTouch(getBoard(), wp, Board.TOUCH_TYPE_ONE_FINGER_DOWN);
		if(!getButtonLayoutEdgeAndHelp().hasFingerOnButton()) {
			if(itemAction != null && itemAction.performOnFingerDown()) {
				getInteractionDraw().userSelectedActionInMainMode(itemAction, false);
			}
		}

		if(!getButtonLayoutEdgeAndHelp().hasFingerOnButton() && !getButtonLayoutEdgeAndHelp().justFingerOffButton()) {
			logOnTouchUserEvent(-1, x, y, -1,-1, viewWidth, viewHeight);
		}
	}

	private void onTouchOneFingerUp(final float x, final float y, final float viewWidth, final float viewHeight) {
		final ViewAndWindowPoint wp = new ViewAndWindowPoint(getViewAndWindow(), x, y);
		boolean logUserEvent = true;

		if(!panOrZoomStarted) {
			// A recorded second finger with no drag means a two-finger tap, which creates points
			// between the fingers.
			if(startViewP1x >= 0.0) {
				onTouchTwoFingersUp(
						new ViewAndWindowPoint(getViewAndWindow(), startViewP0x, startViewP0y), 
						new ViewAndWindowPoint(getViewAndWindow(), startViewP1x, startViewP1y)
						);
			}
			else if(startViewP0x >= 0.0) {
				// Item buttons come before edge buttons; the tap selects on the board only when
				// neither runs an action on finger up and the finger did not just slide off a
				// button.
				final Action actionItem = getButtonLayoutItems().onTouch(getBoard(), wp, Board.TOUCH_TYPE_ONE_FINGER_UP);
				if(actionItem!= null && actionItem.performOnFingerUp()) {
					getInteractionDraw().userSelectedActionInMainMode( actionItem, true );
					logUserEvent = false;
				}
				else {
					final Action action = getButtonLayoutEdgeAndHelp().onTouch(getBoard(), wp, Board.TOUCH_TYPE_ONE_FINGER_UP);
					if(action!=null && action.performOnFingerUp()) {
						getInteractionDraw().userSelectedActionInMainMode( action, true );
						logUserEvent = false;
					}
					else if(!getButtonLayoutEdgeAndHelp().justFingerOffButton()) {
						onTouchSelectBoardItemsOrPoints(wp);
					}
				}
			}
		}
		else {
			// After a drag only the edge layout is told, so it sees the finger lift.
			getButtonLayoutEdgeAndHelp().onTouch(getBoard(), wp, Board.TOUCH_TYPE_ONE_FINGER_UP);
		}

		if(logUserEvent) {
			logOnTouchUserEvent(1, x, y, -1,-1, viewWidth, viewHeight);
		}

		// Clearing every start position ends the gesture for the >= 0 checks.
		startViewP0x=-1.0F;
		startViewP0y=-1.0F;
		startViewP1x=-1.0F;
		startViewP1y=-1.0F;
	}

	private void onTouchTwoFingersDown(final float x0, final float y0, final float x1, final float y1) {
		secondFingerDown = true;

		startViewP0x = x0;
		startViewP0y = y0;
		startViewP1x = x1;
		startViewP1y = y1;
		// Snapshot for a zoom that may start with the next moves.
		startWindow0 = getViewAndWindow().getBoardWindowDimension().cloneDimension(); 
	}

	private void onTouchTwoFingersUp(final float x0, final float y0, final float x1, final float y1) {
		// Start positions are left in place so the following one-finger up can still recognize a
		// two-finger tap.
		secondFingerDown = false;
	}

	private void onTouchTwoFingersUp(ViewAndWindowPoint wp1, ViewAndWindowPoint wp2) {

		if(getInteractionDraw().getBoard().getActionMode().canSelectPointsInMainMode()) {
			final ArrayList<Point> newPoints = new ArrayList<>();

			Point p1 = wp1.getBoardPoint();
			Point p2 = wp2.getBoardPoint();

			for(BoardItem item : getBoard().getSelection().getSelectedBoardItems()) {
				if(item instanceof Point) {
					// ax is the position along the segment from p2 (0) to p1 (1) whose x equals
					// the selected point's x, and ay does the same for y. Example: p1 (10,0), p2
					// (0,10) and a point (4,7) give ax 0.4, so (4,6), and ay 0.3, so (3,7). An
					// equal x or y on both fingers divides by zero, and the range checks reject
					// the NaN or infinite result.
					final double ax = (((Point) item).x() - p2.x()) / (p1.x() - p2.x() );
					final double ay = (((Point) item).y() - p2.y()) / (p1.y() - p2.y() );

					// Outside 0..1 the matching point would lie beyond the fingers, so none is
					// made.
					if(0.0 <= ax && ax <= 1.0) {
						final double nx = p1.x() * ax + (1-ax) * p2.x();
						final double ny = p1.y() * ax + (1-ax) * p2.y();
						newPoints.add(new Point(nx, ny));
					}

					if(0.0 <= ay && ay <= 1.0) {
						final double nx = p1.x() * ay + (1-ay) * p2.x();
						final double ny = p1.y() * ay + (1-ay) * p2.y();
						newPoints.add(new Point(nx, ny));
					}
				}
			}

			Line line = new Line(p1, p2, getBoard().getLayerHandler().getLayerDraw());
			ArrayList<BoardItem> interceptItems = new ArrayList<>();
			ArrayList<Point> interceptItemsPoints = new ArrayList<>();
			// Collects every unlocked item the finger line crosses, together with all its crossing
			// points.
			for(BoardItem item : getBoard().getBoardItems().getItems()) {
				if(!item.isLocked()) {
					List<Point> ip = item.interceptPointsOn(line);
					if(ip != null && ip.size() > 0) {
						interceptItems.add(item);
						interceptItemsPoints.addAll(ip);
					}
				}
			}
			// One crossed item adds all its crossings, and two crossed items add their mutual
			// intersection; any other count adds nothing here.
			if(interceptItems.size() == 1 ) {
				newPoints.addAll(interceptItemsPoints);
			}
			if(interceptItems.size() == 2 ) {
				List<Point> ip = interceptItems.get(0).interceptPointsOn(interceptItems.get(1));
				if(ip != null) {
					if(ip.size() == 2) {
						// Of two intersections, the one with the smaller summed distance to both
						// fingers is kept.
						if(ip.get(0).distance(p1)+ip.get(0).distance(p2) < ip.get(1).distance(p1)+ip.get(1).distance(p2)) {
							newPoints.add(ip.get(0));
						}
						else {
							newPoints.add(ip.get(1));
						}
					}
					else {
						newPoints.addAll(ip);
					}
				}
			}


			for(Point p : newPoints) {
				getBoard().getSelection().select(p);
			}
		}
	}

	private void onTouchMove(final float x0, final float y0, final float x1, final float y1, final float viewWidth, final float viewHeight) {
		if(x1 < 0) { //one finger
			final ViewAndWindowPoint wp = new ViewAndWindowPoint(getViewAndWindow(), x0, y0);
			getButtonLayoutEdgeAndHelp().onTouch(getBoard(), wp, Board.TOUCH_TYPE_MOVE);
		}

		// Movement since finger down as a fraction of view width, summed over both fingers when
		// two are down. Example: at width 1000 a 30 drag gives 0.03 and stays a tap, while 60
		// gives 0.06 and starts pan or zoom.
		double percentFromDown = Math.sqrt(Math.pow(startViewP0x - x0,2.0)+Math.pow(startViewP0y - y0,2.0)) / viewWidth;
		if(secondFingerDown) {
			percentFromDown += Math.sqrt(Math.pow(startViewP1x - x1,2.0)+Math.pow(startViewP1y - y1,2.0)) / viewWidth;
		}
		if(0.05 < percentFromDown || panOrZoomStarted) {
			panOrZoomStarted = true;

			if(startViewP1x >= 0.0 && secondFingerDown) {
				// Zoom: the ratio of start to current finger distance scales the window around the
				// board point under the starting midpoint. Example: fingers 200 apart spreading to
				// 400 give 0.5, which halves the window and zooms in.
				final double oriDist = Math.sqrt(Math.pow(startViewP0x-startViewP1x,2.0)+Math.pow(startViewP0y-startViewP1y,2.0));
				final double curDist = Math.sqrt(Math.pow(x0-x1,2.0)+Math.pow(y0-y1,2.0));
				final double x = getViewAndWindow().convertToBoardX((float)((startViewP0x+startViewP1x)/2.0));
				final double y = getViewAndWindow().convertToBoardY((float)((startViewP0y+startViewP1y)/2.0));
				
				final double scale = oriDist / curDist;
				// Skips NaN, from both distances being zero, and ratios of 10 or more, which
				// include fingers pinched to one spot.
				if(!Double.isNaN(scale) && scale < 10.0 ) {
					getViewAndWindow().setBoardWindowDimension(startWindow0.cloneDimension());
					getViewAndWindow().scaleWindow(x, y, oriDist / curDist);
				}
			}
			else if(startViewP0x >= 0.0 && startViewP1x < 0.0) {
				// Pan: x uses start minus current and y uses current minus start, scaled by the
				// snapshot size over the view size. Example: window width 20, view 1000, a 100
				// drag to the right gives dX -100 and moves the window by -2.
				final float dX = startViewP0x - x0;
				final float dY = y0 - startViewP0y;

				final double dXWin = startWindow0.getWidth()*dX/viewWidth;
				final double dYWin = startWindow0.getHeight()*dY/viewHeight;
				
				getViewAndWindow().setBoardWindowDimension(startWindow0.cloneDimension());
				getViewAndWindow().getBoardWindowDimension().move(dXWin, dYWin);
			}			
		}
	}

	private void onTouchSelectBoardItemsOrPoints(final ViewAndWindowPoint wp) {
		final Point touchPoint = wp.getBoardPoint();
		
		//Set up what we need to know...
		final ContextDraw context = new ContextDraw(getContainer(), getBoard().getBoardItems(), wp.getWindow(), wp.getWindow());
		final SelectDistance sd = new SelectDistance(context.container);
		// The board items are measured against the touch point into sd.
		getBoard().getBoardItems().getSelectDistance(sd, touchPoint, context, wp.getWindow());

		// Selected points are tracked apart, so a tap near one can win over a closer unselected
		// point.
		for(BoardItem item : getBoard().getSelection().getSelectedBoardItems()) {
			if(item instanceof Point) {
				final double pointDist = ((Point)item).getSelectDistance(touchPoint, context, wp.getWindow());
				sd.setPointSelectedIfMin(pointDist, (Point)item);
			}
		}

		//Do the selection...
		final boolean canSelectPoints = getBoard().getActionMode().canSelectPointsInMainMode();
		
		// Precedence: a nearby point when points can be selected, then a nearby item, then a new
		// point at the touch, and otherwise the selection is cleared.
		if( canSelectPoints && sd.isAnyPointSelected() ) {
			this.onTouchSelectPoint(sd);
		}
		else if( sd.isItemSelected() ) {
			this.onTouchSelectItem(sd);
		}
		else if(canSelectPoints) {
			this.onTouchSelectNewPoint(touchPoint);
		}
		else {
			getBoard().getSelection().clear();
		}
	}

	private void onTouchSelectNewPoint(final Point touchPoint) {
		Point p = this.setNewTouchPointIfSnapToGridIsOn(touchPoint);
		getBoard().getSelection().select(p);
	}

	private void onTouchSelectItem(final SelectDistance sd) {
		// Tapping an item toggles its selection.
		if(getBoard().getSelection().isSelected(sd.getItemSelected())) {
			getBoard().getSelection().unselect(sd.getItemSelected());
		}
		else {
			getBoard().getSelection().select(sd.getItemSelected());
		}
	}

	private void onTouchSelectPoint(final SelectDistance sd) {
		if(sd.hasPointResantlyBeenSelected()) {//Select items on point, i.e. the point was last point selected within some millis
			getBoard().getSelection().unselect(sd.getAnyPointSelected());
			// Null until the first matching item; that item's state decides whether all items at
			// the point get selected or all unselected, so they end up alike.
			Boolean select = null;
			for(final BoardItem item : getBoard().getBoardItems().getItems()) {
				if(!item.isLocked()) {
					for(final Point sp : item.getSelectPoints()) {
						if(Tools.same(sp, sd.getAnyPointSelected())) {//If any item select point, select all items same point
							if(select==null) select = getBoard().getSelection().isSelected(item);
							if(!select) {
								getBoard().getSelection().select(item);
							}
							else {
								getBoard().getSelection().unselect(item);
							}
							// One matching select point is enough; the break keeps an item from
							// being toggled twice.
							break;
						}
					}
				}
			}
		}
		else if (getBoard().getSelection().isSelected(sd.getAnyPointSelected())){
			// A selected point tapped again is unselected only when no action is selected.
			if(getInteractionDraw().getSelectedAction()==null) {
				getBoard().getSelection().unselect(sd.getAnyPointSelected());
			}
		}
		else {
			getBoard().getSelection().select(sd.getAnyPointSelected());
		}
	}

	public class SelectDistance {
		/**
		 * The running minima start at Double.MAX_VALUE, so with no candidate every range check
		 * fails.
		 */
		private double itemMinDistance = Double.MAX_VALUE;
		private BoardItem itemSelected = null;
		private double pointMinDistance = Double.MAX_VALUE;
		private Point point = null;
		private double pointSelectedMinDistance = Double.MAX_VALUE;
		private Point pointSelected = null;
		private final Container container;
		
		public SelectDistance(final Container container) {
			this.container = container;
		}

		public double getMaxSide() {
			return container.getInteractionDraw().getViewAndWindow().getBoardWindowDimension().getMaxSide();
		}

		public double getPointDistanceLimitPercent() {
			return container.getInteractionSettings().getMaxSelectAndSnapDistanceInPercentOfScreen();
		}

		public void setPointSelectedIfMin(final double pointDist, final Point point) {
			if(pointDist<pointSelectedMinDistance) {
				pointSelectedMinDistance = pointDist;
				pointSelected = point;
			}
		}

		public void setPointIfMin(final double pDist, final Point p) {
			if(pDist<pointMinDistance) {
				pointMinDistance = pDist;
				point = p;
			}
		}

		public void setItemIfMin(final double itemDist, final BoardItem item) {
			if(itemDist<itemMinDistance) {
				itemMinDistance = itemDist;
				itemSelected = item;
			}
		}

		public boolean hasPointResantlyBeenSelected() {
			// The selection being younger than the fast double-touch time turns the tap into a
			// double tap.
			return container.getInteractionDraw().getBoard().getSelection().getMillisSecondsSinceSelected(getAnyPointSelected()) < getContainer().getInteractionSettings().getFastDoubleTouchTimeToSelectItems();
		}
		private boolean isPointSelected() {
			// Distances are compared as a fraction of the window's longer side. Example: with max
			// side 20 and limit 0.05, distances below 1 pass.
			return pointMinDistance / getMaxSide() < getPointDistanceLimitPercent();
		}
		private boolean isSelectedPointSelected() {
			return pointSelectedMinDistance / getMaxSide() < getPointDistanceLimitPercent();
		}
		public boolean isAnyPointSelected() {
			return (isPointSelected() || isSelectedPointSelected());
		}
		public Point getAnyPointSelected() {
			// The selected point wins whenever it is in range, even if an unselected point is
			// closer.
			return isSelectedPointSelected() ? pointSelected : point;
		}
		public boolean isItemSelected() {
			return  itemMinDistance / getMaxSide() < getPointDistanceLimitPercent();
		}
		public BoardItem getItemSelected() {
			return itemSelected;
		}
	}

	/*****************************************************************************************************************
	 * Draw
	 *****************************************************************************************************************/

	@Override
	public synchronized void onDraw(final ViewAndWindow viewAndWindow) {
		// The board is drawn first, and the buttons after it.
		drawItemsAndSelection(viewAndWindow, getBoard().getBoardItems(), getBoard().getSelection(), true);

		if(viewAndWindow.shouldButtonsBeDrawn()) {
			getButtonLayoutEdgeAndHelp().drawButtons(getBoard(), viewAndWindow);
			getButtonLayoutItems().drawButtons(getBoard(), viewAndWindow);
		}
	}

	/*****************************************************************************************************************
	 * Used only for tests
	 *****************************************************************************************************************/

	public Action onTouch_Old_Test_Only(final ViewAndWindowPoint vp, final int touchType){
		// Handles edge buttons and selection only, then resets actions and requests a redraw.
		final Action action = onTouchPressOrReleaseActionButton_Old_Test_Only(vp, touchType);
		resetActiveActions();
		getInteractionDraw().postRedrawCanvasOrder();

		return action;
	}

	public void onTwoTouch_Old_Test_Only(ViewAndWindowPoint vp, ViewAndWindowPoint vp2) {
		// Runs the two-finger point creation directly, without any recorded start positions.
		this.onTouchTwoFingersUp(vp, vp2);
		resetActiveActions();//Not really so pretty... as it would reset active actions before they are redrawn on screen
	}

	private Action onTouchPressOrReleaseActionButton_Old_Test_Only(final ViewAndWindowPoint wp, final int touchType) {
		Action action = this.getButtonLayoutEdgeAndHelp().onTouch(getBoard(), wp, touchType);
		// Moves never return an action, and finger down returns what the edge layout reported;
		// other types return the action only on finger up, and when no button was hit and the
		// finger did not just leave one, the tap selects on the board.
		if(touchType == Board.TOUCH_TYPE_MOVE){
			action = null;
		}
		else if(touchType == Board.TOUCH_TYPE_ONE_FINGER_DOWN) {
		}
		else {
			if(action!=null) {
				if(touchType == Board.TOUCH_TYPE_ONE_FINGER_UP) {
				}
				else {
					action = null;
				}
			}
			else if(!this.getButtonLayoutEdgeAndHelp().justFingerOffButton()) {
				this.onTouchSelectBoardItemsOrPoints(wp);
				action = null;
			}
			else {
				action = null;
			}
		}
		return action;
	}


}
