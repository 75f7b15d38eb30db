/*
 * Drives the floor planner through the real DrawActivity started by AppRunner, so the container,
 * board and stored files are the ones the app sets up at start. Most steps go through
 * ActionRunner. The efficient-mode steps also open value dialogs and tap the rendered view, so
 * they need the main looper idled and native graphics. Mode switches go through
 * ActionChangeActionMode and are checked by the mode's name.
 */
package se.privafen.how;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.how.fp.ActionAddDoorToWall;
import se.privafen.how.fp.ActionAddWallItemToWallFromList;
import se.privafen.how.fp.ActionAdjustWallItemLength;
import se.privafen.how.fp.ActionAppendRoomDWO;
import se.privafen.how.fp.ActionAppendRoomNoDimension;
import se.privafen.how.fp.ActionChangeRoomAreaName;
import se.privafen.how.fp.ActionChangeRoomAreaShowComputedArea;
import se.privafen.how.fp.ActionInsertFurnitureMidSceen;
import se.privafen.how.fp.ActionMoveAlongWall;
import se.privafen.how.fp.ActionNewRoom;
import se.privafen.how.fp.ActionNewRoomNoDimension;
import se.privafen.io.StorageFileFloorPlanner;
import se.privafen.pui.PrivafenApplicationFloorPlanFree;
import se.privafen.ui.AppRunner;
import se.privafen.ui.DrawActivity;
import se.privafen.what.Block;
import se.privafen.what.Dimension;
import se.privafen.what.Point;
import se.privafen.what.fp.Door;
import se.privafen.what.fp.RoomArea;
import se.privafen.what.fp.Wall;

