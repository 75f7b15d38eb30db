/*
 * Creates a circle around one selected point with a radius the user enters. createInput supplies
 * the length prompt with a single Create button. performSub reads the radius from that input,
 * builds the circle on the drawing layer, adds it, fits the window, calls splitNewItems and clears
 * the selection.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Circle;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewCircle extends ActionPickModeEnabled {
	
	public ActionNewCircle(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Circle";
	}
	
	@Override
	public boolean needInput(Board board) {
		return true;
	}
	
	@Override
	protected Input createInput(Board board) {
		String[] buttonTexts = new String[]{"Create"};
		return new InputLength("Enter radius of circle", 0.1, buttonTexts);
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Exactly one item, and it must be a Point.
		return selection.getCountItems() == 1 && (selection.getFirstSelection() instanceof Point);
	}
	
	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_CIRCLE, "Create Circle by Radius",
				                    "Create a circle given its center point and the radius.", 
				                    "Select a point which will be the center of the circle.",
				                    "Touch the action button with a circle on it and enter the radius of the circle.");
	}

	@Override
	public void performSub(ContextPerform c) {
	    // The cast relies on canPerformAction having checked that the single selected item is a
	    // Point.
	    Point p1 = (Point) c.selection.getFirstSelection();
	    double radius = ((InputLength)c.input).getLength();
    	Circle circle = new Circle(p1, radius, c.layerHandler.getLayerDraw());
    	c.addItem(circle);
    	c.expandWindowToFit(circle);
		// The circle is added before splitNewItems runs, and the selection is cleared last.
		splitNewItems(c, circle, c.boardItems);
		c.selection.clear();
	}

    
    @Override
    public boolean useIconOnButton() {
        return true;
    }
    
    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
    	// Circle of radius 30 around (50, 50) with its center marked.
    	drawIconCircle(canvasScreen, 50, 50, 30);
    	drawIconSelectPoint(canvasScreen, 50, 50);
    }
}
