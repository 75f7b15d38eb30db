/*
 * Converts board items and layers to and from Tag trees for version "2.0" documents. The
 * constructor maps each item tag id to a V2 converter and installs the V2 layer converter.
 * newItemTag builds the common shape: the item's tag id, an optional "layer" attribute with the
 * layer name, and one child tag per point in the given order. The V2-only readers take points back
 * by child index and the layer through getLayer, so the point order written in newTag must match
 * the indexes read in newInstance.
 */
package se.privafen.io;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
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
import se.privafen.what.LayerHandler;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Text;
import se.privafen.what.TextArrow;
import se.privafen.what.fp.Door;
import se.privafen.what.fp.RoomArea;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;
import se.privafen.what.fp.WallOpening;
import se.privafen.what.fp.Window;

/**
 * Reads and writes version "2.0" documents: every item type and layer, with V1's element and
 * attribute names. An item's "layer" attribute holds the layer's name.
 */
public class BoardTagConverterV2 extends BoardTagConverterV1 {

	public BoardTagConverterV2(Container container) {
		super(container);
		// Each put binds the tag id to its V2 converter, overriding any entry already stored under
		// that id.
		idToTagItemConverter.put(Point.TAG_ID, 		new PointTagItemConverterV2(this));
		idToTagItemConverter.put(Line.TAG_ID, 		new LineTagItemConverterV2(this));
		idToTagItemConverter.put(Circle.TAG_ID, 	new CircleTagItemConverterV2(this));
		idToTagItemConverter.put(Arc.TAG_ID, 		new ArcTagItemConverterV2(this));
		idToTagItemConverter.put(Ellipse.TAG_ID, 	new EllipseTagItemConverterV2(this));
		idToTagItemConverter.put(Area.TAG_ID, 		new AreaTagItemConverterV2(this));
		idToTagItemConverter.put(Distance.TAG_ID, 	new DistanceTagItemConverterV2(this));
		idToTagItemConverter.put(Text.TAG_ID, 		new TextTagItemConverterV2(this));
		idToTagItemConverter.put(TextArrow.TAG_ID, 	new TextArrowTagItemConverterV2(this));
		idToTagItemConverter.put(Angle.TAG_ID, 		new AngleTagItemConverterV2(this));
		idToTagItemConverter.put(Block.TAG_ID, 		new BlockTagItemConverterV2(this));
		// Walls, doors, windows and wall openings share one converter class, which picks the
		// concrete type from the tag name when reading.
		idToTagItemConverter.put(Wall.TAG_ID, 		new WallItemTagItemConverterV2(this));
		idToTagItemConverter.put(Door.TAG_ID, 		new WallItemTagItemConverterV2(this));
		idToTagItemConverter.put(Window.TAG_ID, 	new WallItemTagItemConverterV2(this));
		idToTagItemConverter.put(WallOpening.TAG_ID, new WallItemTagItemConverterV2(this));
		idToTagItemConverter.put(RoomArea.TAG_ID, 	new RoomAreaTagItemConverterV2(this));
		tagLayerConverter							= new TagLayerConverterV2(this);
	}

	@Override
	public String getVersion() {
		return "2.0";
	}

	@Override
	public Layer getLayer(Tag tag, LayerHandler layers) {
		String				name = getAttributeString(tag, "layer");
		// A tag without a "layer" attribute reads into the draw layer; otherwise the layer is
		// looked up by name.
		return name == null ? layers.getLayerDraw() : layers.getLayer(name);
	}

	/**
	 * An item tag with its layer name, and its point children.
	 */
	static Tag newItemTag(TagItemConverter c, BoardItem item, Namespace ns, Point... points) {
		Tag					tag = new Tag(item.getTagId(), ns);
		// An item with no layer gets no attribute, and it reads back into the draw layer through
		// getLayer.
		if (item.getLayer() != null) {
			c.converter.addAttributeString(tag, "layer", item.getLayer().getName());
		}
		// Children follow the varargs order, which readers rely on by index.
		for (Point p : points) {
			tag.addChild(c.newTagH(p, ns));
		}
		return tag;
	}

	/**
	 * Shared helpers for the items that V1 can not read: their point children and layer.
	 */
	public abstract static class TagItemConverterV2 extends BoardTagConverter.TagItemConverter {

