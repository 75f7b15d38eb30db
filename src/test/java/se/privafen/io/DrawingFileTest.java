/*
 * Checks that drawings keep every item type and layer property through the storage's save and
 * load. Both tests get the storage from the application's container, write a file into its main
 * drawings folder and read it back with loadDrawing. The first test builds a board in code and
 * compares each item's XML encoding before and after the round trip. The second writes an
 * older-format file by hand and checks that items find their layers through numeric layer ids.
 */
package se.privafen.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.PrivafenApplication;
import se.privafen.ui.RgbColor;
import se.privafen.what.Angle;
import se.privafen.what.Arc;
import se.privafen.what.Area;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Circle;
import se.privafen.what.Distance;
import se.privafen.what.Ellipse;
import se.privafen.what.Layer;
import se.privafen.what.Line;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.Text;
import se.privafen.what.TextArrow;
import se.privafen.what.fp.Door;
import se.privafen.what.fp.RoomArea;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallOpening;
import se.privafen.what.fp.Window;

@RunWith(RobolectricTestRunner.class)
public class DrawingFileTest {

	private final Container container = ((PrivafenApplication) RuntimeEnvironment.getApplication()).getContainer();
	private final StorageFile storage = container.getStorage();

	/**
	 * Serializes one item to XML text through the storage's board tag converter. Two items that
	 * give equal text are treated as equal in every saved property, so the test needs no per-type
	 * field comparisons.
	 */
	private String encode(BoardItem item) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TagFactory.encodeToStream(storage.getBoardTagConverter().newTag(item, BoardTagConverter.NAMESPACE), out);
		return out.toString();
	}

	@Test
	public void everyItemTypeAndLayerPropertySurvivesSaveAndLoad() {
		Board board = storage.newBoard(false);
		// The quote and ampersand in the name have to be escaped on save and restored on load, or
		// the lookup by name further down returns a different layer. The true passed to RgbColor
		// is what getInvertColorAtExport must still report after loading.
		Layer walls = new Layer("Wall \"Items\" & more", new RgbColor(0.2, 0.4, 0.6, 0.5, true), 3, 0.01, false, 0.2, false,
				LineType.LINE_TYPE_HIDDEN, 0.05, false);
		walls.setLocked(true);
		walls.setVisible(false);
		board.getLayerHandler().addOrReplaceLayer(walls);
		Layer draw = board.getLayerHandler().getLayerDraw();
		Point a = new Point(0, 0);
		Point b = new Point(2.5, 1);
		Point c = new Point(1, 3);
		List<BoardItem> items = board.getBoardItems().getItems();
		// The order of adds matters: the assertions below find the Text at index 6 and the Wall at
		// index 11.
		items.add(new Line(a, b, draw));
		items.add(new Circle(c, 1.5, draw));
		items.add(new Arc(c, 2, 0.3, 1.2, true, draw));
		items.add(new Ellipse(c, 1, new Point(2, 1), 0.5, 2.0, false, draw));
		items.add(new Ellipse(a, 1, new Point(0, 3), true, draw));
		items.add(new Area(Arrays.asList(a, b, c), draw));
		items.add(new Text(b, 0.7, "3\" door & a <b>", draw));
		items.add(new TextArrow(a, c, "note", draw));
		items.add(new Distance(a, b, 1, 2, draw));
		items.add(new Angle(a, b, c, new Point(0.5, 0.5), draw));
		// The block mixes children on both layers, so its saved form has to keep a separate layer
		// for each nested item.
		items.add(new Block(new ArrayList<BoardItem>(Arrays.asList(new Line(b, c, draw), new Circle(a, 0.5, walls))), new Point(0, 1), 1, 2, 3, 1));
		items.add(new Wall(a, b, 0.1, 0.2, walls));
		items.add(new Door(b, c, 0.1, 0.1, true, walls));
		items.add(new Window(c, a, 0.05, 0.15, walls));
		items.add(new WallOpening(a, c, 0.1, 0.1, walls));
		items.add(new RoomArea(b, "Kitchen", walls, draw, true));
		File file = new File(storage.getMainDrawingsFolder(), "All items");

		storage.saveDrawing(board, file);
		Board loaded = storage.loadDrawing(file, null, false);

		// Equal counts come first, so the loop never reads past the end of the loaded list.
		assertEquals(items.size(), loaded.getBoardItems().getItems().size());
		for (int i = 0; i < items.size(); i++) {
			assertEquals(items.get(i).getClass(), loaded.getBoardItems().getItems().get(i).getClass());
			// Matching classes alone would miss lost fields; comparing the encodings also catches
			// a wrong layer, point or flag.
			assertEquals(encode(items.get(i)), encode(loaded.getBoardItems().getItems().get(i)));
		}
		Layer loadedWalls = loaded.getLayerHandler().getLayer("Wall \"Items\" & more", false);
		// getAlhpa is the accessor's name as written. The alpha of 0.5 must survive, not only the
		// red, green and blue channels.
		assertEquals(0.5, loadedWalls.getRgbColor().getAlhpa(), 1e-9);
		assertTrue(loadedWalls.getRgbColor().getInvertColorAtExport());
		assertTrue(loadedWalls.isLocked());
		assertFalse(loadedWalls.isVisible());
		assertEquals("3\" door & a <b>", ((Text) loaded.getBoardItems().getItems().get(6)).getText());
		assertEquals(walls.getName(), loaded.getBoardItems().getItems().get(11).getLayer().getName());
	}

	@Test
	public void versionOneFileLoadsWithItsLayerIds() throws Exception {
		File file = new File(storage.getMainDrawingsFolder(), "Old");
		// A fresh test environment may not have the drawings folder yet, and FileWriter fails if
		// the parent directory is missing.
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		// The hand-written file has no version attribute. Its Line refers to its layer by id 7,
		// and its Text has no layer attribute.
		writer.write("<?xml version=\"1.0\"?><tns:Drawing xmlns:tns=\"http://se.privafen\">"
				+ "<tns:Layer id=\"7\" name=\"Old layer\" lineWidth=\"0.01\" lineWidthIsRelative=\"true\" lineTypeId=\"1\""
				+ " textHeight=\"0.02\" textHeightIsRelative=\"true\" brushRed=\"1\" brushGreen=\"0\" brushBlue=\"0\"/>"
				+ "<tns:Line layer=\"7\"><tns:Point x=\"0\" y=\"0\"/><tns:Point x=\"1\" y=\"2\"/></tns:Line>"
				+ "<tns:Text text=\"5{inch}\"><tns:Point x=\"1\" y=\"1\"/></tns:Text></tns:Drawing>");
		writer.close();

		Board loaded = storage.loadDrawing(file, null, false);

		// Both elements load as items, including the Text that names no layer.
		assertEquals(2, loaded.getBoardItems().getItems().size());
		Line line = (Line) loaded.getBoardItems().getItems().get(0);
		assertEquals("Old layer", line.getLayer().getName());
		// The test expects getP1 to be (1,2), the second Point listed inside the Line element.
		assertTrue(new Point(1, 2).same(line.getP1()));
		// The {inch} placeholder in the old text has to load as an inch mark after the 5.
		assertEquals("5\"", ((Text) loaded.getBoardItems().getItems().get(1)).getText());
	}
}
