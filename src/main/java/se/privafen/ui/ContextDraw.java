package se.privafen.ui;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.what.BoardItems;
import se.privafen.what.Dimension;
import se.privafen.what.Layer;
import se.privafen.what.LineType;
import se.privafen.what.Point;

/**
 * Context when painting. Keep track of layers etc.
 */
public class ContextDraw {

	/**
	 * The width of the dimension surrounding all items, expressed in intermediate board units.
	 */
	public static double INTERMEDIATE_BOARD_WIDTH = 4000;

	public final Container container;
	public final BoardItems boardItems;
	private final ViewAndWindow viewAndWindow;
	private final ScreenItemFactory screenItemFactory;
	private double diagonalOfDimensionSurroundingAllItems;
	
	protected final RgbColor selectedItemBrush;
	protected final RgbColor selectedItemBrushTrans;
	protected final RgbColor selectedPointBrush;
	protected final RgbColor unselectedPointBrush;

	public ContextDraw(Container container, BoardItems boardItems, ViewAndWindow viewAndWindow, 
		              ScreenItemFactory screenItemFactory, double diagonalOfAllCorePointDimension) {
		super();
		this.container = container;
		this.boardItems = boardItems;
		this.viewAndWindow = viewAndWindow;
		this.screenItemFactory = screenItemFactory;
		this.diagonalOfDimensionSurroundingAllItems = diagonalOfAllCorePointDimension;
		
		this.selectedItemBrush = container.getBrushSchema().getSelectedItem();
		// Translucent variant of the selected-item colour, derived with factor 0.2 and fixed for
		// this context's lifetime.
		this.selectedItemBrushTrans = selectedItemBrush.newBrush(0.2);
		this.selectedPointBrush = container.getBrushSchema().getSelectedPoint();
		this.unselectedPointBrush = container.getBrushSchema().getUnSelectedPoint();
	}
	
	public ContextDraw(Container container, BoardItems boardItems, ViewAndWindow viewAndWindow, 
            ScreenItemFactory screenItemFactory) {
		// Diagonal is taken from all board items, or from the start window width when the board
		// has no extent.
		this(container, boardItems, viewAndWindow, screenItemFactory, getDiagonal(container, boardItems));
	}


	/**
	 * The view is passed twice because it also serves as the ScreenItemFactory.
	 */
	public ContextDraw(Container container) {
		this(container, container.getInteractionDraw().getBoard().getBoardItems(), 
				        container.getInteractionDraw().getViewAndWindow(),
				        container.getInteractionDraw().getViewAndWindow());
	}

	public Container getContainer() {
		return container;
	}

	public BoardItems getBoardItems() {
		return boardItems;
	}

	public ViewAndWindow getViewAndWindow() {
		return viewAndWindow;
	}
	
	public ScreenItemFactory getScreenItemFactory() {
		return screenItemFactory;
	}

	public double getDiagonalOfDimensionSurroundingAllItems() {
		return diagonalOfDimensionSurroundingAllItems;
	}
	
	public void setDiagonalOfDimensionSurroundingAllItems(double diagonalOfDimensionSurroundingAllItems) {
		this.diagonalOfDimensionSurroundingAllItems = diagonalOfDimensionSurroundingAllItems;
	}
	
	public RgbColor getSelectedItemBrush() {
		return selectedItemBrush;
	}

	public RgbColor getSelectedItemBrushTrans() {
		return selectedItemBrushTrans;
	}

	public RgbColor getSelectedPointBrush() {
		return selectedPointBrush;
	}
	
	public RgbColor getUnselectedPointBrush() {
		return unselectedPointBrush;
	}

	public BrushLine newBrushLine(Layer layer, boolean selected) {
		return newBrushLine(layer, selected, true, false);
	}
	
	/**
	 * Create a new brush, based on if the item is selected or not.
	 */
	public BrushLine newBrushLine(Layer layer, boolean selected, boolean stroke, boolean fill) {
		// Selected items ignore the layer colour and use the shared selected-item colour.
		return selected ? newBrushLine(layer, getSelectedItemBrush(), stroke, fill) : newBrushLine(layer, layer.getRgbColor(), stroke, fill);
	}

	/**
	 * @param stroke - false means line shall not be drawn
	 * @param fill  - true is fill surface
	 */
	public BrushLine newBrushLine(Layer layer, RgbColor rgbColor, boolean stroke, boolean fill) {
		double lineWidth = layer.getLineWidth();
		// A relative width is a fraction of the diagonal around all items, e.g. diagonal 500 and
		// width 0.004 give 2.
		if (layer.isLineWidthIsRelative()) 
			lineWidth = getDiagonalOfDimensionSurroundingAllItems() * layer.getLineWidth();

		LineType lineType = layer.getLineType();
		
		double maxPatternPart = layer.getLinePatternLength();
		// The pattern length follows the same relative rule as the line width, so dashes scale
		// with the drawing.
		if (layer.isLinePatternLengthRelative()) 
			maxPatternPart = getDiagonalOfDimensionSurroundingAllItems() * layer.getLinePatternLength();

		// The pattern length is narrowed to float here; the line width stays double.
		return new BrushLine(invertRgbColorIfNeeded(rgbColor), lineWidth, lineType, (float) maxPatternPart, stroke, fill);
	}