		public TagItemConverterV2(BoardTagConverter converter) {
			super(converter);
		}

		protected Point point(Tag tag, int index, Board board) {
			// Takes the child at the given index and converts it through newInstanceH; an index
			// past the last child throws IndexOutOfBoundsException from List.get.
			return (Point) newInstanceH(tag.getChildren().get(index), board);
		}

		protected Layer layer(Tag tag, Board board) {
			// Goes through the owning converter, so with V2 the layer comes from the "layer" name
			// attribute.
			return converter.getLayer(tag, board.getLayerHandler());
		}
	}

	public static class PointTagItemConverterV2 extends PointTagItemConverter {

		public PointTagItemConverterV2(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public Tag newTag(BoardItem item, Namespace ns) {
			// A point stores only "x" and "y" attributes, with no layer and no children.
			Point				p = (Point) item;
			Tag					tag = new Tag(Point.TAG_ID, ns);
			converter.addAttributeDouble(tag, "x", p.x());
			converter.addAttributeDouble(tag, "y", p.y());
			return tag;
		}
	}

	public static class LineTagItemConverterV2 extends LineTagItemConverter {

		public LineTagItemConverterV2(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public Tag newTag(BoardItem item, Namespace ns) {
			Line				line = (Line) item;
			// P0 becomes child 0 and P1 child 1.
			return newItemTag(this, line, ns, line.getP0(), line.getP1());
		}
	}

	public static class CircleTagItemConverterV2 extends CircleTagItemConverter {

		public CircleTagItemConverterV2(BoardTagConverter converter) {
			super(converter);
			addAttributeType(new TagAttributeTypeLength(converter, "radius", "Radius"));
		}

		@Override
		public Tag newTag(BoardItem item, Namespace ns) {
			Circle				circle = (Circle) item;
			// The center is the only child; the radius goes into an attribute.
			Tag					tag = newItemTag(this, circle, ns, circle.getCenter());
			converter.addAttributeDouble(tag, "radius", circle.getRadius());
			return tag;
		}
	}

	public static class ArcTagItemConverterV2 extends TagItemConverterV2 {

		public ArcTagItemConverterV2(BoardTagConverter converter) {
			super(converter);
			addAttributeType(new TagAttributeTypeLength(converter, "radius", "Radius"));
			addAttributeType(new TagAttributeTypeDegree(converter, "startAngle", "Start angle"));
			addAttributeType(new TagAttributeTypeDegree(converter, "sweepAngle", "Sweep angle"));
			addAttributeType(new TagAttributeTypeBoolean(converter, "isFilled", "Filled"));
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			// Child 0 is the center written by newTag; "isFilled" defaults to false when absent.
			return new Arc(point(tag, 0, board), converter.getAttributeDouble(tag, "radius"),
					converter.getAttributeDouble(tag, "startAngle"), converter.getAttributeDouble(tag, "sweepAngle"),
					converter.getAttributeBoolean(tag, "isFilled", false), layer(tag, board));
		}

		@Override
		public Tag newTag(BoardItem item, Namespace ns) {
			Arc					arc = (Arc) item;
			Tag					tag = newItemTag(this, arc, ns, arc.getCenter());
			converter.addAttributeDouble(tag, "radius", arc.getRadius());
			converter.addAttributeDouble(tag, "startAngle", arc.getStartAngle());
			converter.addAttributeDouble(tag, "sweepAngle", arc.getSweepAngle());
			converter.addAttributeBoolean(tag, "isFilled", arc.isFilled());
			return tag;
		}
	}

	public static class EllipseTagItemConverterV2 extends TagItemConverterV2 {

		public EllipseTagItemConverterV2(BoardTagConverter converter) {
			super(converter);
			addAttributeType(new TagAttributeTypeBoolean(converter, "isFilled", "Filled"));
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			Point				stretch = new Point(converter.getAttributeDouble(tag, "stretchUnitX"),
					converter.getAttributeDouble(tag, "stretchUnitY"));
			// The angles are optional: they are null when absent, which is how newTag stores a
			// complete ellipse.
			Double				start = tag.hasAttribute("startAngle") ? converter.getAttributeDouble(tag, "startAngle") : null;
			Double				sweep = tag.hasAttribute("sweepAngle") ? converter.getAttributeDouble(tag, "sweepAngle") : null;
			return new Ellipse(point(tag, 0, board), converter.getAttributeDouble(tag, "radiusArcSpace"), stretch, start, sweep,
					converter.getAttributeBoolean(tag, "isFilled", false), layer(tag, board));
		}

