/*
 * Loads documents in the first storage format into a board, and writes Block items. The
 * constructor registers one converter per item tag name, plus the layer converter.
 * loadBoardWithTag clears the board and then makes two passes over the document's children: Layer
 * tags first, then every other tag as an item. The order matters because reading a layer records
 * its id-to-name pair in layerIdToName, and getLayer needs that pair when each item resolves its
 * "layer" attribute. Items with child point tags build those points through the same tag-name
 * dispatch.
 */
package se.privafen.io;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ctrl.ViewAndWindowLoader;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.Angle;
import se.privafen.what.Arc;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Circle;
import se.privafen.what.Distance;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Line;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.Text;
import se.privafen.what.TextArrow;

/**
 * Reads version "1.0" documents. Item readers build board items, but layer and item writers throw
 * PrivafenException except for Block.
 */
public class BoardTagConverterV1 extends BoardTagConverter {

	/**
	 * Filled by TagLayerConverterV1 as layers are read. It maps the layer id used in item
	 * attributes to the layer name used by the LayerHandler. This class only adds entries and
	 * never removes them.
	 */
	private Map<String, String>			layerIdToName;

	public BoardTagConverterV1(Container container) {
		super(container);
		layerIdToName = new HashMap<String, String>();
		
		// Each key must equal the element name in the document, since newInstance looks up
		// converters by tag name.
		idToTagItemConverter.put("Point", 			new PointTagItemConverter(this));
		idToTagItemConverter.put("Line", 			new LineTagItemConverter(this));
		idToTagItemConverter.put("Circle", 			new CircleTagItemConverter(this));
		idToTagItemConverter.put("Arc", 			new ArcTagItemConverter(this));
		idToTagItemConverter.put("Distance", 		new DistanceTagItemConverter(this));
		idToTagItemConverter.put("Text", 			new TextTagItemConverter(this));
		idToTagItemConverter.put("TextArrow", 		new TextArrowTagItemConverter(this));
		idToTagItemConverter.put("Angle", 			new AngleTagItemConverter(this));
		idToTagItemConverter.put("Block", 			new BlockTagItemConverter(this));
		tagLayerConverter							= new TagLayerConverterV1(this);
	}
	
	public Map<String, String> getLayerIdToName() {
		return layerIdToName;
	}
	
	@Override
	public String getVersion() {
		return "1.0";
	}
	
	@Override
	public Tag convertBoardToTag(Board board) {
		Namespace							ns = NAMESPACE;
		// Layers are written before items, matching the reading order. With this class's layer
		// writer, the first layer raises a PrivafenException.
		Tag									root = new Tag("Drawing", ns);
		addAttributeString(root, "version", getVersion());
		Iterator							iterator = board.getLayerHandler().getLayers().iterator();
		while(iterator.hasNext()) {
			Layer								layer = (Layer) iterator.next();
			root.addChild(tagLayerConverter.newTag(layer, ns));
		}
		iterator 							= board.getBoardItems().getItems().iterator();
		while(iterator.hasNext()) {
			BoardItem 							item = (BoardItem) iterator.next();
			root.addChild(newTag(item, ns));
		}
		return root;
	}
	
	@Override
	public void loadBoardWithTag(Board board , ViewAndWindow vaw, Tag docTag) {
		// Delete old stuff to make place for new
		board.getSelection().clear();
		board.getBoardItems().getItems().clear();
		if(vaw != null && board.getContainer().isSetupIsDone()) {
			// Active touch actions are reset only when a view is present and the container is set
			// up; while it is set up, the template's layers load before any touch controller is
			// reachable.
			board.getTouchDrawController().resetActiveActions();
		}
    		// All layers are removed before reading; layers from the document are then added one
    		// at a time.
    		board.getLayerHandler().clearLayers();
    	
    		Iterator<Tag>				iterator = docTag.getChildren().iterator();
    		while (iterator.hasNext()) {
    			Tag 					tag = iterator.next();
    			if("Layer".equals(tag.getName())) {
    				// A failing layer tag is skipped. It is logged only when a view is present, so
    				// a load without a view drops it silently.
    				try {
    					board.getLayerHandler().addOrReplaceLayer(tagLayerConverter.newInstance(tag));
    				} catch (Exception e) {
    					if(vaw != null) {
    						board.getContainer().log(new PrivafenException("Failed to load item.", e));
    					}
    				}
    			}
    		}
    		// Reached with a reset handler when, for example, the document's only Layer tag failed
    		// to parse.
    		if(board.getLayerHandler().getLayerCount() <= 0) {
    			// If no layers loaded, reset the layer handler
    			board.resetLayerHandler();
    		}
        
    		// Without a view, a loader is used as screen item factory
    		ScreenItemFactory 			viewAndWindow = vaw;
    		// In that case vaw still reaches ContextPerform as null; only the screen item factory
    		// argument is replaced.
    		if(vaw == null) {
    			viewAndWindow = new ViewAndWindowLoader(board.getContainer());
    		}
		// Built once and shared by every addItem call and by the final recompute.
		ContextPerform		 		pc = new ContextPerform(
    				board.getContainer(), 
    				board, 
    				null, 
    				vaw, 
    				viewAndWindow, 
    				board.getLayerHandler(), 
    				board.getBoardItems(),
    				board.getSelection(),
    				1.0);
    		
    		// Do not use screen objects in this loop
    		iterator 	= docTag.getChildren().iterator();
    		while (iterator.hasNext()) {
    			Tag 					tag = iterator.next();
    			if(!"Layer".equals(tag.getName())) {
    				BoardItem 				item = null;
    				// Each failing item is logged and skipped, so one bad tag does not stop the
    				// rest. Unknown tag names and Block tags also end up here.
    				try {
					item = newInstance(tag, board);
				} catch (Exception e) {
					board.getContainer().log(new PrivafenException("Failed to load item.", e));
				}
    				if(item != null) {
    					board.getBoardItems().addItem(pc, item);
    				}
    			}
    		}

    		// Runs once, after every item has been added.
    		board.getBoardItems().notifyPointReplacementAndRecomputeInducedVariables(pc);
	}

