/*
 * Measures floor distances from device orientation. Sensor rotations are stored as quaternions;
 * each is turned into a floor point by aiming a ray from the configured camera height, and the
 * distance between the last two points is written into the pick context's length input. Live
 * readings overwrite the current slot until a tap advances it, and taps also count finished steps
 * and fire the input callback when all are done. setup resets the index and list.
 */
package se.privafen.ctrl;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.how.Action;
import se.privafen.how.ActionPickModeEnabled;
import se.privafen.how.ActionSimple;
import se.privafen.how.InputSeries;
import se.privafen.how.InputSeriesLength;
import se.privafen.math.Line3D;
import se.privafen.math.Plane3D;
import se.privafen.math.Quaternion;
import se.privafen.math.Vector3D;
import se.privafen.ui.BrushLine;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.ViewAndWindowPoint;

public class TouchDrawControllerCamera extends TouchDrawControllerTouch {

	/**
	 * Index of the slot that live sensor readings write to; only a tap advances it, so earlier
	 * slots stay fixed.
	 */
	private int currentQuaternion = 0;
	private List<Quaternion> selectedQuaternion = new ArrayList<Quaternion>();

	private Action actionPick = new ActionSimple( getContainer().getBrushSchema().getActionUndoRedo(), "Touch Mode") {
		@Override
		public Action perform(final ContextPerform c) {
			getInteractionDraw().userSelectedPickMode();
			return null;
		}
	};
	
	public TouchDrawControllerCamera(final InteractionDraw interactionDraw) {
		super(interactionDraw);
	}

	@Override
	protected List<Action> getActiveActions(){
		// The inherited list is reused, so it is cleared first to avoid piling up entries on every
		// call.
		actions.clear();
		actions.add(actionCancel);
		actions.add(actionDone);
		if(getInteractionDraw().getSelectedAction().isEnabledForTouchMode()) {
			actions.add(actionPick);
		}
		if(getInteractionDraw().getSelectedAction().isEnabledForEnterValueMode()) {
			actions.add(actionEnterValue);
		}
		
		return actions;
	}

	@Override
	public void setup() {
		super.setup();
		currentQuaternion=0;
		selectedQuaternion.clear();
	}

	public InputSeries getInput() {
		return (InputSeries)getPickContext().getInput();
	}

	public List<Quaternion> getSelectedQuaternion() {
		return selectedQuaternion;
	}

	public void onSensorChanged(final Quaternion quaternion) {
		// Replaces the slot at the current index while the user aims, or appends once a tap has
		// moved the index one past the end.
		if(currentQuaternion<selectedQuaternion.size()) {
			selectedQuaternion.set(currentQuaternion, quaternion );
		}
		else  {
			selectedQuaternion.add(quaternion);
		}
		
		if(getInput() instanceof InputSeriesLength) {
			InputSeriesLength input = (InputSeriesLength)getInput();
			boolean takeDistanceInChain =((ActionPickModeEnabled)getInteractionDraw().getSelectedAction()).takeDistanceInChain();
			if(takeDistanceInChain) {
				//first quaternion is just a reference.
				if(selectedQuaternion.size() > 1) {
					// Each new reading measures from the previous one: with three readings, the
					// last pair fills length index 1.
					final int currentLengthPointer = selectedQuaternion.size()-2;
					input.setValue(currentLengthPointer, getFloorDistance());
				}
			}
			else {
				// Only complete pairs count: readings 2 and 4 finish pairs and fill the length at
				// the current pick count.
				if(selectedQuaternion.size() > 1 &&  selectedQuaternion.size()%2==0) {
					input.setValue(getPickContext().getPickCount(), getFloorDistance());
				}
			}
		}	
		else throw new PrivafenException("Input type not supported.");
	}

	private double getFloorDistance() {
		return getFloorDistance( getInteractionSettings().getCameraHeight() );
	}

	public double getFloorDistance(final double cameraHeight) {
		// Needs at least two readings; with fewer, the get at i-1 is out of range.
		final int i = selectedQuaternion.size()-1;
		final Quaternion q0 = selectedQuaternion.get(i-1);
		final Quaternion q1 = selectedQuaternion.get(i);

		return getFloorDistance(q0, q1, cameraHeight);
	}

	private static double getFloorDistance(final Quaternion q0, final Quaternion q1, final double cameraHeight) {
		final Vector3D v0 = getFloorVector(q0, cameraHeight);
		final Vector3D v1 = getFloorVector(q1, cameraHeight);
		
		// Floor points more than 45 degrees apart are added as lying on opposite sides of the
		// origin; otherwise the lengths are subtracted. Example: lengths 2 and 3 give 5 when apart
		// and 1 when aligned.
		if(Math.abs(v0.angle(v1)) > Math.PI/4.0) {
			return v0.getLength() + v1.getLength();
		}
		else return Math.abs(v0.getLength() - v1.getLength());
	}

	private static Vector3D getFloorVector(final Quaternion viewRotation, final double cameraHeight) {
		// The ray starts at cameraHeight on the Z axis and points along Z rotated by the view; the
		// hit on the ZeroZ plane is returned, and its length is the distance from the origin.
		final Line3D aimLine = new Line3D(Vector3D.UnitZ.newLength(cameraHeight)  ,  Vector3D.UnitZ.rotate(viewRotation));
		return Plane3D.ZeroZ.intercept(aimLine);
	}

	@Override
	public synchronized boolean onTouch(final int touchType, 
			final float x0, final float y0, final float x1, final float y1, 
			final float viewWidth, final float viewHeight
			){
		if(touchType == Board.TOUCH_TYPE_ONE_FINGER_UP) {
			final ViewAndWindowPoint wp = new ViewAndWindowPoint(getViewAndWindow(), x0, y0);
			final Action pickAction = getButtonLayoutEdgeAndHelp().onTouch(getBoard(), wp, touchType);
			if(pickAction!=null) {
				getInteractionDraw().userSelectedActionInPickMode(pickAction);
			}
			else {
				// A tap that hits no button freezes the current reading, so the next sensor update
				// appends a new slot.
				currentQuaternion++;

				if(getInput() instanceof InputSeriesLength) {
					boolean takeDistanceInChain = ((ActionPickModeEnabled)getInteractionDraw().getSelectedAction()).takeDistanceInChain();
					if(takeDistanceInChain) {
						// Chain mode: the first tap only sets the reference, and every later tap
						// completes one length.
						if(currentQuaternion> 1) {
							getPickContext().doneOneStepMore();
						}
					}
					else {
						// Pair mode: every second tap completes one length.
						if(currentQuaternion%2 == 0) {
							getPickContext().doneOneStepMore();
						}
					}
					if(getPickContext().isAllStepsDone()) {
						getInput().performActionCallBack(getInteractionDraw(),true);
					}
				}
			}
		}
		return false;
	}

	@Override
	public synchronized void onDraw(final ViewAndWindow viewAndWindow) {
		super.onDraw(viewAndWindow);

		final float w = viewAndWindow.getViewWidth();
		final float yMid = viewAndWindow.getViewHeight() / 2.0F;
		final BrushLine brushLine = new BrushLine(RgbColor.WHITE);
		// A white aiming line across the middle of the view, inset 50 at each side.
		viewAndWindow.drawLine(50, yMid, w - 50, yMid, brushLine);
	}


	@Override
	protected void drawButtons(final ViewAndWindow viewAndWindow) {
		getButtonLayoutEdgeAndHelp().drawButtons(getBoard(), viewAndWindow);
	}

}