		@Override
		public Tag newTag(BoardItem item, Namespace ns) {
			Ellipse				ellipse = (Ellipse) item;
			Tag					tag = newItemTag(this, ellipse, ns, ellipse.getCenter());
			converter.addAttributeDouble(tag, "radiusArcSpace", ellipse.getRadiusArcSpace());
			converter.addAttributeDouble(tag, "stretchUnitX", ellipse.getStretchUnit().x());
			converter.addAttributeDouble(tag, "stretchUnitY", ellipse.getStretchUnit().y());
			// Only a partial ellipse writes its angles, so a complete one reads back with null
			// start and sweep.
			if (!ellipse.isComplete()) {
				converter.addAttributeDouble(tag, "startAngle", ellipse.getStartArcSpaceAngle());
				converter.addAttributeDouble(tag, "sweepAngle", ellipse.getSweepArcSpaceAngle());
			}
			converter.addAttributeBoolean(tag, "isFilled", ellipse.isFilled());
			return tag;
		}
	}

	public static class AreaTagItemConverterV2 extends TagItemConverterV2 {

		public AreaTagItemConverterV2(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			List<Point>			points = new ArrayList<Point>();
			// Every child is read as a point, in order; a tag with no children gives an area with
			// an empty list.
			for (int i = 0; i < tag.getChildren().size(); i++) {
				points.add(point(tag, i, board));
			}
			return new Area(points, layer(tag, board));
		}

		@Override
		public Tag newTag(BoardItem item, Namespace ns) {
			Area				area = (Area) item;
			// All area points become children in list order.
			return newItemTag(this, area, ns, area.getPoints().toArray(new Point[0]));
		}
	}

	public static class DistanceTagItemConverterV2 extends DistanceTagItemConverter {

		public DistanceTagItemConverterV2(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public Tag newTag(BoardItem item, Namespace ns) {
			Distance			distance = (Distance) item;
			// P1 and P2 become children 0 and 1; type and offsetStep are integer attributes.
			Tag					tag = newItemTag(this, distance, ns, distance.getP1(), distance.getP2());
			converter.addAttributeInteger(tag, "type", distance.getType());
			converter.addAttributeInteger(tag, "offsetStep", distance.getOffsetStep());
			return tag;
		}
	}

	public static class TextTagItemConverterV2 extends TextTagItemConverter {

		public TextTagItemConverterV2(BoardTagConverter converter) {
			super(converter);
			addAttributeType(new TagAttributeTypeDegree(converter, "angle", "Angle"));
		}

		@Override
		public Tag newTag(BoardItem item, Namespace ns) {
			Text				text = (Text) item;
			Tag					tag = newItemTag(this, text, ns, text.getPoint());
			converter.addAttributeDouble(tag, "angle", text.getAngle());
			// A null text writes no "text" attribute.
			if (text.getText() != null) {
				converter.addAttributeString(tag, "text", text.getText());
			}
			return tag;
		}
	}

	public static class TextArrowTagItemConverterV2 extends TextArrowTagItemConverter {

		public TextArrowTagItemConverterV2(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public Tag newTag(BoardItem item, Namespace ns) {
			TextArrow			arrow = (TextArrow) item;
			// The arrow head is child 0 and the text point is child 1.
			Tag					tag = newItemTag(this, arrow, ns, arrow.getPointArrawHead(), arrow.getPointText());
			if (arrow.getText() != null) {
				converter.addAttributeString(tag, "text", arrow.getText());
			}
			return tag;
		}
	}

	public static class AngleTagItemConverterV2 extends AngleTagItemConverter {

		public AngleTagItemConverterV2(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public Tag newTag(BoardItem item, Namespace ns) {
			Angle				angle = (Angle) item;
			// The children are written in a fixed order: center, P1, P2, then the select point.
			return newItemTag(this, angle, ns, angle.getCenter(), angle.getP1(), angle.getP2(), angle.getSelect());
		}
	}

	public static class BlockTagItemConverterV2 extends BlockTagItemConverter {

		public BlockTagItemConverterV2(BoardTagConverter converter) {
			super(converter);
		}

