/*
 * Lays out action buttons on the screen edges and draws the options of the active help step or
 * guide part, using recorded touch counts to decide both the order and the placement of actions.
 * addingActions filters the actions through the guide and sorts them by total recorded use. It
 * then gives each action a corner or edge position, preferring the one the user has lifted a
 * finger on most, and afterwards checks whether the current help step is done. onTouch checks help
 * or guide options first, then edge buttons. Lifting a finger on an edge button adds one to a
 * per-position count held by the window, and that count feeds later sorting and placement. Buttons
 * are created once per action and cached, and each lookup moves them to their current position.
 */
package se.privafen.ui;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.privafen.PrivafenException;
import se.privafen.ctrl.AccessProfile;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionSettings;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.how.help.Guide;
import se.privafen.how.help.Help;
import se.privafen.how.help.Option;
import se.privafen.what.Board;
import se.privafen.what.Rectangle;
import se.privafen.what.ViewAndWindowPoint;

public class ButtonLayoutEdgeAndHelp extends ButtonLayout {
	public final static String HELP_MOVE_TEXT = "Watch help video";
	/**
	 * Page index used to turn a slot into an action index (page * 12 + slot); only addingActions
	 * sets it, always to 0.
	 */
	private int currentPageCount; // should be used when there are more actions
									// than buttons
	private Map<Action, int[]> actionToUseCount = new HashMap<Action, int[]>();
	/**
	 * Positions assigned in the latest layout. Occupancy tests use containsValue, and Position has
	 * no equals override, so only the same instances from positions match.
	 */
	private Map<Action, Position> actionToPosition = new HashMap<Action, Position>();
	/**
	 * Buttons created by getEdgeActionButton, kept for the life of this layout.
	 */
	private Map<Action, Button> actionToButtom = new HashMap<Action, Button>();
	private Guide guide = null;
	private Help help = null;
	/**
	 * Option under a finger that has not been lifted yet; onTouch clears it on every touch.
	 */
	private Option fingerOnOption = null;

	/**
	 * Filled by the overridable createPositions during field initialisation, before the
	 * constructor body runs.
	 */
	private final Position[] positions = createPositions();

	public ButtonLayoutEdgeAndHelp(Container container) {
		super(container);
	}

	public InteractionSettings getInteractionSettings() {
		return getContainer().getInteractionSettings();
	}

	public void setActiveHelp(Help help) {
		this.help = help;
	}

	public Help getActiveHelp() {
		return help;
	}

	public void setGuide(Guide guide) {
		this.guide = guide;
	}

	public Guide getGuide() {
		return guide;
	}

	public boolean hasFingerOnButton() {
		return super.hasFingerOnButton() || (fingerOnOption != null);
	}

	/**
	 * The sign of px picks the edge (positive left, negative right) and the sign of py picks the
	 * row (positive bottom, negative top); the magnitude counts slots inward from the corner. The
	 * four corners come first, so they are the earliest fallback choices, and the array order also
	 * indexes the use-count arrays.
	 */
	protected Position[] createPositions() {
		int index = 0;
		Position[] pos = new Position[12];
		pos[index++] = new Position(1, 1);
		pos[index++] = new Position(-1, 1);

		pos[index++] = new Position(1, -1);
		pos[index++] = new Position(-1, -1);

		pos[index++] = new Position(2, 1);
		pos[index++] = new Position(-2, 1);
		pos[index++] = new Position(1, -2);
		pos[index++] = new Position(-1, -2);
		pos[index++] = new Position(1, 2);
		pos[index++] = new Position(-1, 2);
		pos[index++] = new Position(2, -1);
		pos[index++] = new Position(-2, -1);

		return pos;
	}

	public Map<Action, Position> getActionToPosition() {
		return actionToPosition;
	}

	public static class Position {
		public final int px;
		public final int py;

		public Position(int px, int py) {
			this.px = px;
			this.py = py;
		}