	@Override
	public Layer getLayer(Tag tag, LayerHandler layers) {
		// An item with no layer attribute looks up the null key, which the HashMap holds only if
		// some layer tag had no id. An unknown id falls back to the layer named by getLayerDraw.
		String				layerId = getAttributeString(tag, "layer");
		String				layerName = layerIdToName.get(layerId);
		if(layerName == null) {
			layerName			= layers.getLayerDraw().getName();
		}
		return layers.getLayer(layerName);
	}
	
	public static class PointTagItemConverter extends BoardTagConverter.TagItemConverter {

		public PointTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public Point newInstance(Tag tag, Board board) {
			// Both coordinates are required. A missing one reaches Double.parseDouble as null and
			// throws, and the item loop logs it.
			return new Point(converter.getAttributeDouble(tag, "x"), converter.getAttributeDouble(tag, "y"));
		}
		
		@Override
		public Tag newTag(BoardItem point, Namespace ns) {
			throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
		}
	}

	public static class AngleTagItemConverter extends BoardTagConverter.TagItemConverter {

		public AngleTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			// Children must come in this order: center, first point, second point, selection
			// point. Each must convert to a Point, or the cast throws ClassCastException.
			Point 					center 			= (Point) newInstanceH(tag.getChildren().get(0), board);
			Point 					p1 				= (Point) newInstanceH(tag.getChildren().get(1), board);
			Point 					p2 				= (Point) newInstanceH(tag.getChildren().get(2), board);
			Point 					select 			= (Point) newInstanceH(tag.getChildren().get(3), board);
			Layer					layer 			= getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			return new Angle(center, p1, p2, select, layer);
		}
		