/**
 * The floor planner, started through its own application class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PrivafenApplicationFloorPlanFree.class)
public class FloorPlanTest {

	private DrawActivity activity;
	private Container container;
	private InteractionDraw draw;
	private ActionRunner run;

	@Before
	public void setUp() {
		// The application class in the Config annotation decides which app the activity starts as.
		activity = AppRunner.start().get();
		container = activity.getContainer();
		draw = container.getInteractionDraw();
		run = new ActionRunner(draw);
		container.getInteractionSettings().setLengthType("Meter", 4);
	}

	private void idle() {
		// Runs the main looper's queued work, such as showing a dialog or starting an activity,
		// before the test looks for its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void switchTo(String mode) {
		// The selection is emptied first, since changing the mode takes no items.
		run.select();
		run.choose(run.start(ActionChangeActionMode.class), mode);
		assertEquals(mode, draw.getBoard().getActionMode().getName());
	}

	private Wall newRoom() {
		run.select();
		// Chooses "Kitchen" from the offered rooms, and returns the first wall in the board's list
		// for later actions.
		run.choose(run.start(ActionNewRoomNoDimension.class), "Kitchen");
		return run.items(Wall.class).get(0);
	}

	@Test
	public void startsWithTheTemplatesLayersAndItsFurniture() {
		for (String layer : new String[] { "Wall Items", "Furniture Fill", "Text Medium", "Area Living", "Area Cold" }) {
			assertNotNull(layer, draw.getBoard().getLayerHandler().getLayer(layer, false));
		}
		File furniture = ((StorageFileFloorPlanner) container.getStorage()).getDefaultFurnitureFolder();
		// The default furniture folder is filled at start, including a double bed under Beds.
		assertTrue(new File(furniture, "Beds/Double bed").isFile());
		assertEquals(ModeFloorPlanIntuitive.ID, draw.getBoard().getActionMode().getId());
	}

	@Test
	public void intuitiveRoomsDoorsAndRoomAreas() {
		Wall wall = newRoom();
		// A new room is four walls and one named room area.
		assertEquals(4, run.items(Wall.class).size());
		assertEquals("Kitchen", run.items(RoomArea.class).get(0).getName());

		run.select(wall);
		run.choose(run.start(ActionAppendRoomNoDimension.class), "Bathroom");
		// Appending to a wall adds the second room's walls and a second room area.
		assertTrue(run.items(Wall.class).size() > 4);
		assertEquals(2, run.items(RoomArea.class).size());

		run.select(run.items(Wall.class).get(1));
		run.choose(run.start(ActionAddWallItemToWallFromList.class), "Door");
		Door door = run.items(Door.class).get(0);
		double length = door.getLength();

		run.select(door);
		// A step 0.3 long in the direction from the door's P0 to its P1.
		Point along = door.getP1().newSubtract(door.getP0()).newLength(0.3);
		// Touching 0.3 along the wall from the door's middle moves the whole door by that step and
		// keeps its length.
		run.point(run.start(ActionMoveAlongWall.class), door.getP0().newMidPoint(door.getP1()).x() + along.x(),
				door.getP0().newMidPoint(door.getP1()).y() + along.y());
		Door moved = run.items(Door.class).get(0);
		assertTrue(door.getP0().newAdd(along).same(moved.getP0()));
		assertEquals(length, moved.getLength(), 1e-6);

		run.select(moved);
		Point longer = moved.getP1().newAdd(along);
		// Touching 0.3 past the P1 end lengthens the door by 0.3.
		run.point(run.start(ActionAdjustWallItemLength.class), longer.x(), longer.y());
		assertEquals(length + 0.3, run.items(Door.class).get(0).getLength(), 1e-6);

		run.select(run.items(RoomArea.class).get(0));
		run.text(run.start(ActionChangeRoomAreaName.class), 0, "Pantry");
		assertEquals("Pantry", run.items(RoomArea.class).get(0).getName());

		// The computed-area choice is remembered for the next room area.
		run.select(run.items(RoomArea.class).get(0));
		// Turns the computed area off for this room area.
		run.start(ActionChangeRoomAreaShowComputedArea.class);
		assertFalse(run.items(RoomArea.class).get(0).getShowComputedArea());
		newRoom();
		RoomArea newest = run.items(RoomArea.class).get(run.items(RoomArea.class).size() - 1);
		// The new room's area starts with the computed area off as well.
		assertFalse(newest.getShowComputedArea());
	}

	@Test
	public void furnitureInsertedMovedRotatedAndScaledWithOneTouch() {
		run.select();
		// The file input opens on a folder that holds the furniture; setFile picks the bed, and
		// the callback inserts it.
		InputFile furniture = (InputFile) run.start(ActionInsertFurnitureMidSceen.class);
		furniture.setFile(new File(furniture.getCurrentFolder(), "Beds/Double bed"));
		furniture.performActionCallBack(draw, true);
		Block bed = run.items(Block.class).get(0);
		// The first select point serves as the bed's reference, and the move must shift it by
		// (1,0).
		Point center = bed.getSelectPoints().get(0);

		run.select(bed);
		run.point(run.start(ActionMoveOneTouch.class), 1, 0);
		bed = run.items(Block.class).get(0);
		assertTrue(center.newAdd(new Point(1, 0)).same(bed.getSelectPoints().get(0)));

		run.select(bed);
		Point pivot = draw.getBoard().getSelection().getCenterPointOfItems();
		Dimension box = draw.getBoard().getSelection().getDimensionSelectionFitsWithin();
		// The upper-right corner of the box is turned a quarter about the centre, and touching
		// there must give a rotation of π/2.
		Point turned = new Point(box.getRightUpX(), box.getRightUpY()).newSubtract(pivot).newRotate(Math.PI / 2).newAdd(pivot);
		run.point(run.start(ActionRotateOneTouch.class), turned.x(), turned.y());
		bed = run.items(Block.class).get(0);
		assertEquals(Math.PI / 2, bed.getRotation().getAngle(), 1e-6);

		run.select(bed);
		box = draw.getBoard().getSelection().getDimensionSelectionFitsWithin();
		double width = box.getWidth();
		double height = box.getHeight();
		// Measured from the upper-left corner, this point is two widths across and two heights
		// down, so both sides must double.
		run.point(run.start(ActionScaleOneTouch.class), box.getLeftDownX() + 2 * width, box.getRightUpY() - 2 * height);
		run.select(run.items(Block.class).get(0));
		box = draw.getBoard().getSelection().getDimensionSelectionFitsWithin();
		assertEquals(2 * width, box.getWidth(), 1e-6);
		assertEquals(2 * height, box.getHeight(), 1e-6);

		// The bed is turned a quarter, so its own x, the first direction, runs along the board's y.
		run.point(run.start(ActionScaleDirectionOneTouch.class), box.getMiddlePoint().x(), box.getLeftDownY() + 1.5 * box.getHeight());
		// Touching 1.5 heights above the bottom stretches only the height, to 1.5 times, and the
		// width stays.
		run.select(run.items(Block.class).get(0));
		Dimension stretched = draw.getBoard().getSelection().getDimensionSelectionFitsWithin();
		assertEquals(box.getWidth(), stretched.getWidth(), 1e-6);
		assertEquals(1.5 * box.getHeight(), stretched.getHeight(), 1e-6);
	}

	@Test
	public void efficientRoomWithDimensionsAndADoorOnAWall() {
		switchTo("Efficient");
		run.select(new Point(0, 0));
		// The action is started directly, and value entry then opens a dialog that asks for the
		// sizes.
		draw.userSelectedActionInMainMode(run.action(ActionNewRoom.class), true);
		draw.userSelectedEnterValueMode();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// "x" is not a number, so the dialog stays open; the valid pair 4 and 3 closes it and
		// builds the room.
		AppRunner.answer(dialog, AlertDialog.BUTTON_POSITIVE, "4", "x");
		assertTrue(dialog.isShowing());
		AppRunner.answer(dialog, AlertDialog.BUTTON_POSITIVE, "4", "3");
		assertFalse(dialog.isShowing());
		List<Wall> walls = run.items(Wall.class);
		assertEquals(4, walls.size());
		List<Double> lengths = new ArrayList<Double>();
		for (Wall w : walls) {
			// The walls' centre lines run half a wall thickness outside the room's inner sides.
			lengths.add(Math.round((w.getLength() - w.getWidthLeft() - w.getWidthRight()) * 1000) / 1000.0);
		}
		// Rounding to three decimals lets the inner lengths 4 and 3 compare exactly.
		assertTrue(lengths.toString(), lengths.containsAll(Arrays.asList(4.0, 3.0)));

		run.select(walls.get(0));
		draw.userSelectedActionInMainMode(run.action(ActionAddDoorToWall.class), true);
		draw.userSelectedEnterValueMode();
		idle();
		// The dialog's second value becomes the door's length, 0.9.
		AppRunner.answer(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE, "0.5", "0.9");
		Door door = run.items(Door.class).get(0);
		assertEquals(0.9, door.getLength(), 1e-6);

		// Touching the offset half a metre beyond either end of the door gives the same offset.
		se.privafen.ctrl.ViewAndWindow view = draw.getViewAndWindow();
		// Taps land 5 mm away from the target on screen in both x and y; at 10 dots per mm that is
		// 50 dots.
		float pickOffset = view.getDotsForOneMmOnScreen() * 5f;
		for (Point end : new Point[] { door.getP0(), door.getP1() }) {
			// The other end, so the step beyond points away from the door.
			Point other = end == door.getP0() ? door.getP1() : door.getP0();
			run.select(door, end);
			draw.userSelectedActionInMainMode(run.action(ActionAppendRoomDWO.class), true);
			draw.userSelectedPickMode();
			// Waits for a drawn frame so the buttons exist before they are tapped.
			AppRunner.waitForFrame(activity);
			se.privafen.ctrl.TouchDrawControllerTouch touch = (se.privafen.ctrl.TouchDrawControllerTouch) draw.getTouchDrawController();
			// Done is tapped twice before the offset is touched; the third length in the input,
			// index 2, is then read back.
			AppRunner.tapButton(activity, "Done");
			AppRunner.tapButton(activity, "Done");
			// Half a metre past this end, along the door's line and away from the other end.
			Point beyond = end.newAdd(end.newSubtract(other).newLength(0.5));
			AppRunner.tap(activity, view.convertToViewX(beyond.x()) + pickOffset, view.convertToViewY(beyond.y()) + pickOffset);
			assertEquals(0.5, ((InputSeriesLength) touch.getPickContext().getInput()).getLengths().get(2), 0.01);
			// Cancel leaves pick mode, so the next end starts again from a plain selection.
			draw.userSelectedCancelInPickMode();
		}
	}

	@Test
	public void eachModesGuideStartsAndModesSwitch() {
		for (String mode : new String[] { "Intuitive", "Efficient" }) {
			switchTo(mode);
			assertTrue(draw.userSelectedHelp(draw.getBoard().getActionMode().getGuideCreateFloorPlanHelp()));
			assertNotNull(draw.getTouchDrawController().getButtonLayoutEdgeAndHelp().getGuide());
			draw.getTouchDrawController().getButtonLayoutEdgeAndHelp().setGuide(null);
		}
		switchTo("CAD");
		// Two points with Undo and Redo offered: the edge buttons still fit and the screen updates.
		int w = activity.getDrawView().getWidth(), h = activity.getDrawView().getHeight();
		AppRunner.tap(activity, w * 0.3f, h * 0.3f);
		AppRunner.tap(activity, w * 0.6f, h * 0.5f);
		AppRunner.tapButton(activity, "Line");
		// The line is undone and the selection cleared, so the same two taps select the two points
		// again.
		AppRunner.tapButton(activity, "Undo");
		AppRunner.tapButton(activity, "Clear Selection");
		AppRunner.tap(activity, w * 0.3f, h * 0.3f);
		AppRunner.tap(activity, w * 0.6f, h * 0.5f);
		// A frame taken before the second Line must differ from one taken after it, which shows
		// the new line was drawn.
		android.graphics.Bitmap before = AppRunner.frame(activity);
		AppRunner.tapButton(activity, "Line");
		assertEquals(1, run.items(se.privafen.what.Line.class).size());
		assertFalse(before.sameAs(AppRunner.frame(activity)));
		switchTo("Intuitive");

		// Starting the Introduction help must start a view intent whose data contains the given
		// text.
		for (se.privafen.how.help.Help help : draw.getHelps("Other")) {
			if (help.getTitle().equals("Introduction")) {
				assertTrue(draw.userSelectedHelp(help));
			}
		}
		idle();
		android.content.Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_VIEW, video.getAction());
		assertTrue(video.getDataString().contains("CcPrlon4iTA"));
	}

	@Test
	public void freeProfileLimitsShowTheBuyDialog() {
		// Returns false here and shows the buy dialog, whose message mentions the professional
		// version.
		assertFalse(draw.ifNotShareIsAvailableShowBuyPrivafenDialog());
		idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("professional"));

		for (int i = 0; i < 3; i++) {
			newRoom();
			container.getStorage().saveDrawing(draw.getBoard());
			draw.userSelectedNewDrawing();
		}
		File third = draw.getBoard().getFile();
		// After three saved drawings the limit check returns false, and a further new drawing is
		// refused, so the board's file stays the same.
		assertFalse(draw.ifFileCountLimitReachedShowBuyPrivafenDialog());
		draw.userSelectedNewDrawing();
		assertEquals(third, draw.getBoard().getFile());

		// The drawing layer is cloned until there are 20 layers; one more clone is then refused,
		// and the count stays at 20.
		while (draw.getBoard().getLayerHandler().getLayerCount() < 20) {
			draw.getBoard().getLayerHandler().addOrReplaceLayer(
					draw.getBoard().getLayerHandler().getLayerDraw().cloneLayer("Extra " + draw.getBoard().getLayerHandler().getLayerCount()));
		}
		container.getInteractionLayers().setCurrentLayer(draw.getBoard().getLayerHandler().getLayerDraw());
		assertFalse(container.getInteractionLayers().selectCloneLayer("One too many"));
		assertEquals(20, draw.getBoard().getLayerHandler().getLayerCount());
	}
}
