/*
 * Inserts the items of another saved drawing into the current board as one block placed at a
 * selected point. After a file is picked, the drawing is loaded and any of its layers whose names
 * are free here are added to this board. Every movable item is then shifted so that the first
 * select point of the first item lands on the chosen point. Those moves run through a temporary
 * ContextPerform built on the loaded board's own items, layers and selection. The moved items are
 * wrapped in a Block and added, and the block is left as the only selection.
 */
package se.privafen.how;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionInsertDrawing extends Action {

    public ActionInsertDrawing(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board b) {
        return "Insert Privafen Drawing";
    }

    @Override
    public boolean canPerformAction(Board b, Selection selection) {
        // Exactly one item must be selected, and it must be a Point or a subclass of it.
        return selection.getSelectedBoardItems().size() == 1
                && selection.getCountExtends(Point.class) == 1;
    }

    public Point getSelectedPoint(Selection selection) {
        return selection.getItemExtends(Point.class, 1);
    }

    @Override
    public boolean needInput(Board b) {
        return true;
    }

    @Override
    public Input getInput(Board b) {
        return new InputFile(b.getContainer().getStorage()
                .getMainDrawingsFolder(), b.getContainer().getStorage()
                .getDefaultTemplateFolder(), InputFile.Layout.LIST);
    }

    @Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_OTHER, "Insert Drawing",
				"Import another existing drawing as a block.",
				"Select one point where the left bottom corner of the inserted block will be.",
				" and select the file from which you want to insert the block.");
	}

    @Override
    public void performSub(ContextPerform c) {
        Point to = getSelectedPoint(c.selection);
        insertDrawing(c, to);
    }

    protected void insertDrawing(ContextPerform c, Point to) {
        File drawing = ((InputFile) c.getInput()).getFile();
        Board board = c.container.getStorage().loadDrawing(drawing, null, false);
        // A drawing with no items, such as a template of layers only, has nothing to insert.
        if (board.getBoardItems().getItems().isEmpty()) {
            c.getViewAndWindow().messageToUser("The drawing has nothing to insert.");
            return;
        }
        for (Layer l : board.getLayerHandler().getLayers()) {
            // A loaded layer whose name is already taken here is not added, and the existing layer
            // of that name stays as it is.
            if (c.getBoard().getLayerHandler().isNameAvailable(l.getName())) {
                c.getBoard().getLayerHandler().getLayers().add(l);
            }
        }
        List<BoardItem> items = new ArrayList<BoardItem>();
        // The first select point of the first loaded item is moved onto the chosen point.
        Point from = board.getBoardItems().getItems().get(0)
                .getSelectPoints().get(0);
        // For example, from (2,3) and to (10,10) give a shift of (8,7), which is applied to every
        // movable item.
        Point moveRel = to.newSubtract(from);
        ContextPerform cTemp = new ContextPerform(c.container, board, null, c.getViewAndWindow(),
                c.getScreenItemFactory(), board.getLayerHandler(), 
                board.getBoardItems(), board.getSelection(), 1.0);
        for (BoardItem bi : board.getBoardItems().getItems()) {
            if (bi.canMove()) {
                items.add(bi.moveItem(moveRel, cTemp));
            } else {
                // Items that cannot move go into the block at their original coordinates.
                items.add(bi);
            }
        }
        Block block = new Block(items, new Point(1.0,0.0));
        c.addItem(block);
        c.boardItems.setRecreateScreenItemsFlag();
        c.selection.clear();
        // The selection is cleared first, so the block ends up as the only selected item.
        c.selection.select(block);
    }




}