		/**
		 * Returns 1 only when both positions have all-negative or all-positive coordinates, 2 when
		 * both share the sign of py, otherwise 3. For example, (2,1) with (1,1) gives 1, (-1,1)
		 * with (1,2) gives 2, and (1,-1) with (1,1) gives 3.
		 */
		public int computePositionDistance(Position pos) {
			if ((pos.px < 0) && (pos.py < 0) && (px < 0) && (py < 0)) {
				// Both positions in the same corner
				return 1;
			} else if ((pos.px > 0) && (pos.py > 0) && (px > 0) && (py > 0)) {
				// Both positions in the same corner
				return 1;
			}

			// Both positions at the top or both at the bottom
			if ((pos.py > 0) && (py > 0)) {
				return 2;
			} else if ((pos.py < 0) && (py < 0)) {
				return 2;
			}

			// Otherwise the farthest distance
			return 3;
		}

		/**
		 * The same key is used to read counts in getUseCountPerPosition and to add one in onTouch,
		 * so counts are kept per action and per slot.
		 */
		public String getKey(Board board, Action action) {
			return action.getPositionKeyPrefix(board) + " " + px + " " + py;
		}

		/**
		 * Example with side 50 on an 800x600 view and Position(-2,1): y = 600 - 50 = 550 and x =
		 * 800 - 2*50 = 700, which puts the button second from the right on the bottom row.
		 */
		public void setButtomPosition(ViewAndWindow window, Button buttom) {
			float side = buttom.getBorder().getWidth();
			float y, x;

			if (py < 0) {
				// Top edge
				y = (-py - 1) * side;
			} else {
				// Bottom edge
				y = window.getViewHeight() - (py) * side;
			}

			if (px > 0) {
				// Left edge
				x = (px - 1) * side;
			} else {
				// Right edge
				x = window.getViewWidth() + (px) * side;
			}

			buttom.getBorder().setLeftUpX(x);
			buttom.getBorder().setLeftUpY(y);
		}
	}

	/**
	 * Sorting must happen before computePositions, because placement is first come, first served:
	 * the most-used actions claim their preferred slots first.
	 */
	@Override
	public void addingActions(List<Action> activeActions, final ViewAndWindow window, final Board board) {
		getActions().clear();
		for (Action action : activeActions) {
			if ((guide != null) && !guide.includeAction(action)) {
				continue;
			}
			getActions().add(action);
		}
		Collections.sort(getActions(), new Comparator<Action>() {
			@Override
			public int compare(Action a1, Action a2) {
				// Descending by total use. Counts are re-read from the window on each comparison.
				return getUseCount(a2, window, board) - getUseCount(a1, window, board);
			}

		});
		currentPageCount = 0;
		computePositions(window, board);

		moveHelpToNextStepIfProgressHasBeenDone(window, board);
	}

	/**
	 * If a progress has been done then try move forward. Return true if
	 * help/link has been updated.
	 * 
	 * @param board
	 */
	private boolean moveHelpToNextStepIfProgressHasBeenDone(ViewAndWindow window, Board board) {

		if (help == null) {
			return false;
		}

		if (!help.hasCurrentStep()) {
			return false;
		}

		if (help.getCurrentStep().getPostCondition() == null) {
			return false;
		}

		if (!help.getCurrentStep().getPostCondition().conditionValid(help, board)) {
			return false;
		}

		// false means no step is left. In that case the help is reported done, dropped, and the
		// board returns to its default actions.
		if (!help.moveToNextStep()) {
			window.messageToUser("'" + help.getTitle() + "' is done.");
			help = null;

			// Return to the default actions
			board.getTouchDrawController().resetActiveActions();
		} else {
			window.messageToUser("Step " + help.getCurrentStepCount() + " is done.");
		}

		return true;
	}

	private void computePositions(ViewAndWindow window, Board board) {
		actionToPosition.clear();
		// Only as many actions as there are positions get a slot.
		for (int i = 0; (i < getActions().size()) && (i < positions.length); i++) {
			int ai = currentPageCount * positions.length + i;
			setNextFreePositionForAction(getActions().get(ai), window, board);
		}
	}

