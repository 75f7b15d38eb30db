/*
 * Deletes the selected items and can then tidy up the lines left behind. performSub removes each
 * selected item, clears the selection, and selects the origin if the board is left empty. When
 * automatic split and join is on, it first joins pairs of parallel lines. Each pair must meet end
 * to end at a point that no other select point shares, and both lines must be on layers with the
 * same name. The join runs as repeated passes, each merging one pair.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.privafen.PrivafenException;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionDelete extends Action {

    public ActionDelete(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Delete";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Points cannot be deleted, so any selected point blocks the whole action; an empty
        // selection blocks it too.
        if (selection.getCountItems() != 0) {
            for (BoardItem boardItem : selection.getSelectedBoardItems()) {
                if (boardItem instanceof Point) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this,
                hf.CAT_OTHER,
                "Delete Items",
                "Delete one or more items.",
                "Select one or more items. No point may be selected."
        );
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
    public void performSub(ContextPerform context) {
        List<BoardItem> itemsRemoved = new ArrayList<BoardItem>();
        for (BoardItem boardItem : context.selection.getSelectedBoardItems()) {
            // Only items that removeItem reports as removed are gathered into itemsRemoved.
            if (context.boardItems.removeItem(boardItem)) {
                itemsRemoved.add(boardItem);
            }
        }
        // The join runs after the removals, so lines once split at a now-deleted item can become
        // whole again.
        if (context.getInteractionSettings().getUseAutomaticSplitAndJoin()) {
            joinConnectedParallelLines(context.boardItems);
        }
        // Clearing comes first so that, on an empty board, the origin point is left as the only
        // selection.
        context.selection.clear();
        if (context.boardItems.getTotalItemCount() == 0) {
            // an empty board gets the origin point selected
            context.selection.select(new Point(0.0, 0.0));
        }
    }

    private void joinConnectedParallelLines(BoardItems boardItems) {
        // Counts, for each point id, how many times it appears among the select points of all
        // remaining items. The join later uses this count to find ends shared by exactly two
        // points.
        Map<String, Integer> pointIdToCount = new HashMap<String, Integer>();
        for (BoardItem boardItem : boardItems.getItems()) {
            if (boardItem instanceof Point) {
                // Points are never stored as board items here, so meeting one is treated as an
                // error.
                throw new PrivafenException("not possible");
            }
            else {
                for (Point p : boardItem.getSelectPoints()) {
                    Integer pc = pointIdToCount.get(p.getXYId());
                    if (pc == null) {
                        pc = 0;
                    }
                    pc++;
                    pointIdToCount.put(p.getXYId(), pc);
                }
            }
        }


        // Each pass merges at most one pair and changes the item list, so the scan restarts until
        // a pass finds nothing to join.
        while (true) {
            boolean b = joinConnectedParallelLinesHelp(boardItems, pointIdToCount);
            if (!b) break;
        }

    }
    
    /**
     * Tries every ordered pair of distinct, unlocked lines and merges the first parallel pair that
     * shares an endpoint. It returns true after one merge, or false when no pair qualifies.
     */
    private boolean joinConnectedParallelLinesHelp(BoardItems boardItems, Map<String, Integer> pointIdToCount) {

        List<BoardItem> items = boardItems.getItems();
        for (int i = 0; i < items.size(); i++) {
            for (int k = 0; k < items.size(); k++) {
                if (i != k) {
                    if (items.get(i).isLocked() || items.get(k).isLocked()) continue;
                    if (items.get(i) instanceof Line && items.get(k) instanceof Line) {
                        Line l1 = (Line)items.get(i);
                        Line l2 = (Line)items.get(k);
                        Point p1 = null;
                        Point p2 = null;
                        Point pr = null;
                        // The four tests look at each pairing of endpoints. If several match, the
                        // last matching test decides pr, p1 and p2.
                        if (l1.isParallel(l2)) {
                            if (l1.getP0().getXYId().equals(l2.getP0().getXYId())) {
                                pr = l1.getP0();
                                p1 = l1.getP1();
                                p2 = l2.getP1();
                            }
                            if (l1.getP0().getXYId().equals(l2.getP1().getXYId())) {
                                pr = l1.getP0();
                                p1 = l1.getP1();
                                p2 = l2.getP0();
                            }
                            // Example: l1 from (0,0) to (1,0) and l2 from (1,0) to (3,0) share
                            // (1,0). This gives pr=(1,0), p1=(0,0) and p2=(3,0), and the merged
                            // line runs from (0,0) to (3,0).
                            if (l1.getP1().getXYId().equals(l2.getP0().getXYId())) {
                                pr = l1.getP1();
                                p1 = l1.getP0();
                                p2 = l2.getP1();
                            }
                            if (l1.getP1().getXYId().equals(l2.getP1().getXYId())) {
                                pr = l1.getP1();
                                p1 = l1.getP0();
                                p2 = l2.getP0();
                            }
                        }
                        if (p1 != null) {
                            // A count other than 2 means another select point sits at the shared
                            // point, so the lines are left apart.
                            if (pointIdToCount.get(pr.getXYId()) == 2
                                && l1.getLayer().getName().equals(l2.getLayer().getName())) { // not if ending inside lines
                                items.remove(l1);
                                items.remove(l2);
                                // The merged line takes l1's layer and is built with l1 passed as
                                // its last argument.
                                Line l3 = l1.newLine(p1, p2, l1.getLayer(), l1);
                                items.add(l3);
                                return true;
                            }
                        }
                    }
                }
            }
            
        }
        return false;
    }
}
