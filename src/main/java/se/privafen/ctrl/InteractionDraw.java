/*
 * Coordinates the drawing screen around one current Board, one ViewAndWindow, an optional selected
 * Action and three touch/draw controllers, one of which is active according to an int mode. Touch
 * events enter through onTouch, which waits for the draw worker, may drop a pending action, hands
 * the event to the active controller and then posts a redraw; the worker in turn calls
 * redrawCanvas, which rebuilds the view when the canvas size changes. Picking an action in main
 * mode stores it as the selected action, gathers input by dialog, pick or camera according to a
 * per-action saved mode, and userEnteredInputPerformAction performs it, clears it and returns to
 * main mode. File and share methods save the current board before replacing, renaming, copying or
 * exporting it, and hand finished files to the Platform.
 */
package se.privafen.ctrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import se.privafen.PrivafenException;
import se.privafen.how.Action;
import se.privafen.how.ActionCancelHelp;
import se.privafen.how.ActionImportLayers;
import se.privafen.how.Input;
import se.privafen.how.Tools;
import se.privafen.how.fp.ActionCalibrateCameraHeigth;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.io.PrivafenExceptionParsePrivafenFile;
import se.privafen.ui.ContextPerform;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Rectangle;

/**
 * Here we realize the drawing user interface functionality like create new
 * drawing and deleting or loading an existing drawing. Plus the canvas drawing
 * when the screen become dirty.
 * 
 * When we are drawing to this class it is unknown if we are drawing on canvas
 * or the pdf file.
 * 
 */
public class InteractionDraw {

    /**
     * Mode values that select the active controller in getTouchDrawController; any other value
     * makes that lookup throw PrivafenException. The chosen value is also stored per action in the
     * view's usage properties.
     */
    public static final int TOUCH_DRAW_MODE_MAIN = 0;
    public static final int TOUCH_DRAW_MODE_TOUCH = 1;
    public static final int TOUCH_DRAW_MODE_CAMERA = 2;

    /**
     * Non-null while an action waits for its input, which is what isWaitingForCallBack reports;
     * every path that performs or cancels the action sets it back to null.
     */
    private Action                   selectedAction;
    /**
     * Not set by the constructor; newViewAndWindow assigns it, and it must have run before any
     * method that reads usage properties or resets, expands or loads into the view.
     */
    private ViewAndWindow            view;
    /**
     * Taken from the container clock at the start of each onTouch, before waiting for the draw
     * worker.
     */
    private long                     timeStampLastOnTouch         = 0;
    /**
     * Makes redrawCanvas try loading the last edited drawing only on the first frame it draws.
     */
    private boolean                  hasAutoloadOfLastDrawingStarted = false;
    private final Container          container;
    private final Platform           platform;
    private final DrawWorker         drawWorker;
    private TouchDrawControllerMain       touchDrawControllerMain;
    private TouchDrawControllerTouch       touchDrawControllerPick;
    private TouchDrawControllerCamera touchDrawControllerCapture;
    /**
     * Only setTouchDrawMode changes this, and it calls setup on the newly selected controller each
     * time the value changes.
     */
    private int                            currentTouchDrawMode;
    private Board                    board;

    /**
     * Background redraw service; this class starts and stops it, posts redraw orders to it and, in
     * onTouch, blocks until a running draw finishes.
     */
    public interface DrawWorker {

        public boolean start();

        public void stop();

        public long getTimestampLastStartedDrawing();

        public boolean isDrawing();

        public void waitForFinishingDrawing();

        public void postRedrawCanvasOrder();

    }

    /**
     * Host user interface callbacks for canvas access, dialogs, camera capture, sharing and
     * navigation; this class never draws on screen or opens a dialog except through it.
     */
    public interface Platform {

        public void setViewAndCanvas();

        public void postScreenCanvas();

        public Rectangle lockScreenCanvas();

        public void showActionDialog(Action action);

        public void showUserMsgDialog(String msg);

        public void showMenuInListView();

        public boolean hasHardwareMenuButton();

        public boolean hasSystemCamera();

        public void showUserMsg(final String msg);

        public void showCaptureActiviy();

        public void playYouTubeVideo(String movieLink);

        public ViewAndWindow newViewAndWindow(float width, float height,
                                              Board board);

        public void showBuyPrivafenDialog(String msg);

        public void goToShareDrawing(File file);

        public void goToInteractionLayer();

        public void showRatePrivafenDialog(Container.UserVotedCallBack votedCallBack);

