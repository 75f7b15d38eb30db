/*
 * Places a named room area label at a selected point. The user picks a room type from a sorted
 * list. The chosen name picks a background layer through roomToLayer, and the text goes on the
 * "Text Medium" layer. Whether the computed area is shown comes from a stored usage property.
 */
package se.privafen.how.fp;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputList;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.RoomArea;

public class ActionAddRoomArea extends Action {

	/**
	 * Usage-property key read when a room area is created; it defaults to showing the area when
	 * unset.
	 */
	public static final String lastShowComputedAreaKey = "last_show_computed_area";
	public static final String layerNameLivingArea = "Area Living";
	public static final String layerNameLivingStorage = "Area Storage";
	public static final String layerNameCleaningArea = "Area Cleaning";
	public static final String layerNameColdArea = "Area Cold";

	/**
	 * Maps each offered room name to the name of its background layer. Its keys are also the exact
	 * list of names offered to the user.
	 */
	private Map<String, String> roomToLayer = new HashMap<String, String>();

	public ActionAddRoomArea(RgbColor buttomBrush) {
		super(buttomBrush);
		roomToLayer.put("Balcony", ActionAddRoomArea.layerNameColdArea);
		roomToLayer.put("Hallway", ActionAddRoomArea.layerNameLivingArea);
		roomToLayer.put("Kitchen", ActionAddRoomArea.layerNameLivingArea);
		roomToLayer.put("Living room", ActionAddRoomArea.layerNameLivingArea);
		roomToLayer.put("Dining room", ActionAddRoomArea.layerNameLivingArea);
		roomToLayer.put("Laundry room", ActionAddRoomArea.layerNameCleaningArea);
		roomToLayer.put("Bathroom", ActionAddRoomArea.layerNameCleaningArea);
		roomToLayer.put("Garage", ActionAddRoomArea.layerNameColdArea);
		roomToLayer.put("Closet", ActionAddRoomArea.layerNameLivingStorage);
		roomToLayer.put("Pantry", ActionAddRoomArea.layerNameLivingStorage);
		roomToLayer.put("Bedroom", ActionAddRoomArea.layerNameLivingArea);
		roomToLayer.put("Office", ActionAddRoomArea.layerNameLivingArea);
	}

	@Override
	public String getTitle(Board board) {
		return "Room Area";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Exactly one item must be selected, and it must be a Point or a subclass of Point.
		return selection.getSelectedBoardItems().size() == 1
		        && selection.getCountExtends(Point.class) == 1;
	}

	@Override
	public boolean needInput(Board board) {
		return true;
	}

	@Override
	public Input getInput(Board board) {
		// The TreeSet sorts the room names alphabetically, so the list order does not depend on
		// HashMap order.
		Set<String> rooms = new TreeSet<String>();
		rooms.addAll(roomToLayer.keySet());
		String[] roomsArray = rooms.toArray(new String[rooms.size()]);
		return new InputList("Select room type", roomsArray);
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_FP_ADD_ROOM_AREAS, "Add Door Area",
		        "Add a room area giving the room a name, color and area.",
		        "Select a point in a room where you want the text.",
		        " and select the name of the room from the list.");
	}

	@Override
	public void performSub(ContextPerform c) {
		InputList input = (InputList) c.input;
		Point p = c.selection.getItemEquals(Point.class, 1);
		addRoomArea(c, input, p);
	}

	protected void addRoomArea(ContextPerform c, InputList input, Point p) {
		// The chosen index is mapped back to a name through the input's own texts, so it matches
		// the sorted order built in getInput.
		String name = input.getActionTexts()[input.getActionsChosen()];
		boolean showComputedArea = c.getContainer().getUsageProperties()
		        .getBoolean(lastShowComputedAreaKey, true);
		// The layer is found by the mapped layer name. A name missing from roomToLayer would pass
		// null to getLayer.
		Layer layerBackground = c.getLayerHandler().getLayer(roomToLayer.get(name));
		Layer layerText = c.getLayerHandler().getLayer("Text Medium");
		addItem(new RoomArea(p, name, layerBackground, layerText, showComputedArea), c);
		// Clearing the selection leaves no selected point behind once the area is added.
		c.selection.clear();
	}

}