	/**
	 * Picks the position with the highest count above zero, and on a tie the earliest one keeps
	 * it. With no counts, it takes the first unused position in array order. If the chosen slot is
	 * taken, it moves to the free slot with the smallest computePositionDistance. Example: if
	 * (1,1) is preferred but taken and (-1,1) is free, (-1,1) scores 2, but (2,1) later scores 1
	 * and wins.
	 */
	private Position setNextFreePositionForAction(Action action, ViewAndWindow window, Board board) {
		Position pos = null;

		// Find the most used position
		int[] actionCount = getUseCountPerPosition(action, window, board);
		int maxI = 0;
		for (int i = 0; i < actionCount.length; i++) {
			if (actionCount[i] > maxI) {
				pos = positions[i];
				maxI = actionCount[i];
			}
		}

		if (pos == null) {
			for (int i = 0; i < actionCount.length; i++) {
				pos = positions[i];
				if (actionToPosition.containsValue(pos)) {
					// Position already in use - try next one
					continue;
				}
				break;
			}
		}
		// computePositions clears the map and places at most 12 actions, so a free position
		// remains on each call.
		if (actionToPosition.containsValue(pos)) {
			// Position already in use
			int newDistance = Integer.MAX_VALUE;
			Position newPos = pos;
			for (int i = 0; i < positions.length; i++) {
				if (actionToPosition.containsValue(positions[i])) {
					// Position already in use - try next one
					continue;
				}

				int iDistance = positions[i].computePositionDistance(pos);
				if (newDistance > iDistance) {
					newDistance = iDistance;
					newPos = positions[i];
				}
			}

			pos = newPos;
		}

		actionToPosition.put(action, pos);
		return pos;
	}

	/**
	 * The returned array is the cached one, so the next call for the same action overwrites it.
	 */
	private int[] getUseCountPerPosition(Action action, ViewAndWindow window, Board board) {
		int[] positionCount = actionToUseCount.get(action);

		if (positionCount == null) {
			positionCount = new int[positions.length];
			actionToUseCount.put(action, positionCount);
		}

		for (int i = 0; i < positions.length; i++) {
			String key = positions[i].getKey(board, action);
			int count = window.getActionButtomPositionCount(key);
			positionCount[i] = count;
		}
		return positionCount;
	}

	private int getUseCount(Action action, ViewAndWindow window, Board board) {
		int[] useCount = getUseCountPerPosition(action, window, board);
		int sum = 0;
		for (int i = 0; i < useCount.length; i++) {
			sum += useCount[i];
		}
		return sum;
	}

