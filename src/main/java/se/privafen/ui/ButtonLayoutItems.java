/*
 * Handles buttons drawn on the selection itself. Each active action supplies a circular Button
 * built from the selection and window. Touches are hit-tested against the circle, and the first
 * action in list order that contains the point wins. Button draws a translucent disc with white
 * triangular arrows whose layout depends on its type, with all sizes taken as fractions of the
 * radius.
 */
package se.privafen.ui;

import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.what.Board;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.ViewAndWindowPoint;

public class ButtonLayoutItems extends ButtonLayout {

	public ButtonLayoutItems(Container container) {
		super(container);
	}

	@Override
	public void addingActions(List<Action> activeActions, ViewAndWindow window, Board board) {
		// Takes the list as given, with no filtering or sorting.
		setActions(activeActions);
	}

	@Override
	public Action onTouch(Board board, ViewAndWindowPoint wp, int touchType) {
		setFingerOnAction(null);
		setFingerOffButton(false);
		for (Action action : getActions()) {
			Button b = action.getOnItemButton(board.getSelection(), wp.getWindow());
			if (b.isOnButton(wp, action, board.getSelection())) {
				// Down and move mark the action as under the finger. Up marks the finger as lifted
				// off a button. Other touch types keep searching and end in null.
				if (touchType == Board.TOUCH_TYPE_ONE_FINGER_DOWN || touchType == Board.TOUCH_TYPE_MOVE) {
					setFingerOnAction(action);
					return action;
				} else if (touchType == Board.TOUCH_TYPE_ONE_FINGER_UP) {
					setFingerOffButton(true);
					return action;
				}
			}
		}
		return null;
	}

	@Override
	public void drawButtons(Board board, ViewAndWindow window) {
		for (Action action : getActions()) {
			action.getOnItemButton(board.getSelection(), window).draw(window);
		}
	}

	/**
	 * View coordinates and the radius in dots are computed once in the constructor, so a Button
	 * reflects the view as it was when created.
	 */
	public static class Button {

		public static final int ON_ITEM_TYPE_NONE = 0;
		public static final int ON_ITEM_TYPE_FOUR_DIRECTIONS = 1;
		public static final int ON_ITEM_TYPE_ROTATE = 2;
		public static final int ON_ITEM_TYPE_TWO_DIRECTIONS = 3;
		public static final int ON_ITEM_TYPE_ONE_DIRECTIONS = 4;
		public static float LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN = 3.0F;
		public final Point center;
		public final double angle;
		public final int type;
		public final float x;
		public final float y;
		public final float r;
		public final RgbColor backGroundColor;
		/**
		 * Fractions of the radius: arrow length, arrow half-width, and the distance from the
		 * centre to the arrow's base.
		 */
		private static double percentArrowLength = 0.50;
		private static double percentArrowWidth = 0.15;
		private static double percentArrowOffset = 0.40;

		public Button(Point center, float radiusInMmOnScreen, double angle, int type, ViewAndWindow window) {
			// Defaults to a translucent grey background.
			this(center, radiusInMmOnScreen, new RgbColor(0.3, 0.3, 0.3, 0.3), angle, type, window);
		}

		public Button(Point center, float radiusInMmOnScreen, RgbColor backGroundColor, double angle, int type,
				ViewAndWindow window) {
			this.center = center;
			this.angle = angle;
			this.type = type;
			this.x = window.convertToViewX(center.x());
			this.y = window.convertToViewY(center.y());
			this.r = window.getDotsForOneMmOnScreen() * radiusInMmOnScreen;
			this.backGroundColor = backGroundColor;
		}

		/**
		 * ON_ITEM_TYPE_NONE throws just like an unknown value.
		 */
		public void draw(ViewAndWindow window) {
			if (type == ON_ITEM_TYPE_FOUR_DIRECTIONS) {
				drawButtonAllDirections(window, this.x, this.y, this.angle);
			} else if (type == ON_ITEM_TYPE_ROTATE) {
				drawButtonRotate(window, this.x, this.y);
			} else if (type == ON_ITEM_TYPE_TWO_DIRECTIONS) {
				drawButtonTwoDirection(window, this.x, this.y, this.angle);
			} else if (type == ON_ITEM_TYPE_ONE_DIRECTIONS) {
				drawButtonOneDirection(window, this.x, this.y, this.angle);
			} else {
				throw new PrivafenException("On item action type not supported.");
			}
		}

