/*
 * Calibrates the camera height in two steps. The outer action is offered only in enter-value mode.
 * It asks for the real length of an item, stores the answer in enteredLength and hands over to the
 * inner MeasureLength action, which runs in camera mode. Once the user has marked the item,
 * MeasureLength searches for the camera height at which the measured floor distance equals the
 * entered length, then saves it in the interaction settings. Both actions return false from
 * canPerformAction whatever the selection.
 */
package se.privafen.how.fp;

import se.privafen.PrivafenException;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.TouchDrawControllerCamera;
import se.privafen.how.Action;
import se.privafen.how.ActionPickModeEnabled;
import se.privafen.how.Input;
import se.privafen.how.InputLength;
import se.privafen.how.InputSeriesLength;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionCalibrateCameraHeigth
    extends Action {
    
    public ActionCalibrateCameraHeigth() {
        super(RgbColor.BLUE);
    }

    
    @Override
    public boolean isEnabledForCameraMode() {
        return false;
    }

    
    @Override
    public boolean isEnabledForEnterValueMode() {
        return true;
    }

    
    @Override
    public boolean isEnabledForTouchMode() {
        return false;
    }
    
    
    @Override
    public String getTitle(Board board) {
        return "Calibrate Camera Height";
    }


    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        return false;
    }


    @Override
    public boolean needInput(Board board) {
        return true;
    }


    @Override
    public Input getInput(Board board) {
        // The current camera height setting is offered as the default length.
        return
            new InputLength("Length of item to measure", board.getContainer().getInteractionSettings().getCameraHeight(), 
                    new String [] {"Measure"});
    }


    @Override
    public Action perform(ContextPerform c) {
        // perform is overridden to keep the input and return the inner action as the next one, so
        // performSub is not reached through it.
        enteredLength = (InputLength)c.getInput();
        return measureLengthAction;
    }
    
    
    @Override
    public void performSub(ContextPerform c) {
        throw new PrivafenException ("Should never be called.");
    }


    /**
     * The inner class reads enteredLength, so the outer perform must run before
     * MeasureLength.performSub.
     */
    private final MeasureLength measureLengthAction = new MeasureLength(); 
    private InputLength enteredLength;


    
    public class MeasureLength
        extends ActionPickModeEnabled
    {

        public MeasureLength() {
            super(RgbColor.BLUE);
        }
        
        
        @Override
        public boolean isEnabledForCameraMode() {
            return true;
        }

        
        @Override
        public boolean isEnabledForEnterValueMode() {
            return false;
        }

        
        @Override
        public boolean isEnabledForTouchMode() {
            return false;
        }
        
        
        @Override
        public int getTouchDrawModeFirstTime() {
            return InteractionDraw.TOUCH_DRAW_MODE_CAMERA;
        }
        
        
        @Override
        public String getTitle(Board board) {
            return "Calibrate Camera Height";
        }


        @Override
        public boolean canPerformAction(Board board, Selection selection) {
            return false;
        }


        @Override
        public boolean needInput(Board board) {
            return true;
        }


        @Override
        public Input getInput(Board board) {
            InputSeriesLength input = new InputSeriesLength("Measure length", 
                    new String[]{"Select the length to calibrate with."}, 
                    new String[]{"Done"});
            // Starts with one length of 1, matching inputIsPopulatedWithDefaultValues returning
            // true.
            input.getLengths().add(1d);
            return input;
        }
        
        
        @Override
        public boolean inputIsPopulatedWithDefaultValues(Board board) {
            return true;
        }

        
        @Override
        public void performSub(ContextPerform c) {
            // Preview runs in touch mode do nothing.
            if (c.getPerformActionForPreviewInTouchMode())
                return;
            
            TouchDrawControllerCamera touchDraw = (TouchDrawControllerCamera)c.container.getInteractionDraw().getTouchDrawController();
            
            // At least two selected orientations are needed before a floor distance is measured.
            if (touchDraw.getSelectedQuaternion().size() < 2)
                return;
            
            double targetDistance = enteredLength.getLength();
            
            // diff starts positive, so the first pass raises the height by half the initial step,
            // to 2. Each later pass halves the step and moves up while the measured distance is
            // short and down while it is long. Heights therefore stay between 0 and 4. Moving up
            // on a short measurement only converges if the floor distance grows with camera
            // height.
            double cameraHeight = 0;
            double diff = 2;
            double step = 4;
            
            int i = 0;
            
            // Bisect the camera height until the measured floor distance matches the entered length.
            while (Math.abs(diff) > ACCURCCY && i < 100) {
                
                step /= 2;
                
                if (diff > 0)
                    cameraHeight += step;
                else
                    cameraHeight -= step;
                
                double distance = touchDraw.getFloorDistance(cameraHeight);
                
                diff = targetDistance - distance;

                i++;
            }
            
            // Reaching 100 passes means the tolerance was not met, so the setting is left
            // unchanged.
            if (i >= 100) {
                c.getViewAndWindow().messageToUser("Entered value and measurement is not reasonable. Please try again.");
            } else {
                // The height is in meters and is converted to the user's length type only for the
                // message.
                c.getViewAndWindow().messageToUser("Setting camera height to " + 
                        c.container.getInteractionSettings().getLengthType().convertFromMeterToType(cameraHeight));
                c.getContainer().getInteractionSettings().setCameraHeight(cameraHeight);
            }
        }

        
        @Override
        public int getPickCountToDo(ContextPick pc) {
            // A single pick ends the measurement.
            return 1;
        }

        
        @Override
        public boolean takeDistanceInChain() {
            return false;
        }
        
        
    }
    
    /**
     * The tolerance on the gap between the entered length and the measured floor distance.
     */
    public static final double ACCURCCY = 1e-4;
    
}