	/**
	 * Resets the touch state, then tests help step options (when a step exists), then guide
	 * options (only when there is no help), then edge buttons. A hit on an option returns null. On
	 * an edge button, finger-up records the use and returns the action, while other touch types
	 * only mark it as pressed.
	 */
	@Override
	public Action onTouch(Board board, ViewAndWindowPoint wp, int touchType) {
		setFingerOnAction(null);
		setFingerOffButton(false);
		fingerOnOption = null;

		if ((help != null) && help.hasCurrentStep()) {
			for (Option o : help.getCurrentStep().getOptions(help, board)) {
				if (o.hasActionButton()) {
					if (checkIfFingerIsOnOption(board, wp, touchType, o)) {
						return null;
					}
				}
			}
		}

		if (guide != null) {
			if (help == null) {
				for (Option o : guide.getCurrentPart().getOptions()) {
					if (o.hasActionButton() && checkIfFingerIsOnOption(board, wp, touchType, o)) {
						return null;
					}
				}
			}
		}

		Action a = null;
		Set<Action> actionToKeys = actionToPosition.keySet();
		for (Iterator<Action> ciBorder = actionToKeys.iterator(); ciBorder
				.hasNext();) {
			a = ciBorder.next();
			// Also moves the button to the action's current position, so the hit test uses
			// up-to-date bounds.
			Button b = getEdgeActionButton(board, wp.getWindow(), a);
			if (b.getBorder().isPointWithin(wp)) {
				if (touchType == Board.TOUCH_TYPE_ONE_FINGER_UP) {
					// Finger lifted on the button - count the use of this position
					setFingerOnAction(null);

					String key = actionToPosition.get(a).getKey(board, a);
					wp.getWindow().addOneActionButtomPositionCount(key);
					setFingerOffButton(true);
					return a;
				} else {
					setFingerOnAction(a);
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Returns true for any touch inside the option, so the touch is consumed; only finger-up
	 * performs the option's action.
	 */
	private boolean checkIfFingerIsOnOption(Board board, ViewAndWindowPoint wp, int touchType, Option option) {
		if (option.getActionButton().getBorder().isPointWithin(wp)) {
			if (touchType == Board.TOUCH_TYPE_ONE_FINGER_UP) {
				option.performAction(board.getContainer(), guide);
				setFingerOffButton(true);
			} else {
				// Finger is on the button, not yet lifted
				fingerOnOption = option;
			}
			return true;
		}

		return false;
	}

	/**
	 * Actions are not paged: more than 12 throws, and the loop reads only page 0.
	 */
	@Override
	public void drawButtons(Board board, ViewAndWindow window) {
		if (getActions().size() > positions.length) {
			throw new PrivafenException("More actions than positions.");
		}
		for (int i = 0; (i < getActions().size()) && (i < positions.length); i++) {
			Action action = getActions().get(currentPageCount * positions.length + i);

			boolean actionSelected = action.equals(getFingerOnAction());
			Button b = getEdgeActionButton(board, window, action);
			AccessProfile accessProfile = getContainer().getAccessProfile();
			// Buttons are drawn only with an access profile. Unavailable actions get the disabled
			// look, and the action under the finger is shown selected.
			if (accessProfile != null) {
				b.draw(window, !accessProfile.isActionAvailable(action), actionSelected);
			}
		}

		// Help step options take precedence over the guide part.
		if ((help != null) && help.hasCurrentStep()) {
			drawHelp(board, window, help.getCurrentStep().getOptions(help, board));
		} else if (guide != null) {
			drawHelp(board, window, guide.getCurrentPart().getOptions());
		}

	}

	/**
	 * The option column lies between the left and right button columns, with its first text line
	 * one button side plus one text height below the top. Each option is drawn twice: the first
	 * pass measures it and paints the background, and the second redraws the text and button on
	 * top and advances y.
	 */
	private void drawHelp(Board board, ViewAndWindow window, List<Option> options) {
		float side = window.getDotsForOneMmOnScreen() * getInteractionSettings().getActionBottomWidth();
		float padding = 4;
		float x = side + padding;
		float w = window.getViewWidth() - x - padding - side;
		float textHeight = window.getDotsForOneMmOnScreen() * getInteractionSettings().getActionBottomMaxTextHeight();
		float y = side + padding + textHeight;

		for (int i = 0; i < options.size(); i++) {
			Option o = options.get(i);
			drawHelpOption(board, window, o, true, padding, x, w, textHeight, y);
			y = drawHelpOption(board, window, o, false, padding, x, w, textHeight, y);
		}
	}

	/**
	 * Returns the next y. Example with padding 4, y = 100 and a text box ending at 130 with no
	 * button: yNext = 134 and the method returns 142. The background spans from 100 - textHeight -
	 * 2, with a height of 134 - 100 + 4 = 38.
	 */
	private float drawHelpOption(Board board, ViewAndWindow window, Option o, boolean drawBackground, float padding,
			float x, float w, float textHeight, float y) {
		float xText = x;
		float iw = w - padding;
		// Place the button left of the text
		if (o.hasActionButton()) {
			float actionButtonWidth = o.getActionButton().getBorder().getWidth();
			iw -= actionButtonWidth;
			o.getActionButton().getBorder().setLeftUpX(x);
			o.getActionButton().getBorder().setLeftUpY(y - textHeight);
			xText = x + actionButtonWidth;
		}
		String msg = o.getDescription();
		BrushText brushText = new BrushText(window.getContainer().getBrushSchema().getHelpText(), textHeight);
		float yNext = window.drawTextBox(msg, xText + padding / 2, y, iw, brushText);

		if (o.hasActionButton()) {
			float yDiff = yNext - y;
			// The button's stored height is its minimum, so across redraws it grows to fit the
			// text but never shrinks.
			if (yDiff < o.getActionButton().getBorder().getHeight()) {
				yDiff = o.getActionButton().getBorder().getHeight();
			}
			o.getActionButton().getBorder().setHeight(yDiff);
			yNext = y + yDiff;

			if (!drawBackground) {
				o.getActionButton().draw(window, true, o.equals(fingerOnOption));
			}
		} else {
			yNext += padding;
		}

		if (drawBackground) {
			float[] ax = new float[4];
			float[] ay = new float[4];

			float bx = x - padding / 2;
			float bw = w + padding;
			float by = y - textHeight - padding / 2;
			float bh = yNext - y + padding;

			ax[0] = bx;
			ay[0] = by;

			ax[1] = bx + bw;
			ay[1] = by;

			ax[2] = bx + bw;
			ay[2] = by + bh;

			ax[3] = bx;
			ay[3] = by + bh;

			BrushLine brushLine = new BrushLine(board.getContainer().getBrushSchema().getHelpTextBackground());
			window.drawArea(ax, ay, brushLine);
		}
		return yNext + (2 * padding);
	}

	/**
	 * Creates the button once per action, side by side in millimetres converted to dots. Text is
	 * black when the action brush's red + green + blue exceeds 2; otherwise the scheme colour is
	 * used. Text buttons show one title word per row. An action without a position keeps its last
	 * placement.
	 */
	public Button getEdgeActionButton(Board board, ViewAndWindow window, Action action) {
		Button b = actionToButtom.get(action);
		if (b == null) {

			RgbColor textBrush = window.getContainer().getBrushSchema().getActionButtonText();

			if ((action.getButtonBrush().getRed() + action.getButtonBrush().getGreen() + action.getButtonBrush()
					.getBlue()) > 2) {
				textBrush = new RgbColor(0.0, 0.0, 0.0);
			}

			float side = window.getDotsForOneMmOnScreen() * getInteractionSettings().getActionBottomWidth();
			float textHeight = window.getDotsForOneMmOnScreen()
					* getInteractionSettings().getActionBottomMaxTextHeight();
			float borderWidth = 1.0F;
			Rectangle rectangle = new Rectangle(0, 0, side, side);
			RgbColor buttonBorderColor = action.getButtonBrush().newBrush(0.8);
			RgbColor buttonBackgroundColor = getContainer().getBrushSchema().getButtonBackground();
			if (action.useIconOnButton()) {
				b = new ButtonIcon(rectangle, borderWidth, buttonBackgroundColor, window.getContainer()
						.getBrushSchema().getActionButtonDown(), buttonBorderColor, action);
			} else {
				ButtonText.TitleRowProvider titleRowProvider = new ButtonText.TitleRowProvider() {
					@Override
					public String[] getTitleRows() {
						return action.getTitle(board).split(" ");
					}
				};
				b = new ButtonText(rectangle, borderWidth, buttonBackgroundColor, window.getContainer()
						.getBrushSchema().getActionButtonDown(), buttonBorderColor, textBrush, textHeight, titleRowProvider);
			}
			actionToButtom.put(action, b);
		}

		Position p = actionToPosition.get(action);
		if (p != null) {
			p.setButtomPosition(window, b);
		}
		return b;
	}

	/**
	 * Returns the centre of the positioned button whose title matches, or null when no placed
	 * action has that title.
	 */
	public ViewAndWindowPoint getViewAndWindowPoint(Board board, ViewAndWindow window, String title) {
		for (Action action : actionToPosition.keySet()) {
			if (title.equals(action.getTitle(board))) {
				Rectangle r = getEdgeActionButton(board, window, action).getBorder();
				return new ViewAndWindowPoint(window, r.getCenterX(), r.getCenterY());
			}
		}
		return null;
	}

}