		@Override
		public Tag newTag(BoardItem angle, Namespace ns) {
			throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
		}
	}

	public static class ArcTagItemConverter extends BoardTagConverter.TagItemConverter {

		public ArcTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			// The center comes from the first child. The radius, start angle and sweep angle
			// attributes are all required.
			Point c = (Point) newInstanceH(tag.getChildren().get(0), board);
			double radius = converter.getAttributeDouble(tag, "radius");
			double startAngle = converter.getAttributeDouble(tag, "startAngle");
			double sweepAngle = converter.getAttributeDouble(tag, "sweepAngle");
			Layer		layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			return new Arc(c, radius, startAngle, sweepAngle, false, layer);
		}

		@Override
		public Tag newTag(BoardItem arc, Namespace ns) {
			throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
		}
	}

	public static class CircleTagItemConverter extends BoardTagConverter.TagItemConverter {

		public CircleTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			// The first child holds the center, and radius is required.
			Point c = (Point) newInstanceH(tag.getChildren().get(0), board);
			double radius = converter.getAttributeDouble(tag, "radius");
			Layer		layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			return new Circle(c, radius, layer);
		}

		@Override
		public Tag newTag(BoardItem circle, Namespace ns) {
			throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
		}
	}

	public static class LineTagItemConverter extends BoardTagConverter.TagItemConverter {

		public LineTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			// The two endpoints are the first two children; any further children are ignored.
			Point p0 = (Point) newInstanceH(tag.getChildren().get(0), board);
			Point p1 = (Point) newInstanceH(tag.getChildren().get(1), board);
			Layer		layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			return new Line(p0, p1, layer);
		}

		@Override
		public Tag newTag(BoardItem line, Namespace ns) {
			throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
		}
	}

	public static class DistanceTagItemConverter extends BoardTagConverter.TagItemConverter {

		public DistanceTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			Point p0 = (Point) newInstanceH(tag.getChildren().get(0), board);
			Point p1 = (Point) newInstanceH(tag.getChildren().get(1), board);
			// Without a "type" attribute, the adaptable type and offset step 0 are used. When "type" is
			// present, "offsetStep" is required too.
			int type = Distance.TYPE_ADAPTABLE;
			int offsetStep = 0;
			if(tag.hasAttribute("type")) {
				type = converter.getAttributeInteger(tag, "type");
				offsetStep = converter.getAttributeInteger(tag, "offsetStep");
			}
			Layer		layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			return new Distance(p0, p1, type, offsetStep, layer);
		}
		
		@Override
		public Tag newTag(BoardItem dist, Namespace ns) {
			throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
		}
	}

	public static class TextTagItemConverter extends BoardTagConverter.TagItemConverter {

		public TextTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			Point p = (Point) newInstanceH(tag.getChildren().get(0), board);
			// The angle defaults to 0.0 when absent, but the text is read without a default and is
			// null when missing.
			double angle = converter.getAttributeDouble(tag, "angle", 0.0);
			String text = converter.getAttributeString(tag, "text");
			Layer		layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			return new Text(p, angle, text, layer);
		}
		
		@Override
		public Tag newTag(BoardItem text, Namespace ns) {
			throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
		}
	}

	public static class TextArrowTagItemConverter extends BoardTagConverter.TagItemConverter {

		public TextArrowTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			Point p0 = (Point) newInstanceH(tag.getChildren().get(0), board);
			Point p1 = (Point) newInstanceH(tag.getChildren().get(1), board);
			Layer		layer = getBoardTagConverter().getLayer(tag, board.getLayerHandler());
			// The text is null when the attribute is missing.
			String text = converter.getAttributeString(tag, "text");
			return new TextArrow(p0, p1, text, layer);
		}
		
		@Override
		public Tag newTag(BoardItem arrow, Namespace ns) {
			throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
		}
	}
	
	public static class BlockTagItemConverter extends BoardTagConverter.TagItemConverter {

		public BlockTagItemConverter(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public Block newInstance(Tag tag, Board board) {
			// This format cannot read blocks; the item loop logs a Block tag in a document and
			// skips it.
			throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
		}
		
		@Override
		public Tag newTag(BoardItem block, Namespace ns) {
			// Each child item is written through the owning converter's dispatch on its tag id, so
			// nested Blocks recurse. Any other child kind throws, because the other writers in
			// this class do.
			Tag tag = new Tag("Block", ns);
			for (BoardItem item : ((Block) block).getBlockItems()) {
				Tag iTag = newTagH(item, ns);
				tag.addChild(iTag);
			}
			return tag;
		}
	}

	public static class TagLayerConverterV1 extends TagLayerConverter {

		/**
		 * Typed as the V1 class so that the layer id map can be reached.
		 */
		private BoardTagConverterV1 converter;
		
		public TagLayerConverterV1(BoardTagConverterV1 converter) {
			this.converter = converter;
		}
		
		@Override
		public Layer newInstance(Tag layerTag) {
			// The id-to-name pair is recorded before the other attributes are parsed, so it stays
			// in the map even when a later attribute makes this call throw.
			String id = converter.getAttributeString(layerTag, "id");
			String name = converter.getAttributeString(layerTag, "name");
			converter.getLayerIdToName().put(id, name);
			// lineWidth, textHeight and the three brush components are required doubles, and a
			// missing one throws. Boolean flags read without a default are false when missing.
			double lineWidth = converter.getAttributeDouble(layerTag, "lineWidth");
			boolean lineWidthIsRelative = converter.getAttributeBoolean(layerTag, "lineWidthIsRelative");
			// When absent, the pattern part length defaults to 1.0 and is treated as relative.
			double linePatternMaxPartLength = converter.getAttributeDouble(layerTag, "linePatternMaxPartLength", 1.0);
			boolean isLinePatternMaxPartLengthRelative = converter.getAttributeBoolean(layerTag, "isLinePatternMaxPartLengthRelative", true);
			// lineTypeId is required; missing or non-numeric text throws NumberFormatException.
			int lineTypeId = converter.getAttributeInteger(layerTag, "lineTypeId");
			double textHeight = converter.getAttributeDouble(layerTag, "textHeight");
			boolean textHeightIsRelative = converter.getAttributeBoolean(layerTag, "textHeightIsRelative");
			double red = converter.getAttributeDouble(layerTag, "brushRed");
			double green = converter.getAttributeDouble(layerTag, "brushGreen");
			double blue = converter.getAttributeDouble(layerTag, "brushBlue");
			// When absent, drawPrio defaults to 10.
			int drawPrio = converter.getAttributeInteger(layerTag, "drawPrio", 10);
			return new Layer(name, new RgbColor(red, green, blue), drawPrio, lineWidth, lineWidthIsRelative, linePatternMaxPartLength,
			        isLinePatternMaxPartLengthRelative, LineType.getLineType(lineTypeId), textHeight, textHeightIsRelative);
		}

		@Override
		public Tag newTag(Layer layer, Namespace ns) {
			throw new PrivafenException("Depricated version of storage, BoardTagConverterV1");
		}

	}
	
}
