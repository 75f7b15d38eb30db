/*
 * Drives the drawing screen's input dialogs, File menu and Share menu through Robolectric. setUp
 * starts the app, wraps the draw controller in an ActionRunner that selects points or items and
 * lists board items by type, and fixes the length type. A test selects, starts an action in main
 * mode, lets the looper show its dialog, answers it and checks the board. File and Share choices
 * are picked by list position from the menu dialog, and shared files are read back from the SEND
 * intent inside the chooser.
 */
package se.privafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.privafen.R;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.how.Action;
import se.privafen.how.ActionRunner;
import se.privafen.how.ActionChangeBoardItemProperties;
import se.privafen.how.ActionChangeLayer;
import se.privafen.how.ActionInsertDrawing;
import se.privafen.how.ActionMoveOnePoint;
import se.privafen.how.ActionNewCircle;
import se.privafen.how.ActionNewLinePoints;
import se.privafen.how.ActionNewText;
import se.privafen.io.StorageFile;
import se.privafen.what.Arc;
import se.privafen.what.Block;
import se.privafen.what.BoardItem;
import se.privafen.what.Circle;
import se.privafen.what.Ellipse;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Text;

/**
 * The screen's input dialogs, File menu and Share menu, as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenusAndDialogsTest {

	private DrawActivity activity;
	private InteractionDraw draw;
	private ActionRunner run;

	@Before
	public void setUp() {
		activity = AppRunner.start().get();
		draw = activity.getContainer().getInteractionDraw();
		run = new ActionRunner(draw);
		// Fixes the length type so every test reads and types lengths in the same unit.
		activity.getContainer().getInteractionSettings().setLengthType("Meter", 4);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fails at once if the action finished without asking, since it requires the newest alert
	 * dialog to be showing after the looper runs.
	 */
	private AlertDialog startWithDialog(Class<? extends Action> type) {
		draw.userSelectedActionInMainMode(run.action(type), true);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Opens a menu and clicks a row by position; the tests rely on a fixed order, with File 0 new,
	 * 1 open, 2 save as, 3 rename and 4 delete.
	 */
	private void menu(int itemId, int choice) {
		activity.onMenu(itemId);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		idle();
	}

	@Test
	public void lengthPointAndTextDialogsTakeAnswersAndStayOpenOnMistakes() {
		run.select(new Point(1, 1));
		AlertDialog circle = startWithDialog(ActionNewCircle.class);
		// Text that is not a number keeps the dialog open and adds no circle; "2" then closes it
		// and gives radius 2 round the selected point (1,1).
		AppRunner.answer(circle, AlertDialog.BUTTON_POSITIVE, "abc");
		assertTrue(circle.isShowing());
		assertEquals(0, run.items(Circle.class).size());
		AppRunner.answer(circle, AlertDialog.BUTTON_POSITIVE, "2");
		assertFalse(circle.isShowing());
		assertEquals(2, run.items(Circle.class).get(0).getRadius(), 1e-9);

		run.select(run.items(Circle.class).get(0));
		AlertDialog move = startWithDialog(ActionMoveOnePoint.class);
		// A blank second field keeps the dialog open; "1" and "-1" move the centre from (1,1) to
		// (2,0).
		AppRunner.answer(move, AlertDialog.BUTTON_POSITIVE, "1", "");
		assertTrue(move.isShowing());
		AppRunner.answer(move, AlertDialog.BUTTON_POSITIVE, "1", "-1");
		assertFalse(move.isShowing());
		assertTrue(new Point(2, 0).same(run.items(Circle.class).get(0).getCenter()));

		run.select(new Point(0, 0));
		AppRunner.answer(startWithDialog(ActionNewText.class), AlertDialog.BUTTON_POSITIVE, "Kitchen");
		assertEquals("Kitchen", run.items(Text.class).get(0).getText());
	}

	@Test
	public void listAndTagDialogsChangeTheItem() {
		run.select(new Point(0, 0), new Point(1, 0));
		// Two selected points are enough for the line action to finish with no dialog.
		draw.userSelectedActionInMainMode(run.action(ActionNewLinePoints.class), true);
		Line line = run.items(Line.class).get(0);
		run.select(line);
		AlertDialog layers = startWithDialog(ActionChangeLayer.class);
		String[] choices = new String[layers.getListView().getCount()];
		int hidden = -1;
		// Finds the position of "Hidden" by its text, so the test does not depend on the order of
		// layers in the list.
		for (int i = 0; i < choices.length; i++) {
			if ("Hidden".equals(layers.getListView().getItemAtPosition(i))) {
				hidden = i;
			}
		}
		shadowOf(layers).clickOnItem(hidden);
		idle();
		assertEquals("Hidden", run.items(Line.class).get(0).getLayer().getName());

		run.select(new Point(5, 5));
		AppRunner.answer(startWithDialog(ActionNewCircle.class), AlertDialog.BUTTON_POSITIVE, "1");
		run.select(run.items(Circle.class).get(0));
		AlertDialog tag = startWithDialog(ActionChangeBoardItemProperties.class);
		// The property dialog of a circle has exactly one text field, the radius; invalid text
		// keeps it open and "3" sets radius 3.
		assertEquals(1, AppRunner.find(tag, EditText.class).size());
		AppRunner.answer(tag, AlertDialog.BUTTON_POSITIVE, "abc");
		assertTrue(tag.isShowing());
		AppRunner.answer(tag, AlertDialog.BUTTON_POSITIVE, "3");
		assertFalse(tag.isShowing());
		assertEquals(3, run.items(Circle.class).get(0).getRadius(), 1e-9);
	}

	@Test
	public void fileMenuNewSaveAsRenameOpenDeleteAndInsert() throws Exception {
		StorageFile storage = activity.getContainer().getStorage();
		run.select(new Point(0, 0), new Point(2, 0));
		draw.userSelectedActionInMainMode(run.action(ActionNewLinePoints.class), true);

		// Save as "Plan" writes the file and binds the board to it.
		menu(R.id.menu_file, 2);
		AppRunner.answer(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE, "Plan");
		File plan = new File(storage.getMainDrawingsFolder(), "Plan");
		assertTrue(plan.isFile());
		assertEquals(plan, draw.getBoard().getFile());

		// Rename to "House" moves the file, so the old name no longer exists.
		menu(R.id.menu_file, 3);
		AppRunner.answer(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE, "House");
		File house = new File(storage.getMainDrawingsFolder(), "House");
		assertTrue(house.isFile());
		assertFalse(plan.exists());

		// New gives an empty board that is not bound to "House".
		menu(R.id.menu_file, 0);
		assertFalse(house.equals(draw.getBoard().getFile()));
		assertEquals(0, draw.getBoard().getBoardItems().getTotalItemCount());

		// An empty icon file for "House" and a non-drawing "Notes" give the open list one row with
		// an icon and one without.
		File icon = storage.getIconFile(house);
		icon.getParentFile().mkdirs();
		Files.write(icon.toPath(), new byte[0]);
		File notes = new File(storage.getMainDrawingsFolder(), "Notes");
		Files.write(notes.toPath(), "-".getBytes());
		menu(R.id.menu_file, 1);
		FileSelectorList open = AppRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FileSelectorList.class,
				new ArrayList<FileSelectorList>()).get(0);
		// A row reused for a file without an icon does not keep the previous file's icon.
		View row = open.getAdapter().getView(open.getCurrentFiles().indexOf(house), null, open);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img).getVisibility());
		// The first row is passed back as the reused view for "Notes".
		row = open.getAdapter().getView(open.getCurrentFiles().indexOf(notes), row, open);
		assertEquals(View.GONE, row.findViewById(R.id.img).getVisibility());
		// Opening "House" restores its single line.
		open.onItemClick(null, null, open.getCurrentFiles().indexOf(house), 0);
		idle();
		assertEquals(house, draw.getBoard().getFile());
		assertEquals(1, run.items(Line.class).size());

		// Inserting "House" at the selected point adds it as one Block.
		run.select(new Point(10, 10));
		draw.userSelectedActionInMainMode(run.action(ActionInsertDrawing.class), true);
		idle();
		FileSelectorList insert = AppRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FileSelectorList.class,
				new ArrayList<FileSelectorList>()).get(0);
		insert.onItemClick(null, null, insert.getCurrentFiles().indexOf(house), 0);
		idle();
		assertEquals(1, run.items(Block.class).size());

		// A drawing with nothing in it, such as a template of layers only, is refused.
		File empty = new File(storage.getMainDrawingsFolder(), "Empty");
		Files.write(empty.toPath(), "<tns:Drawing xmlns:tns=\"http://se.privafen\" version=\"2.0\"/>".getBytes());
		run.select(new Point(20, 20));
		draw.userSelectedActionInMainMode(run.action(ActionInsertDrawing.class), true);
		idle();
		insert = AppRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FileSelectorList.class,
				new ArrayList<FileSelectorList>()).get(0);
		insert.onItemClick(null, null, insert.getCurrentFiles().indexOf(empty), 0);
		idle();
		// The refused insert leaves the block count at one.
		assertEquals(1, run.items(Block.class).size());

		menu(R.id.menu_file, 4);
		// Delete asks for confirmation; after the positive button the file is gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(house.exists());
	}

	@Test
	public void openingAFileThatIsNotADrawingTellsTheUser() throws Exception {
		File dxf = new File(activity.getContainer().getStorage().getMainDrawingsFolder(), "plan.dxf");
		// A file that only starts like DXF is refused: the board keeps its file and an alert tells
		// the user.
		Files.write(dxf.toPath(), "0\nSECTION\n".getBytes());
		File before = draw.getBoard().getFile();
		draw.userSelectedLoadDrawing(dxf);
		idle();
		assertEquals(before, draw.getBoard().getFile());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("only load Privafen files"));
	}

	/**
	 * Expects the Share choice to start a chooser wrapping a SEND intent whose stream Uri points
	 * at a written file; positions 0, 1 and 2 give the Privafen, PDF and DXF files.
	 */
	private File shared(int choice) {
		menu(R.id.menu_share, choice);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(file.isFile());
		return file;
	}

	@Test
	public void shareWritesPrivafenPdfAndDxfAndHandsThemOn() throws Exception {
		run.select(new Point(0, 0), new Point(4, 0), new Point(4, 3));
		draw.userSelectedActionInMainMode(run.action(ActionNewLinePoints.class), true);
		List<BoardItem> list = draw.getBoard().getBoardItems().getItems();
		// An arc on the Hidden layer and an ellipse are added straight to the item list, bypassing
		// actions, so the exports contain curves and a second layer.
		list.add(new Arc(new Point(2, 1), 1, 0, Math.PI, false, draw.getBoard().getLayerHandler().getLayer("Hidden")));
		list.add(new Ellipse(new Point(2, 2), 0.5, new Point(2, 0), false, draw.getBoard().getLayerHandler().getLayerDraw()));

		File privafen = shared(0);
		assertTrue(new String(Files.readAllBytes(privafen.toPath())).contains("tns:Drawing"));
		File pdf = shared(1);
		// ISO-8859-1 maps each byte to one character, so binary PDF content cannot disturb the
		// header check.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		File dxf = shared(2);
		String dxfText = new String(Files.readAllBytes(dxf.toPath()));
		assertTrue(dxfText.contains("LINE"));
		assertTrue(dxfText.contains("ARC"));
		// The dashed line type counts its dash elements with a whole number.
		assertTrue(java.util.regex.Pattern.compile("\n73\n[1-9][0-9]*\n").matcher(dxfText).find());
	}
	@Test
	public void touchModeFromTheDialogTakesTheRadiusFromATouch() {
		se.privafen.ctrl.ViewAndWindow view = draw.getViewAndWindow();
		Point center = view.getCenterPoint();
		run.select(center);
		AlertDialog dialog = startWithDialog(ActionNewCircle.class);
		// Finds the button by its label among all buttons in the dialog's window.
		for (android.widget.Button button : AppRunner.find(dialog.getWindow().getDecorView(), android.widget.Button.class, new ArrayList<android.widget.Button>())) {
			if ("Touch Mode".equals(button.getText().toString())) {
				button.performClick();
			}
		}
		idle();
		assertFalse(dialog.isShowing());
		// A tap 150 pixels right of the centre, in view coordinates, sets the radius; Done creates
		// the circle round the selected centre and clears the selected action.
		AppRunner.tap(activity, view.convertToViewX(center.x()) + 150, view.convertToViewY(center.y()));
		AppRunner.tapButton(activity, "Done");
		assertEquals(1, run.items(Circle.class).size());
		assertTrue(center.same(run.items(Circle.class).get(0).getCenter()));
		assertTrue(run.items(Circle.class).get(0).getRadius() > 0);
		assertEquals(null, draw.getSelectedAction());
	}
}