        public void createIconFiles();
    }

    public InteractionDraw(Platform platform, DrawWorker drawWorker,
            Container container) {
        super();
        this.container = container;
        this.platform = platform;
        this.drawWorker = drawWorker;
        // The main controller is built here directly, while the pick and capture controllers come
        // from container factories, so the container decides their concrete types.
        this.touchDrawControllerMain = new TouchDrawControllerMain(this);
        this.touchDrawControllerPick = container
                .newTouchDrawControllerPick(this);
        this.touchDrawControllerCapture = container
                .newTouchDrawControllerCapture(this);
        this.currentTouchDrawMode = TOUCH_DRAW_MODE_MAIN;
        // Mode was just set to main, so this sets up the main controller only; the other two get
        // setup when setTouchDrawMode first switches to them.
        this.getTouchDrawController().setup();
        // The board exists from the start, but the view stays null until the first
        // newViewAndWindow.
        this.board = this.container.getStorage().newBoard(true);
    }

    public Container getContainer() {
        return this.container;
    }

    public Platform getPlatform() {
        return this.platform;
    }

    public DrawWorker getDrawWorker() {
        return drawWorker;
    }

    public long getTimeStampLastOnTouch() {
        return this.timeStampLastOnTouch;
    }

    // //////////////////
    // ----- Set the touch/draw mode to use when an action is initiated.
    // ----- The user may have different preference for different actions.
    // ----- The preference is saved in the usage properties of the view.
    private void setTouchDrawModeOnInitiateAction(Action action) {
        // Stored mode wins over the action's first-time mode; a mode saved earlier by
        // setTouchDrawMode with isSaveMode true is reused.
        String key = getTouchDrawModeKey(action);
        int defaultMode = action.getTouchDrawModeFirstTime();
        int mode = this.view.getUsageProperties().getInt(key, defaultMode);
        // A stored mode the action no longer allows falls back to the first-time mode, so an
        // action never starts in a mode it rejects.
        if (!action.isEnabledForMode(mode)) {
            mode = action.getTouchDrawModeFirstTime();
        }
        this.setTouchDrawMode(mode);
    }

    private void setTouchDrawMode(Action action, int touchDrawMode,
            boolean isSaveMode) {
        // Persisting here is what lets setTouchDrawModeOnInitiateAction pick the same mode the
        // next time this action starts.
        if (isSaveMode) {
            String key = getTouchDrawModeKey(action);
            this.view.getUsageProperties().setInt(key, touchDrawMode);
        }
        setTouchDrawMode(touchDrawMode);
    }

    private void setTouchDrawMode(int touchDrawMode) {
        // Switching to the mode already active does nothing, so the controller is not set up
        // twice.
        if (currentTouchDrawMode != touchDrawMode) {
            currentTouchDrawMode = touchDrawMode;
            this.getTouchDrawController().setup();
        }
    }

    private String getTouchDrawModeKey(Action action) {
        String actionClass = action.getActionId();
        // For example an action id "Line" gives the key "Line_LastTouchDrawPMode", one key per
        // action id.
        return actionClass + "_LastTouchDrawPMode";
    }

    public boolean isCurrentTouchDrawMode(int touchDrawMode) {
        return this.currentTouchDrawMode == touchDrawMode;
    }

    public TouchDrawController getTouchDrawController() {
        TouchDrawController touchDrawController;
        if (this.currentTouchDrawMode == TOUCH_DRAW_MODE_MAIN) {
            touchDrawController = this.touchDrawControllerMain;
        } else if (this.currentTouchDrawMode == TOUCH_DRAW_MODE_TOUCH) {
            touchDrawController = this.touchDrawControllerPick;
        } else if (this.currentTouchDrawMode == TOUCH_DRAW_MODE_CAMERA) {
            touchDrawController = this.touchDrawControllerCapture;
        } else {
            throw new PrivafenException(
                    "Failed to find current touch/draw mode.");
        }
        return touchDrawController;
    }

    public ViewAndWindow getViewAndWindow() {
        return this.view;
    }