		@Override
		public Block newInstance(Tag tag, Board board) {
			List<BoardItem>		items = new ArrayList<BoardItem>();
			// Each child is converted through newInstanceH whatever its type, so a block can hold
			// any item, nested blocks included.
			for (Tag child : tag.getChildren()) {
				items.add(newInstanceH(child, board));
			}
			// Absent attributes fall back to defaults: rotation (1,0) and Block.SCALE_TYPE_DEFAULT
			// for each of the four scale types.
			Point				rotation = new Point(converter.getAttributeDouble(tag, "rotationX", 1.0),
					converter.getAttributeDouble(tag, "rotationY", 0.0));
			return new Block(items, rotation, converter.getAttributeInteger(tag, "scaleTypeRelXPos", Block.SCALE_TYPE_DEFAULT),
					converter.getAttributeInteger(tag, "scaleTypeRelXNeg", Block.SCALE_TYPE_DEFAULT),
					converter.getAttributeInteger(tag, "scaleTypeRelYPos", Block.SCALE_TYPE_DEFAULT),
					converter.getAttributeInteger(tag, "scaleTypeRelYNeg", Block.SCALE_TYPE_DEFAULT));
		}

		@Override
		public Tag newTag(BoardItem item, Namespace ns) {
			Block				block = (Block) item;
			// The base tag comes from super.newTag; rotation and scale types are appended to it.
			Tag					tag = super.newTag(block, ns);
			converter.addAttributeDouble(tag, "rotationX", block.getRotation().x());
			converter.addAttributeDouble(tag, "rotationY", block.getRotation().y());
			converter.addAttributeInteger(tag, "scaleTypeRelXPos", block.getScaleTypeRelXPos());
			converter.addAttributeInteger(tag, "scaleTypeRelXNeg", block.getScaleTypeRelXNeg());
			converter.addAttributeInteger(tag, "scaleTypeRelYPos", block.getScaleTypeRelYPos());
			converter.addAttributeInteger(tag, "scaleTypeRelYNeg", block.getScaleTypeRelYNeg());
			return tag;
		}
	}

	/**
	 * Walls, doors, windows and wall openings: two end points and the widths on each side.
	 */
	public static class WallItemTagItemConverterV2 extends TagItemConverterV2 {

		public WallItemTagItemConverterV2(BoardTagConverter converter) {
			super(converter);
			addAttributeType(new TagAttributeTypeLength(converter, "widthLeft", "Width left"));
			addAttributeType(new TagAttributeTypeLength(converter, "widthRight", "Width right"));
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			// Children 0 and 1 are the two end points, matching newTag's order.
			Point				p0 = point(tag, 0, board);
			Point				p1 = point(tag, 1, board);
			double				wl = converter.getAttributeDouble(tag, "widthLeft");
			double				wr = converter.getAttributeDouble(tag, "widthRight");
			Layer				layer = layer(tag, board);
			// The tag name selects the type; Wall.TAG_ID and any other name fall through to a
			// Wall.
			if (Door.TAG_ID.equals(tag.getName())) {
				// "openRight" is read only for doors, just as newTag writes it only for a Door.
				return new Door(p0, p1, wl, wr, converter.getAttributeBoolean(tag, "openRight"), layer);
			} else if (Window.TAG_ID.equals(tag.getName())) {
				return new Window(p0, p1, wl, wr, layer);
			} else if (WallOpening.TAG_ID.equals(tag.getName())) {
				return new WallOpening(p0, p1, wl, wr, layer);
			}
			return new Wall(p0, p1, wl, wr, layer);
		}

		@Override
		public Tag newTag(BoardItem item, Namespace ns) {
			WallItem			wallItem = (WallItem) item;
			Tag					tag = newItemTag(this, wallItem, ns, wallItem.getP0(), wallItem.getP1());
			converter.addAttributeDouble(tag, "widthLeft", wallItem.getWidthLeft());
			converter.addAttributeDouble(tag, "widthRight", wallItem.getWidthRight());
			if (wallItem instanceof Door) {
				converter.addAttributeBoolean(tag, "openRight", ((Door) wallItem).getOpenRight());
			}
			return tag;
		}
	}

	public static class RoomAreaTagItemConverterV2 extends TagItemConverterV2 {

		public RoomAreaTagItemConverterV2(BoardTagConverter converter) {
			super(converter);
			addAttributeType(new TagAttributeTypeBoolean(converter, "showComputedArea", "Show area"));
		}

