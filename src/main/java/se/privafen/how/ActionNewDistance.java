/*
 * Creates a distance measurement between two selected points, with no typed input.
 * canPerformAction wants exactly two items, both points. performSub builds the Distance on the
 * dimension layer rather than the drawing layer, has it compute its text with computeTextP1P2 from
 * the diagonal surrounding all items, then fits the window, adds it and clears the selection.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewDistance extends Action {

	public ActionNewDistance(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Distance";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// The selection list here is indexed from 0, while getItemEquals elsewhere starts at 1.
		// Item 0 becomes the Distance's first point and item 1 its second.
		return selection.getCountItems() == 2 && 
				selection.getSelectedBoardItems().get(0) instanceof Point && 
				selection.getSelectedBoardItems().get(1) instanceof Point;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_DISTANCE, "Create Distance",
				             "Create a new distance by selecting two points to be measured.", 
				                 "Select two points.",
				                 "Touch the action button with a bidirectional arrows on it.");
	}
	
	@Override
	public boolean needInput(Board board) {
		return false;
	}
	
	@Override
	public Input getInput(Board board) {
		return null;
	}

	@Override
	public void performSub(ContextPerform c) {
		Distance dist = new Distance((Point) c.selection.getSelectedBoardItems().get(0),
								     (Point) c.selection.getSelectedBoardItems().get(1),
								     Distance.TYPE_ADAPTABLE,
								     0, 
								     c.layerHandler.getLayerDimension());
		// The text is computed before the distance is added, so the diagonal comes from the items
		// already on the board. The window is fitted to the distance only after that.
		dist.computeTextP1P2(c.getDiagonalOfDimensionSurroundingAllItems());
		c.expandWindowToFit(dist);
		c.addItem(dist);
		c.selection.clear();
	}
	
	@Override
    public boolean useIconOnButton() {
        return true;
    }
    
    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
    	// Shaft from (28, 50) to (72, 50). The arrowhead triangles have their 6-unit bases at the
    	// shaft ends and their tips at (23, 50) and (77, 50).
    	float posX1 = 28; 
    	float posY1 = 50;
    	float posX2 = 72;
    	float posY2 = 50;
    	
    	float posX1bL = posX1;
    	float posX1cL = posX1 - 5;
    	float posY1aL = posY1 - 3;
    	float posY1aR = posY1 + 3;
    	float posY1c = posY1;
    	
    	float posX2bL = posX2;
    	float posX2cL = posX2 + 5;
    	float posY2aL = posY2 - 3;
    	float posY2aR = posY2 + 3;
    	float posY2c = posY2;
    	
    	float[] xValues1 = new float[]{posX1, posX1bL, posX1cL};
    	float[] yValues1 = new float[]{posY1aL, posY1aR, posY1c};

    	float[] xValues2 = new float[]{posX2, posX2bL, posX2cL};
    	float[] yValues2 = new float[]{posY2aL, posY2aR, posY2c};
    	
		drawIconLine(canvasScreen, posX1, posY1, posX2, posY2, false);
		drawIconAreaFilled(canvasScreen, xValues1, yValues1);
		drawIconAreaFilled(canvasScreen, xValues2, yValues2);
		// End ticks are vertical lines from y 42 to 58 at x 18 and x 82, five units beyond each
		// arrow tip.
		drawIconLine(canvasScreen, posX1cL-5, posY1aL-5, posX1cL-5, posY1aR+5, false);
		drawIconLine(canvasScreen, posX2cL+5, posY2aL-5, posX2cL+5, posY2aR+5, false);
    }
}