    public Board getBoard() {
        return this.board;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    public Action getSelectedAction() {
        return this.selectedAction;
    }

    private void setSelectedAction(Action action) {
        this.selectedAction = action;
    }

    public boolean isWaitingForCallBack() {
        return this.selectedAction != null;
    }

    // //////////////////
    // ----- Draw worker that redraws the canvas.
    public void startDrawWorker() {
        this.drawWorker.start();
    }

    public void postRedrawCanvasOrder() {
        this.drawWorker.postRedrawCanvasOrder();
    }

    public void stopDrawWorker() {
        this.drawWorker.stop();
    }

    // //////////////////
    // ----- Redraw canvas from the drawing.
    public void redrawCanvas(ViewAndWindow view) {

        // A null rectangle means no canvas could be locked, so the whole frame is skipped,
        // including the one-time autoload below.
        Rectangle canvasDimension = platform.lockScreenCanvas();
        if (canvasDimension == null)
            return;
        // When the locked canvas differs from the view size, for example a 480 by 800 view against
        // an 800 by 480 canvas, a new 800 by 480 view is built and used for this frame instead of
        // the passed-in one.
        if (!Tools.same(canvasDimension.getWidth(),
                view.getViewWidth())
                || !Tools.same(canvasDimension.getHeight(),
                        view.getViewHeight())) {
            newViewAndWindow(canvasDimension.getWidth(),
                    canvasDimension.getHeight());
            view = getViewAndWindow();
        }

        // Runs after any view rebuild, so the platform binds the view that the controller is about
        // to draw into.
        platform.setViewAndCanvas();

        // Let mode draw canvas.
        this.getTouchDrawController().onDraw(view);

        // Releases the canvas locked above so the drawn frame is shown.
        platform.postScreenCanvas();

        // Load the last edited drawing once, after the first draw.
        if (!this.hasAutoloadOfLastDrawingStarted) {
            // Set before loading, so a failing load is logged once and never retried on later
            // frames.
            this.hasAutoloadOfLastDrawingStarted = true;
            try {
                // Replaces the board only if storage returns one; the first frame therefore shows
                // the board built in the constructor.
                this.loadLastEditedDrawing();
            } catch (Exception exception) {
                this.getContainer().log("Failed to load last edited drawing.",
                        exception);
            }
            // Queues another frame so a board loaded here becomes visible.
            this.postRedrawCanvasOrder();

        }

    }

    // //////////////////
    // ----- Let the current touch/draw controller handle the touch.
    public void onTouch(int eventAction, float x0, float y0, float x1,
            float y1, float viewWidth, float viewHeight) {

        // The timestamp is read before the wait below, so it records when the touch arrived rather
        // than when handling began.
        long timeStampNow = this.getContainer().getCurrentTimeMillis();
        // Waiting first keeps the controller and board from changing while the worker is still
        // drawing the previous frame.
        this.getDrawWorker().waitForFinishingDrawing();
        this.timeStampLastOnTouch = timeStampNow;

        // A pending action survives the touch only if the active controller allows touches between
        // selecting an action and its callback; otherwise it is dropped and the mode returns to
        // main before the touch is handled.
        if (this.isWaitingForCallBack()) {
            if (!this.getTouchDrawController()
                    .allowTouchBetweenSelectedActionAndCallBack()) {
                // Drop the selected action and return to main mode.
                this.setTouchDrawMode(TOUCH_DRAW_MODE_MAIN);
                // The main-mode controller has been made active just before this, so the reset
                // below clears the main controller's active actions.
                this.setSelectedAction(null);
                this.getTouchDrawController().resetActiveActions();
            }
        }

        // Uses whichever controller is active after the possible switch above.
        this.getTouchDrawController().onTouch(eventAction, x0, y0, x1, y1,
                viewWidth, viewHeight);
        // Screen items are rebuilt after the controller has changed the board, then a redraw is
        // queued.
        this.recreateScreenItemsIfNeeded();
        this.postRedrawCanvasOrder();
    }

    public void recreateScreenItemsIfNeeded() {
        // A fresh ContextPerform per call, without input, is passed with the current selection.
        ContextPerform contextPerform = new ContextPerform(getContainer());
        this.getBoard().getBoardItems().recreateScreenItemsIfNeeded(
                contextPerform, this.getBoard().getSelection());
    }

    // //////////////////
    // ----- Let user chose selected action later by chosing action to
    // interact with.
    public void userSelectedPickMode() {
        // Pick mode needs a pending action, so without one the call does nothing.
        if (this.getSelectedAction() == null) {
            return;
        }
        this.container.logEvent("/interactionDraw/userSelectedPickMode");
        // Saves pick mode as this action's preferred mode for the next time it starts.
        this.setTouchDrawMode(this.getSelectedAction(),
                TOUCH_DRAW_MODE_TOUCH, true);
        this.getTouchDrawController().resetActiveActions();
        this.postRedrawCanvasOrder();
    }

    // //////////////////
    // ----- Let user enter input for selected action in a dialog.
    public void userSelectedEnterValueMode() {
        // Main mode is saved as this action's preferred mode, and the value is entered through the
        // platform's action dialog.
        this.setTouchDrawMode(this.getSelectedAction(),
                TOUCH_DRAW_MODE_MAIN, true);
        this.getPlatform().showActionDialog(this.getSelectedAction());
        this.postRedrawCanvasOrder();
    }

    // //////////////////
    // ----- Let user give input for selected action with the camera.
    public void userSelectedCaptureMode() {
        // Without a camera the mode is left unchanged, the selected action stays pending and only
        // a message is shown.
        if (!this.platform.hasSystemCamera()) {
            this.platform
                    .showUserMsgDialog("Can not measure distances with this device "
                            + "since this feature need a camera.");
            return;
        }
        // Camera mode is saved as the preferred mode before the capture screen opens.
        this.setTouchDrawMode(this.getSelectedAction(),
                TOUCH_DRAW_MODE_CAMERA, true);
        this.getTouchDrawController().resetActiveActions();
        this.getPlatform().showCaptureActiviy();
        this.postRedrawCanvasOrder();
    }

    // //////////////////
    // ----- User is in pick mode and select cancel to return to main mode.
    public void userSelectedCancelInPickMode() {
        // Flags the board items so their screen items are rebuilt on the next
        // recreateScreenItemsIfNeeded.
        this.getBoard().getBoardItems().setRecreateScreenItemsFlag();
        this.setTouchDrawMode(TOUCH_DRAW_MODE_MAIN);
        this.setSelectedAction(null);
        this.getTouchDrawController().resetActiveActions();
        this.postRedrawCanvasOrder();
    }

    public boolean userSelectedHelp(Help help) {

        // The board is read through the container's interaction rather than from this instance's
        // field.
        Board board = this.getContainer().getInteractionDraw().getBoard();
        // While the board is already helping or guiding, the help is refused and false tells the
        // caller nothing happened.
        if (ActionCancelHelp.isHelping(board)
                || ActionCancelHelp.isGuiding(board)) {
            return false;
        }

        help.performHelp(this);

        this.postRedrawCanvasOrder();
        return true;
    }

    // //////////////////
    // ----- User picked the action to interact with.
    public void userSelectedActionInPickMode(Action action) {
        // The action title is logged for the current board before the action runs.
        this.container.logEvent("/interactionDraw/userSelectedActionInPickMode",
                "title", action.getTitle(this.getBoard()));
        // Runs with null input; any follow-up action returned by perform is ignored here, unlike
        // in userEnteredInputPerformAction.
        action.perform(new ContextPerform(this.getContainer(), null));
    }

    // //////////////////
    // ----- Handle that user has push on one of possible actions. Decide here if
    // we call user input or perform action directly.
    public void userSelectedActionInMainMode(Action action,
            boolean isUserAction) {

        // Stored before anything else so that the dialog, capture screen or pick controller can
        // reach it, and so that userEnteredInputPerformAction finds it when no input is needed.
        this.setSelectedAction(action);

        // Chained follow-up actions arrive with isUserAction false and are not logged.
        if (isUserAction) {
            this.container.logEvent(
                    "/interactionDraw/userSelectedActionInMainMode",
                    "title", action.getTitle(this.getBoard()));
        }

        // Let user enter action input.
        if (action.needInput(this.getBoard())) {
            // Picks the saved or first-time mode for this action; in pick mode nothing is opened
            // here and the pick controller gathers the input by touch.
            this.setTouchDrawModeOnInitiateAction(action);
            if (isCurrentTouchDrawMode(TOUCH_DRAW_MODE_MAIN)) {
                // In main mode input comes from the platform's action dialog.
                this.getPlatform().showActionDialog(action);
            } else if (isCurrentTouchDrawMode(TOUCH_DRAW_MODE_CAMERA)) {
                this.container.log("InteractionDraw.userPerformedActionInMainMode action=" + action);
                // In camera mode input comes from the capture screen.
                this.getPlatform().showCaptureActiviy();
            }
        } else {
            // No input needed, perform action directly.
            this.userEnteredInputPerformAction(null, false);
        }
    }

    // //////////////////
    // ----- Perform action now with the input given.
    public void userEnteredInputPerformAction(Input input, boolean logEvent) {
        // Without a selected action there is nothing to perform.
        if (this.getSelectedAction() == null) {
            return;
        }

        // Logging reads input.toUserLogString, so callers passing true must pass a non-null input.
        if (logEvent) {
            this.container.logEvent(
                    "/interactionDraw/userEnteredInputPerformAction",
                    "input", input.toUserLogString());
        }

        // This perform may return another action that needs user input.
        Action nextAction = null;
        // When the access profile rejects the action it is not performed, the buy dialog is shown
        // and nextAction stays null.
        if (this.container.getAccessProfile().isActionAvailable(
              this.getSelectedAction())) 
        {
            nextAction = this.getSelectedAction().perform(
                new ContextPerform(this.getContainer(), input));
        } else {
            this.platform.showBuyPrivafenDialog("This action is only available in the professional version.");
        }
        // Whether or not the action ran, the mode returns to main and the pending action is
        // cleared.
        this.setTouchDrawMode(TOUCH_DRAW_MODE_MAIN);
        this.setSelectedAction(null);
        this.getTouchDrawController().resetActiveActions();

        // A follow-up action goes through main-mode selection again, so it may open its own dialog
        // or capture screen or run at once.
        if (nextAction != null) {
            this.userSelectedActionInMainMode(nextAction, false);
        }

        this.postRedrawCanvasOrder();
    }

    // //////////////////
    // ----- Sharing.
    public boolean ifNotShareIsAvailableShowBuyPrivafenDialog() {
        // Returns true when sharing may go ahead; false after the buy dialog has been shown.
        if (!this.container.getAccessProfile().isSharingAvailable()) {
            this.platform
                    .showBuyPrivafenDialog("Sharing is only available in the professional version.");
            return false;
        }
        return true;
    }

    // //////////////////
    // ----- Limitations in free vs pro version.
    public boolean ifLayerCountLimitReachedShowBuyPrivafenDialog() {
        // The limit check gets the board's current layer count; true means another layer may be
        // added.
        if (this.container
                .getAccessProfile()
                .hasLayerCountLimitBeenReached(
                        this.board.getLayerHandler().getLayerCount())) {
            this.platform
                    .showBuyPrivafenDialog("It is only possible to use four layers in this version. Pro version has no limit. ");
            return false;
        }
        return true;
    }

    public boolean ifFileCountLimitReachedShowBuyPrivafenDialog() {
        // Counts drawings only in the main drawing folder; true means another drawing may be
        // created.
        int fileCount = this.container.getStorage()
                .getDrawingsCountInMainDrawingFolder();
        if (this.container.getAccessProfile()
                .hasFileCountLimitBeenReached(fileCount)) {
            this.platform
                    .showBuyPrivafenDialog("It is only possible to save three drawings in this version. Pro version has no limit. ");
            return false;
        }
        return true;

    }

    // //////////////////
    // ----- File menu realization.
    public void loadLastEditedDrawing() {
        // A null result keeps the current board.
        Board board = this.getContainer().getStorage()
                .loadLastEditedDrawing();
        if (board != null) {
            this.board = board;
        }
    }

    public void userSelectedLoadDrawing(File newFile) {
        this.container.logEvent("/interactionDraw/menu/load", "file",
                newFile.getAbsolutePath());
        // The current drawing is saved first so switching files does not lose it.
        this.container.getStorage().saveDrawing(this.getBoard());
        try {
            // A file that fails to parse leaves the board and view unchanged and only shows a
            // message.
            this.board = this.container.getStorage().loadDrawing(
                    newFile, this.view);
            // Widens the window so the loaded drawing fits in it.
            this.view.expandWindowToFit(this.board);
            this.postRedrawCanvasOrder();
        } catch (PrivafenExceptionParsePrivafenFile exception) {
            this.platform
                    .showUserMsgDialog("Privafen can currently only load Privafen files. "
                            + "Other formats DWG and DXF are not yet available.");
        }
    }

    // //////////////////
    // ----- File menu create a new file.
    public void userSelectedNewDrawing() {
        // Stops before logging or saving when the free file count is used up.
        if (!this.ifFileCountLimitReachedShowBuyPrivafenDialog()) {
            return;
        }

        this.container.logEvent("/interactionDraw/menu/new");
        // Saves the current board before a new one replaces it.
        this.container.getStorage().saveDrawing(this.board);
        this.board = this.container.getStorage().newBoard(true);
        // A new board starts from a reset start point, and the controller's active actions and the
        // view are reset to match it.
        this.board.resetStartPoint();
        this.getTouchDrawController().resetActiveActions();
        this.view.reset();
        this.postRedrawCanvasOrder();
    }

    // //////////////////
    // ----- File menu delete file.
    public void userSelectedDeleteDrawing() {
        // Reads board.getFile, so the board must have a file.
        this.container.logEvent("/interactionDraw/menu/delete", "file",
                this.board.getFile().getAbsolutePath());
        // The board is saved before deletion, and deleteDrawing returns the board that replaces
        // it.
        this.container.getStorage().saveDrawing(this.board);
        this.board = this.container.getStorage().deleteDrawing(this.board,
                this.view);
        this.getTouchDrawController().resetActiveActions();
        this.view.reset();
        this.postRedrawCanvasOrder();
    }

    public void userSelectedRenameDrawing(String newName) {
        this.container.logEvent("/interactionDraw/menu/rename", "newName",
                newName);
        // Saves before renaming so the renamed file holds the current state.
        this.container.getStorage().saveDrawing(this.board);
        this.container.getStorage().renameDrawing(newName, this.board);
    }

    public boolean userSelectedSaveAsDrawing(String newName) {
        
        boolean isDone = false;
        // The new file goes in the same folder as the current drawing.
        File newFile = new File(this.board.getFile().getParentFile(), newName);
        // An existing name is refused, the drawing stays on its old file and false is returned.
        if (newFile.exists()) {
            this.platform.showUserMsg("File already exists. Drawing not saved.");
        } else {
            this.container.logEvent("/interactionDraw/menu/save_as", "newName",
                    newFile.getName());
            // Saving under the old file first and then under the new one leaves both files holding
            // the current state, and the board continues on the new file.
            this.container.getStorage().saveDrawing(this.board);
            this.board.setFile(newFile);
            this.container.getStorage().saveDrawing(this.board);
            isDone = true;
        }
        
        return isDone;
    }

    // //////////////////
    // ----- Layers.
    public void userSelectedEditLayer(String layerName) {
        this.container.logEvent("/interactionDraw/userSelectedEditLayer",
                "layerName", layerName);
        // Looks up the layer by name and makes it current in the layer interaction before the
        // platform shows that screen.
        this.container.getInteractionLayers()
                .setCurrentLayer(this.board.getLayerHandler()
                .getLayer(layerName));
        this.platform.goToInteractionLayer();
    }

    public void userSelectedImportLayers() {
        // Import goes through the normal main-mode path as a user action, so it is logged and gets
        // input like any other action.
        Action action = new ActionImportLayers(this.getContainer()
                .getBrushSchema().getActionAlter());
        this.userSelectedActionInMainMode(action, true);
    }

    // //////////////////
    // ----- Action menu calibrate camera.
    public void userSelectedCalibrateCameraHeight() {
        // Without a camera only a message is shown and no action is selected.
        boolean hasCamera = this.getPlatform().hasSystemCamera();

        if (hasCamera) {
            this.userSelectedActionInMainMode(new ActionCalibrateCameraHeigth(),
                    true);
        } else {
            this.getPlatform()
                    .showUserMsgDialog(
                            "Can not calibrate camera height when device does not have a camera.");
        }
    }

    // //////////////////
    // ----- File menu share current drawing as ".privafen".
    public void userSelectedShareDrawingAsPrivafen() {

        this.container.logEvent("/interactionDraw/menu/share/privafen");

        // A board with no items shows a message instead of sharing.
        if (this.board.getBoardItems().getTotalItemCount() == 0) {
            showUserNothingToShare();
            return;
        }

        // Saving first ensures the file copied below holds the current drawing.
        this.container.getStorage().saveDrawing(this.board);
        // For a drawing file named "plan" this is "plan.privafen" in the storage temp folder.
        File newFile = shareGetTempFile("privafen");
        copy(this.board.getFile(), newFile);
        this.platform.goToShareDrawing(newFile);
    }

    // //////////////////
    // ----- File menu share current drawing as ".pdf".
    public File userSelectedShareDrawingAsPdf() {

        File newFile = null;

        this.container.logEvent("/interactionDraw/menu/share/pdf");

        if (this.board.getBoardItems().getTotalItemCount() == 0) {
            showUserNothingToShare();
            return null;
        }

        // Only OutOfMemoryError is caught here; it yields a message and a null return.
        try {
            newFile = shareGetTempFile("pdf");
            ContextPerform context = new ContextPerform(this.getContainer(),
                    null);
            ViewAndWindowImagePdf pdfView = new ViewAndWindowImagePdf(
                    this.container, this.board, newFile);
            // Each board item draws itself into the PDF view instead of the screen, using a
            // context without input.
            for (BoardItem boardItem : this.board.getBoardItems().getItems()) {
                // Let item create screen item in the pdf view.
                boardItem.createScreenItemStartToDone(context, pdfView, false);
            }
            // The PDF is finished before the platform is asked to share it.
            pdfView.close();
            this.platform.goToShareDrawing(newFile);
        } catch (OutOfMemoryError error) {
            this.platform
                    .showUserMsg("There is not enough memory to create the PDF file.");
            newFile = null;
        }

        return newFile;
    }

    // //////////////////
    // ----- Share drawing as ".dxf".
    public File userSelectedShareDrawingAsDxf() {

        File newFile = null;

        this.container.logEvent("/interactionDraw/menu/share/dxf");

        if (this.board.getBoardItems().getTotalItemCount() == 0) {
            showUserNothingToShare();
            return null;
        }

        // The DXF is built as a string in memory from every board item before anything is written.
        ContextPerform context = new ContextPerform(this.getContainer(), null);

        ViewAndWindowImageDxf dxfView = new ViewAndWindowImageDxf(this.container, this.board);
        for (BoardItem boardItem : this.board.getBoardItems().getItems()) {
            boardItem.createScreenItemStartToDone(context, dxfView, false);
        }
        // For a drawing file named "plan" this is "plan.dxf" in the storage temp folder.
        newFile = shareGetTempFile("dxf");

        OutputStream out = null;
        String dxf = dxfView.getDxf();

        try {
            try {
                out = new FileOutputStream(newFile);
                // getBytes without an argument encodes with the platform default charset.
                out.write(dxf.getBytes());
            } catch (java.lang.Exception e) {
                // Write failures are rethrown as PrivafenException, so nothing is shared.
                throw new PrivafenException("Failed to send drawing.", e);
            }
        } finally {
            try {
                out.close();
            } catch (java.lang.Exception e) {
                // Ignore second order errors.
            }
        }

        // Sharing only happens after the write succeeded, since a failed write throws before this.
        this.platform.goToShareDrawing(newFile);
        return newFile;
    }

    // //////////////////
    public void showUserNothingToShare() {
        this.platform.showUserMsgDialog("There is nothing to share.");
    }

    // //////////////////
    // ----- Util.
    public File shareGetTempFile(String fileSuffix) {
        // Combines the board file name, a dot and the suffix, for example "plan" and "pdf" give
        // "plan.pdf".
        File newFile = new File(this.container.getStorage().getTempFolder(),
                this.board.getFile().getName() + "." + fileSuffix);
        return newFile;
    }

    private static void copy(File src, File dst) {

        // Copies in chunks of 1024 bytes until read returns no bytes.
        byte[] buf = new byte[1024];
        InputStream in = null;
        OutputStream out = null;
        try {
            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                while (true) {
                    // read returns -1 at the end of the stream, which ends the loop.
                    int len = in.read(buf);
                    if (0 < len) {
                        out.write(buf, 0, len);
                    } else {
                        break;
                    }
                }
                // Closed here on success; the finally block closes again and ignores any error
                // from that.
                in.close();
                out.close();
            } catch (java.lang.Exception e) {
                // Open, read and write failures become PrivafenException, naming the source file.
                throw new PrivafenException("Failed to copy file "
                        + src.getAbsolutePath(), e);
            }
        } finally {
            try {
                in.close();
            } catch (java.lang.Exception e) {
                // Ignore second order errors.
            }

            try {
                out.close();
            } catch (java.lang.Exception e) {
                // Ignore second order errors.
            }
        }

    }