		@Override
		public BoardItem newInstance(Tag tag, Board board) {
			// The text layer is looked up by name straight from the layer handler, without
			// getLayer's draw-layer fallback.
			Layer				layerText = board.getLayerHandler().getLayer(converter.getAttributeString(tag, "layerText"));
			return new RoomArea(point(tag, 0, board), converter.getAttributeString(tag, "name"), layer(tag, board), layerText,
					converter.getAttributeBoolean(tag, "showComputedArea"));
		}

		@Override
		public Tag newTag(BoardItem item, Namespace ns) {
			RoomArea			roomArea = (RoomArea) item;
			// The text point is the only child; a null name writes no "name" attribute.
			Tag					tag = newItemTag(this, roomArea, ns, roomArea.getTextPoint());
			if (roomArea.getName() != null) {
				converter.addAttributeString(tag, "name", roomArea.getName());
			}
			// getName is called on the text layer unchecked, so a RoomArea written here must have
			// a text layer.
			converter.addAttributeString(tag, "layerText", roomArea.getLayerText().getName());
			converter.addAttributeBoolean(tag, "showComputedArea", roomArea.getShowComputedArea());
			return tag;
		}
	}

	/**
	 * Reads V1's layer attributes, then the ones V1 leaves out: alpha, invert at export, visible
	 * and locked.
	 */
	public static class TagLayerConverterV2 extends TagLayerConverterV1 {

		/**
		 * Kept with its V2 type for the attribute helpers used below.
		 */
		private BoardTagConverterV2 converter;

		public TagLayerConverterV2(BoardTagConverterV2 converter) {
			super(converter);
			this.converter = converter;
		}

		@Override
		public Layer newInstance(Tag tag) {
			Layer layer = super.newInstance(tag);
			RgbColor color = layer.getRgbColor();
			// Rebuilds the color V1 read, adding alpha and the export-invert flag; when these are
			// absent it reads as alpha 1.0 and not inverted.
			layer.setRgbColor(new RgbColor(color.getRed(), color.getGreen(), color.getBlue(),
					converter.getAttributeDouble(tag, "brushAlpha", 1.0), converter.getAttributeBoolean(tag, "brushInvertColorAtExport", false)));
			// When absent, a layer reads as visible and unlocked.
			layer.setVisible(converter.getAttributeBoolean(tag, "visible", true));
			layer.setLocked(converter.getAttributeBoolean(tag, "locked", false));
			return layer;
		}

		@Override
		public Tag newTag(Layer layer, Namespace ns) {
			BoardTagConverterV2 c = converter;
			// Builds the whole tag without super.newTag. The alpha, invert, visible and locked
			// attributes use the same names newInstance reads with defaults.
			Tag tag = new Tag("Layer", ns);
			RgbColor color = layer.getRgbColor();
			c.addAttributeString(tag, "name", layer.getName());
			c.addAttributeDouble(tag, "brushRed", color.getRed());
			c.addAttributeDouble(tag, "brushGreen", color.getGreen());
			c.addAttributeDouble(tag, "brushBlue", color.getBlue());
			c.addAttributeDouble(tag, "brushAlpha", color.getAlhpa());
			c.addAttributeBoolean(tag, "brushInvertColorAtExport", color.getInvertColorAtExport());
			c.addAttributeInteger(tag, "drawPrio", layer.getDrawPrio());
			c.addAttributeDouble(tag, "lineWidth", layer.getLineWidth());
			c.addAttributeBoolean(tag, "lineWidthIsRelative", layer.isLineWidthIsRelative());
			c.addAttributeDouble(tag, "linePatternMaxPartLength", layer.getLinePatternLength());
			c.addAttributeBoolean(tag, "isLinePatternMaxPartLengthRelative", layer.isLinePatternLengthRelative());
			c.addAttributeInteger(tag, "lineTypeId", layer.getLineType().getId());
			c.addAttributeDouble(tag, "textHeight", layer.getTextHeight());
			c.addAttributeBoolean(tag, "textHeightIsRelative", layer.isTextHeightIsRelative());
			c.addAttributeBoolean(tag, "visible", layer.isVisible());
			c.addAttributeBoolean(tag, "locked", layer.isLocked());
			return tag;
		}
	}
}