		/**
		 * The arrow starts 0.6r above the centre, with its base on that point and its head 0.5r
		 * toward angle -PI. The arc of radius 0.6r is drawn with a stroke of 0.75 times the arrow
		 * width.
		 */
		private void drawButtonRotate(CanvasScreen window, float x, float y) {
			drawButtonBackGround(window, x, y, this.r);

			float rr = this.r * 0.6f;
			drawButtonArrow(window, x, y - rr, this.r, -Math.PI, 0.00, getBrushLineForArrow());

			window.drawArc(x, y, rr, 180f, 270f,
					new BrushLine(RgbColor.WHITE, r * percentArrowWidth * 0.75, LineType.LINE_TYPE_CONTINUOUS, null,
							false, false));
		}

		private void drawButtonOneDirection(CanvasScreen window, float x, float y, double angle) {
			drawButtonBackGround(window, x, y, this.r);
			// An offset of -0.2 puts the base 0.2r behind the centre and the head 0.3r ahead, so a
			// single arrow sits centred on the disc.
			drawButtonArrow(window, x, y, this.r, this.angle, -percentArrowOffset / 2.0, getBrushLineForArrow());
		}

		private void drawButtonTwoDirection(CanvasScreen window, float x, float y, double angle) {
			drawButtonBackGround(window, x, y, this.r);
			BrushLine bl = getBrushLineForArrow();
			drawButtonArrow(window, x, y, this.r, this.angle, bl);
			drawButtonArrow(window, x, y, this.r, this.angle + Math.PI, bl);
		}

		/**
		 * Four arrows at 90-degree steps starting from angle.
		 */
		private void drawButtonAllDirections(CanvasScreen window, float x, float y, double angle) {
			drawButtonBackGround(window, x, y, this.r);
			BrushLine bl = getBrushLineForArrow();
			drawButtonArrow(window, x, y, this.r, this.angle, bl);
			drawButtonArrow(window, x, y, this.r, this.angle + Math.PI / 2, bl);
			drawButtonArrow(window, x, y, this.r, this.angle + Math.PI, bl);
			drawButtonArrow(window, x, y, this.r, this.angle + Math.PI + Math.PI / 2, bl);
		}

		private BrushLine getBrushLineForArrow() {
			return new BrushLine(RgbColor.WHITE);
		}

		private void drawButtonBackGround(CanvasScreen window, float x, float y, float r) {
			window.drawCircle(x, y, r,
					new BrushLine(this.backGroundColor, 0.0, LineType.LINE_TYPE_CONTINUOUS, null, false, true));
		}

		private void drawButtonArrow(CanvasScreen window, float x, float y, float r, double angle, BrushLine bl) {
			drawButtonArrow(window, x, y, r, angle, percentArrowOffset, bl);
		}

		/**
		 * Negates y to do the vector maths with y pointing up, then negates back for the screen.
		 * Example with r = 20, angle 0 and offset 0.4: the base is at x+8, the head at x+18, and
		 * the two base corners are 3 above and 3 below.
		 */
		public void drawButtonArrow(CanvasScreen canvasScreen, float x, float y, float r, double angle,
				double arrowOffset, BrushLine bl) {
			Point center = new Point(x, -y);
			Point rel = new Point(1.0, 0.0).newRotate(angle).newLength(r);

			Point arrowHead = rel.newLength(r * (percentArrowLength + arrowOffset)).newAdd(center);

			Point arrowBase = rel.newLength(r * arrowOffset).newAdd(center);

			Point relBase = rel.newRotate(Math.PI / 2.0).newLength(r * percentArrowWidth);
			Point arrowLeft = arrowBase.newAdd(relBase);
			Point arrowRight = arrowBase.newSubtract(relBase);

			float[] ax = new float[3];
			float[] ay = new float[3];

			ax[0] = (float) arrowHead.x();
			ay[0] = (float) -arrowHead.y();

			ax[1] = (float) arrowLeft.x();
			ay[1] = (float) -arrowLeft.y();

			ax[2] = (float) arrowRight.x();
			ay[2] = (float) -arrowRight.y();

			canvasScreen.drawArea(ax, ay, bl);
		}

		/**
		 * An inclusive circle test that compares squared distances, so no square root is needed.
		 */
		public boolean isOnButton(ViewAndWindowPoint wp, Action action, Selection selection) {
			float dx = this.x - wp.x();
			float dy = this.y - wp.y();
			float dist2 = dx * dx + dy * dy;
			if (dist2 <= this.r * this.r) {
				return true;
			} else {
				return false;
			}
		}
	}
}