  /**
     * Tries to save the drawing to a new file named after the crash time,
     * undoing the last change after each failed try.
     */
    public void trySaveAndIgnoreSubErrors() {

        String tryFileNamePrfix;
        File tryToSaveInFile;
        try {
            // Reads board.getFile, so a board without a file skips every save try through the
            // outer catch.
            tryFileNamePrfix = board.getFile().getName() + " crashed at ";
            // The time of day is added, for example "plan crashed at 14.05.09", so each crash save
            // gets its own name within a day.
            String sdfDate = new SimpleDateFormat("HH.mm.ss").format(new Date());
            String newFileName = tryFileNamePrfix + sdfDate;
            File oldFileParent = board.getFile().getParentFile();
            // The crash copy is written beside the current drawing file, and the board's own file
            // is left unchanged.
            tryToSaveInFile = new File(oldFileParent, newFileName);

            // At most ten save tries, all to the same file name.
            int tries = 10;
            while (tries > 0) {
                try {
                    container.log("Try to save drawing to name " + newFileName);
                    container.getStorage().saveDrawing(board, tryToSaveInFile);
                    // Setting tries to -1 ends the loop after a successful save.
                    tries = -1;
                } catch (Exception exception) {
                    container.log("Failed to save drawing.", exception);
                    // After a failed save one change is undone, so each further try saves a state
                    // with one change fewer.
                    tries--;
                    try {
                        ContextPerform context = new ContextPerform(getContainer(), null);
                        board.undoLastChange(context);
                    } catch (Exception undoCrashException) {
                        // Ignore second order error.
                    }
                }
            }
        } catch (Exception crashExp) {
            //  Ignore log crash.
        }
    }