	private RgbColor invertRgbColorIfNeeded(RgbColor rgbColor) {
		// Inverts only when the view asks for it and the colour is flagged for it; a null colour
		// is returned unchanged.
		return (viewAndWindow != null && rgbColor != null && viewAndWindow.shouldInvertColor() && rgbColor.getInvertColorAtExport()) ? rgbColor.inverted() : rgbColor;
	}

	/**
	 * Create a new text, based on if the item is selected or not.
	 */
	public BrushText newBrushText(Layer layer, boolean selected) {
		return selected ? newBrushText(layer, getSelectedItemBrush()) : newBrushText(layer, layer.getRgbColor());
	}

	/** Create a new text */
	public BrushText newBrushText(Layer layer, RgbColor rgbColor) {
		double height = layer.getTextHeight(this);
		return new BrushText(invertRgbColorIfNeeded(rgbColor), height);
	}

	public double convertToIntermediateBoardLength(double length) {
		// Here in ContextDraw we do not take into consideration that window width might be shorter, but use only board width.
		Dimension itemsDim = boardItems.getDimensionSurroundingAllItemsNoClone();
		
		// Scale depends only on item width, e.g. width 200 gives 4000/200 = 20, so length 3
		// becomes 60.
		return intermediateScale(itemsDim) * length;
	}

	public double convertToIntermediateBoardX(double x) {
		// Here in ContextDraw we do not take into consideration that window width might be shorter, but use only board width.
		Dimension itemsDim = boardItems.getDimensionSurroundingAllItemsNoClone();
		// The left edge of all items maps to 0, e.g. leftDownX 50, x 60, width 200 gives 200.
		return (x - itemsDim.getLeftDownX()) * intermediateScale(itemsDim);
	}	

	public double convertToIntermediateBoardY(double y) {
		// Here in ContextDraw we do not take into consideration that window width might be shorter, but use only board width.
		Dimension itemsDim = boardItems.getDimensionSurroundingAllItemsNoClone();
	    // Y uses the width-based scale too, so proportions are kept and height is not limited to
	    // 4000.
	    return (y - itemsDim.getLeftDownY()) * intermediateScale(itemsDim);
	}

	public double intermediateScale() {
		return intermediateScale(boardItems.getDimensionSurroundingAllItemsNoClone());
	}
	
	private double intermediateScale(Dimension itemsDim) {
		// A zero-width extent gives an infinite or NaN scale, since this is plain double division.
		return INTERMEDIATE_BOARD_WIDTH/itemsDim.getWidth();
	}

	/** Convert both corners of the board dimension to intermediate board coordinates */
	public Dimension convertToIntermediateDimension(Dimension dimension) {
		return new Dimension(convertToIntermediateBoardX(dimension.getLeftDownX()), 
		                     convertToIntermediateBoardY(dimension.getLeftDownY()), 
		                     convertToIntermediateBoardX(dimension.getRightUpX()), 
		                     convertToIntermediateBoardY(dimension.getRightUpY()));
	}

	public Point convertToIntermediateBoard(Point point) {
		return new Point(convertToIntermediateBoardX(point.x()), convertToIntermediateBoardY(point.y()));
	}

	private static double getDiagonal(Container container, BoardItems boardItems) {
		double diagonalOfAllCorePointDimension = boardItems.getDimensionSurroundingAllItems().getDiagonal();
		// An empty or single-point board has diagonal about zero; the fallback keeps relative line
		// widths and patterns from collapsing to zero.
		if (Tools.same(diagonalOfAllCorePointDimension, 0))
			diagonalOfAllCorePointDimension = container.getStartWindowWidth();
		return diagonalOfAllCorePointDimension;
	}

	/** Helper to manipulate the canvas screen according to view settings */
	public static class ScaleTranslateFromIntermediateBoardToScreenCanvas {
		
		public final double scale;
		public final double dx;
		public final double dy;

		public ScaleTranslateFromIntermediateBoardToScreenCanvas(ContextDraw contextDraw) {
			ViewAndWindow viewAndWindow = contextDraw.getViewAndWindow();
			
			Dimension intermediateBoardWindow = contextDraw.convertToIntermediateDimension(viewAndWindow.getBoardWindowDimension());
			// eval scale / zoom
			this.scale = viewAndWindow.getViewWidth()/intermediateBoardWindow.getWidth();

			// scroll
			double xWindowLeftUp = intermediateBoardWindow.getLeftDownX();
			// The window's top-left is taken as (leftDownX, -rightUpY); the top edge is negated
			// because canvas y runs opposite to board y.
			double yWindowLeftUp = -intermediateBoardWindow.getRightUpY();
			
			this.dx = -xWindowLeftUp;
			this.dy = -yWindowLeftUp;
		}
		
		/** Translate and scale the screen canvas so board items will paint correctly */
		public void setupScreenCanvasForBoardItems(CanvasScreen canvasScreen) {
			// The matrix is saved first so resetScreenCanvas can restore it; every call must be
			// paired with one reset.
			canvasScreen.pushAndSaveMatrix();
			canvasScreen.scaleScreenCanvas((float) scale);
			// The translation is in intermediate units, so it is applied after the scale.
			canvasScreen.translateScreenCanvas((float) dx, (float) dy);
		}

		/** Reset what is done in setupScreenCanvasForBoardItems */
		public void resetScreenCanvas(CanvasScreen canvasScreen) {
			canvasScreen.popAndRestoreMatrix();
		}

	}

}
