/*
 * Base class for board actions, with the shared perform flow, undo and redo, optional input and
 * the icon drawing helpers. perform records the state before, runs the subclass's performSub,
 * recomputes dependent items, widens the window, records the state after as one Change on the
 * board, and refreshes screen items. The split helpers cut newly changed items and the existing
 * items at their intersections, for use by subclasses when automatic split and join is on.
 * Enablement by draw mode, placement and finger handling are overridable defaults.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.BrushLine;
import se.privafen.ui.Button;
import se.privafen.ui.ButtonIcon;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.Rectangle;
import se.privafen.what.Selection;

public abstract class Action implements ButtonIcon.IconDrawer {

	/**
	 * Shared counter; each Action receives the next number when constructed, starting at 1.
	 */
	private static int NEXT_SEQUENCE_ID = 1;

	private static double BUTTON_BRUSH_ALPHA = 0.8;

	protected final BrushLine ICON_YELLOW = new BrushLine(RgbColor.YELLOW_LIGHT, 1d,
			LineType.LINE_TYPE_CONTINUOUS, 0f, true, true);
	protected final BrushLine ICON_WHITE = new BrushLine(RgbColor.newBrush255(200, 200, 200), 3d,
			LineType.LINE_TYPE_CONTINUOUS, 0f);
	protected final BrushLine ICON_WHITE_FILLED = new BrushLine(RgbColor.newBrush255(200, 200, 200), 3d,
			LineType.LINE_TYPE_CONTINUOUS, 0f, true, true);
	protected final BrushLine ICON_WHITE_DOTED = new BrushLine(RgbColor.newBrush255(200, 200, 200), 3d,
			LineType.LINE_TYPE_CUTTING_PLANE, 0f);
	protected final BrushLine ICON_GREEN = new BrushLine(RgbColor.GREEN, 2d,
			LineType.LINE_TYPE_CUTTING_PLANE, 0f);

	private Input input = null;
	private int sequenceId = NEXT_SEQUENCE_ID++;
	private RgbColor buttonBrush;

	public Action(RgbColor buttonBrush) {
		// Stored with alpha 0.8, so every button brush is partly transparent.
		this.buttonBrush = buttonBrush.newBrush(BUTTON_BRUSH_ALPHA);
	}

	public int getSequenceId() {
		return sequenceId;
	}

	public RgbColor getButtonBrush() {
		return buttonBrush;
	}

	public String getActionId() {
		// Default to class name
		return this.getClass().getName();
	}

	public String getPositionKeyPrefix(Board board) {
		return getTitle(board);
	}

	public boolean isEnabledForMode(int touchDrawMode) {
		// 0: enter value mode, 1: touch mode, 2: camera mode
		if (0 == touchDrawMode) {
			return isEnabledForEnterValueMode();
		} else if (1 == touchDrawMode) {
			return isEnabledForTouchMode();
		} else if (2 == touchDrawMode) {
			return isEnabledForCameraMode();
		}

		// Any mode other than 0, 1 or 2 ends here.
		throw new PrivafenException("Should not happend.");
	}

	public boolean isEnabledForCameraMode() {
		return false;
	}

	public boolean isEnabledForEnterValueMode() {
		return true;
	}

	public boolean isEnabledForTouchMode() {
		return false;
	}

	public int getTouchDrawModeFirstTime() {
		// Enter value mode
		return InteractionDraw.TOUCH_DRAW_MODE_MAIN;
	}

	public boolean inPickModeDrawBoardItemIfSelected() {
		return true;
	}

	abstract public boolean canPerformAction(Board board, Selection selection);

	abstract public String getTitle(Board board);

	abstract public boolean needInput(Board board);

	public boolean isPlacedOnEdge() {
		return true;
	}

	public boolean isPlacedOnItem() {
		return false;
	}

	public boolean performOnFingerDown() {
		return false;
	}

	public boolean performOnFingerUp() {
		return true;
	}

	public ButtonLayoutItems.Button getOnItemButton(Selection selection, ViewAndWindow viewAndWindow) {
		return null;
	}

	public boolean inputIsPopulatedWithDefaultValues(Board board) {
		return false;
	}

	/**
	 * Input is created once and reused; if createInput returns null it is called again each time.
	 */
	public Input getInput(Board board) {
		if (input == null) {
			input = createInput(board);
		}

		return input;
	}

	protected Input createInput(Board board) {
		return null;
	}

	public Help getHelp(HelpFactory hf) {
		return null;
	}

	abstract public void performSub(ContextPerform c);

	public Action perform(ContextPerform c) {
		// Change is built before performSub runs, so it holds the state before the action.
		Change change = new Change(this, c.getInput(), c.getViewAndWindow(),
				c.getBoard(), c.getSelection());

		performSub(c);

		// Recomputing induced values runs before the window is widened and before the after state
		// is taken, so both include the recomputed items.
		c.boardItems.notifyPointReplacementAndRecomputeInducedVariables(c);

		c.getViewAndWindow().expandWindowToFit(c.getExpandWindowToFitItems());

		// After state is taken once the window has been widened, so undo and redo also restore the
		// window.
		change.addAfterState(c.getViewAndWindow(), c.getBoard());
		c.getBoard().addChange(change);

		c.getTouchDrawController().resetActiveActions();

		c.boardItems.recreateScreenItemsIfNeeded(c, c.selection);

		// Always null in this base flow.
		return null;
	}

	public void addItem(BoardItem item, ContextPerform c) {
		c.addItem(item);
		c.expandWindowToFit(item);
	}

	public void undo(ContextPerform c, Change change) {
		// Undo and redo only restore a stored state and clear active actions; performSub is not
		// run again.
		change.getStateBefore().setStateTo(c.getBoard(), c.getViewAndWindow());
		c.getTouchDrawController().resetActiveActions();
	}

	public void redo(ContextPerform c, Change change) {
		change.getStateAfter().setStateTo(c.getBoard(), c.getViewAndWindow());
		c.getTouchDrawController().resetActiveActions();
	}

	protected void splitNewItems(ContextPerform performContext, BoardItem changedItem, BoardItems boardItems) {
		if (splitNewItems(performContext, changedItem, boardItems.getItems())) {
			boardItems.setRecreateScreenItemsFlag();
		}
	}

	/**
	 * Wraps the single item in a list; it returns true whenever automatic split is on, even when
	 * nothing was cut, so the screen items are then always flagged for recreation.
	 */
	private boolean splitNewItems(ContextPerform performContext, BoardItem changedItem, List<BoardItem> items) {
		if (!performContext.getInteractionSettings().getUseAutomaticSplitAndJoin()) {
			return false;
		}

		ArrayList<BoardItem> changed = new ArrayList<BoardItem>();
		changed.add(changedItem);

		splitNewItems(performContext, changed, items);
		return true;
	}

	protected void splitNewItems(ContextPerform performContext, List<BoardItem> changed, BoardItems boardItems) {
		if (splitNewItems(performContext, changed, boardItems.getItems())) {
			boardItems.setRecreateScreenItemsFlag();
		}
	}

	private boolean splitNewItems(ContextPerform performContext, List<BoardItem> changed, List<BoardItem> items) {
		if (!performContext.getInteractionSettings().getUseAutomaticSplitAndJoin()) {
			return false;
		}

		// Changed items are taken out so none is compared with itself; they are added back at the
		// end.
		items.removeAll(changed);

		// Both bounds are read on each pass, so pieces appended to either list are also checked
		// against the other list.
		for (int i = 0; i < changed.size(); i++) {
			for (int k = 0; k < items.size(); k++) {
				BoardItem cbi = changed.get(i);
				BoardItem bk = items.get(k);

				// Locked items are never cut and never cut others.
				if (cbi.isLocked() || bk.isLocked()) {
					continue;
				}

				// Find common intercept at lines
				List<Point> iPoints = cbi.interceptPointsOn(bk);

				if (iPoints != null && iPoints.size() > 0) {
					// Split both changed item and other item
					List<? extends BoardItem> cbiSplits = cbi.split(iPoints);

					if (cbiSplits != null && cbiSplits.size() > 0) {
						// Move old line to first position
						changed.set(i, cbiSplits.get(0));

						// Keep others on calling list for later safe modification of colliding list
						for (int p = 1; p < cbiSplits.size(); p++)
						changed.add(cbiSplits.get(p));
					}

					List<? extends BoardItem> bkSplits = bk.split(iPoints);

					if (bkSplits != null && bkSplits.size() > 0) {
						// Move old line to first position
						items.set(k, bkSplits.get(0));

						// Keep others on calling list for later safe modification of colliding list
						for (int p = 1; p < bkSplits.size(); p++)
							items.add(bkSplits.get(p));
					}
				}
			}
		}

		// Items list is changed in place: the changed items and all of their pieces rejoin it at
		// its end.
		items.addAll(changed);
		return true;
	}

	public boolean useIconOnButton() {
		return false;
	}

	@Override
	public void drawIcon(CanvasScreen canvasScreen, Button button) {
		// Default throws; actions that return true from useIconOnButton override this.
		throw new PrivafenException("Default is still text so this method should be called if useIconOnButton() return false.");
	}

	protected void drawIconLine(CanvasScreen canvasScreen, float x0, float y0, float x1, float y1, boolean isGreen) {
		// isGreen selects ICON_YELLOW as the names stand; otherwise ICON_WHITE is used.
		BrushLine type = isGreen ? ICON_YELLOW : ICON_WHITE;

		canvasScreen.drawLine(x0, y0, x1, y1, type);
	}

	protected void drawIconSelectPoint(CanvasScreen canvasScreen, float x, float y) {
		canvasScreen.drawCircle(x, y, 3f, ICON_YELLOW);
	}

	protected void drawIconCircle(CanvasScreen canvasScreen, float x, float y, float r) {
		canvasScreen.drawCircle(x, y, r, ICON_WHITE);
	}

	protected void drawIconRectangle(CanvasScreen canvasScreen, float leftUpx, float leftUpy, float width, float height) {
		canvasScreen.drawBox(new Rectangle(leftUpx, leftUpy, width, height), ICON_WHITE);
	}

	protected void drawIconArc(CanvasScreen canvasScreen, float x, float y, float radius, float startAngle, float sweepAngle) {
		canvasScreen.drawArc(x, y, radius, startAngle, sweepAngle, ICON_WHITE);
	}

	protected void drawIconArcFill(CanvasScreen canvasScreen, float x, float y, float radius, float startAngle, float sweepAngle) {
		canvasScreen.drawArc(x, y, radius, startAngle, sweepAngle, ICON_WHITE_FILLED);
	}

	protected void drawIconEllipse(CanvasScreen canvasScreen, float xCenter, float yCenter, float radiusArcSpace,
			float stretchUnitLength, float stretchUnitAngle, float startArcSpaceAngle, float sweepArcSpaceAngle) {
		canvasScreen.drawEllipse(xCenter, yCenter, radiusArcSpace, stretchUnitLength, stretchUnitAngle, startArcSpaceAngle, sweepArcSpaceAngle, ICON_WHITE);
	}

	protected void drawIconArea(CanvasScreen canvasScreen, float[] x, float[] y) {
		canvasScreen.drawArea(x, y, ICON_WHITE);
	}

	protected void drawIconAreaFilled(CanvasScreen canvasScreen, float[] x, float[] y) {
		canvasScreen.drawArea(x, y, ICON_WHITE_FILLED);
	}

	protected void drawIconAreaDoted(CanvasScreen canvasScreen, float[] x, float[] y) {
		canvasScreen.drawArea(x, y, ICON_WHITE_DOTED);
	}
}