    // //////////////////
    // ----- New view for the current drawing.
    public void newViewAndWindow(float width, float height) {
        // The requested width and height are logged as text.
        this.container.logEvent("/interactionDraw/newViewAndWindow", "width",
                Float.toString(width), "height", Float.toString(height));
        // The view is built for the current board; a later setBoard does not rebuild it.
        this.view = this.platform.newViewAndWindow(width, height, this.board);
        // A board with items gets its window widened to fit them.
        if (0 < this.board.getBoardItems().getItems().size()) {
            this.view.expandWindowToFit(this.board);
        }
        // An empty board gets its start point reset.
        if (this.getBoard().getBoardItems().getTotalItemCount() == 0) {
            this.getBoard().resetStartPoint();
        }
        // The controller's active actions are reset for the new view.
        this.getTouchDrawController().resetActiveActions();
    }

    public List<Help> getHelps(String category) {
        List<Help> helps = new ArrayList<Help>();

        // Extra helps of the board's action mode come first, then the helps of the board's
        // actions.
        Iterator<Help> itHelp = this.getBoard().getActionMode()
                .getExtraHelps().iterator();
        while (itHelp.hasNext()) {
            Help help = itHelp.next();
            if (help.getHelpCategory().equals(category)) {
                helps.add(help);
            }
        }

        Iterator<Action> it = this.board.getActions().iterator();
        while (it.hasNext()) {
            Action action = it.next();
            Help help = action.getHelp(HelpFactory.getSingleton());
            // Actions without a help are skipped; helps are matched by exact category string and
            // duplicates are kept.
            if (help != null && help.getHelpCategory().equals(category)) {
                helps.add(help);
            }
        }

        // Sorts by title with String.compareTo, so ordering is case-sensitive, for example "Zoom"
        // sorts before "arc".
        Collections.sort(helps, new Comparator<Help>() {
            @Override
            public int compare(Help o1, Help o2) {
                return o1.getTitle().compareTo((o2).getTitle());
            }
        });

        return helps;
    }

    public List<String> getHelpCategoriesUsed() {

        // Collects every category that any extra help or action help uses, without duplicates.
        Set<String> catsUsed = new HashSet<String>();
        Iterator<Help> itHelps = this.getBoard().getActionMode()
                .getExtraHelps().iterator();
        while (itHelps.hasNext()) {
            Help help = itHelps.next();
            catsUsed.add(help.getHelpCategory());
        }
        Iterator<Action> it = this.board.getActions().iterator();
        while (it.hasNext()) {
            Action action = it.next();
            Help help = action.getHelp(HelpFactory.getSingleton());
            if (help != null) {
                catsUsed.add(help.getHelpCategory());
            }
        }

        List<String> cats = new ArrayList<String>();
        HelpFactory helpFactory = HelpFactory.getSingleton();
        // The result follows the order of HelpFactory.CATEGORIES, and a used category missing from
        // that list is left out.
        for (String cat : helpFactory.CATEGORIES) {
            if (catsUsed.contains(cat)) {
                cats.add(cat);
            }
        }

        return cats;
    }


    /**
     * Callback that receives the Help a user chose.
     */
    public interface HelpSelectListener {
        void selected(Help help);
    }
}
