/*
 * Holds the ordered list of selected board items, per-item time stamps of the last select or
 * unselect, and a growing list of non-point items whose selection changed. Points are matched by
 * position within tolerance, and their stamps are keyed by getXYId; other items are keyed by
 * toString. Stamps are pruned each time one is saved.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.privafen.ctrl.Container;
import se.privafen.how.Tools;

public class Selection {

    public static final long REMEMBER_ITEM_TO_TIME = 5000;

    private Container container;
    private List<BoardItem> items;
    private Map<String, Long> itemToTime;
    /**
     * Items are only ever appended here, and getResetScreenItems returns the live list.
     */
    private List<BoardItem> resetScreenItems;

    public Selection(Container container){
        this.container=container;
        items=new ArrayList<BoardItem>();
        itemToTime=new HashMap<String, Long>();
        resetScreenItems=new ArrayList<BoardItem>();
    }

    public Selection(Container container,BoardItem item){
        this(container);
        select(item);
    }

    public List<BoardItem> getResetScreenItems() {
        return resetScreenItems;
    }


    public interface ValidCount {
        public boolean shouldCount(BoardItem boardItem);
    }

    public int getCount(ValidCount validCount) {
        int count = 0;
        for (BoardItem item : items) {
            if (validCount.shouldCount(item)) count++;
        }
        return count;
    }

    /**
     * Matches the exact class, so subclasses are not counted; getCountExtends counts them.
     */
    public int getCountEquals(final Class toCount) {
        return getCount(new ValidCount() {
            @Override
            public boolean shouldCount(BoardItem item) {
                return item.getClass().equals(toCount);
            }
        });
    }

    public int getCountExtends(final Class toCount) {
        return getCount(new ValidCount() {
            @Override
            public boolean shouldCount(BoardItem item) {
                return toCount.isAssignableFrom(item.getClass());
            }
        });
    }

    /**
     * pickCount is 1-based among matching items; a value of 0, a negative value, or one past the
     * last match returns null.
     */
    public BoardItem getItem(ValidCount validCount, int pickCount) {
        int c = 0;
        for (BoardItem item : items) {
            if (!validCount.shouldCount(item)) continue;
            c++;
            if (c == pickCount) return item;
        }
        return null;
    }

    public <T extends BoardItem> T getItemEquals(final Class<T> toPick, int pickCount) {
        return toPick.cast(getItem(new ValidCount() {
            @Override
            public boolean shouldCount(BoardItem item) {
                return item.getClass().equals(toPick);
            }
        }, pickCount));
    }

    public <T extends BoardItem> T getItemExtends(final Class<T> toPick, int pickCount) {
        return toPick.cast(getItem(new ValidCount() {
            @Override
            public boolean shouldCount(BoardItem item) {
                return toPick.isAssignableFrom(item.getClass());
            }
        }, pickCount));
    }


    public boolean isSelected(BoardItem selected) {
        int i = getIndex(selected);
        return i >= 0;
    }

    /**
     * Unselecting also stamps the time, so the age is measured from the last select or unselect.
     */
    public void unselect(BoardItem boardItem) {
        int i = getIndex(boardItem);
        if (i >= 0) {
            saveTime(boardItem);
            items.remove(i);
            addResetScreenItem(boardItem);
        }
    }

    /**
     * Leaves stamps untouched, so the age stays as it was, or Long.MAX_VALUE if the item has none.
     */
    public void selectWithOutTimeStamp(BoardItem item) {
        if (getIndex(item) < 0) {
            items.add(item);
            addResetScreenItem(item);
        }
    }

    private void addResetScreenItem(BoardItem boardItem) {
        if (!(boardItem instanceof Point)) resetScreenItems.add(boardItem);
    }

    public void select(BoardItem item) {
        if (getIndex(item) < 0) {
            saveTime(item);
            items.add(item);
            addResetScreenItem(item);
        }
    }

    /**
     * Prunes stamps older than current minus 5000. Example: at 12000, a stamp of 6999 is removed
     * and one of 7000 is kept. The keys are collected first because removing while iterating
     * entrySet can throw ConcurrentModificationException. Pruning happens only here, so an entry
     * can outlive five seconds between saves.
     */
    private void saveTime(BoardItem item) {

        long current = container.getCurrentTimeMillis();
        if (item instanceof Point) {
            itemToTime.put(((Point)item).getXYId(), current);
        } else {
            itemToTime.put(item.toString(), current);
        }

        // Forget time stamps that are older than REMEMBER_ITEM_TO_TIME
        long removeIfAfter = current-REMEMBER_ITEM_TO_TIME;
        ArrayList<String> keysToRemove=new ArrayList<String>();
        for(Map.Entry<String,Long>entry:itemToTime.entrySet()){
           if (entry.getValue()<removeIfAfter)keysToRemove.add(entry.getKey());
        }
        for (String key:keysToRemove){
            itemToTime.remove(key);
        }
    }

    public long getMillisSecondsSinceSelected(BoardItem item) {
        Long millis;
        if (item instanceof Point) {
            millis = itemToTime.get(((Point) item).getXYId());
        } else {
            millis = itemToTime.get(item.toString());
        }
        return millis == null ? Long.MAX_VALUE : container.getCurrentTimeMillis() - millis;
    }

    /**
     * A Point is found through Tools.same, so another instance at the same position counts as
     * selected; other items are found with equals.
     */
    public int getIndex(BoardItem item) {
        if (item instanceof Point) {
            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i) instanceof Point) {
                    if (Tools.same((Point) items.get(i), (Point) item)) return i;
                }
            }
            return -1;
        }

        return items.indexOf(item);
    }

    /**
     * This is the live list, so changes made through it bypass the time stamps and reset items;
     * cloneSelection relies on it.
     */
    public List<BoardItem> getSelectedBoardItems() {
        return items;
    }

    /**
     * Throws on an empty selection, whereas getLastSelection returns null.
     */
    public BoardItem getFirstSelection() {
        return items.get(0);
    }

    public BoardItem getLastSelection() {
        return items.size() == 0 ? null : items.get(items.size() - 1);
    }

    public int getCountItems() {
        return items.size();
    }

    public int getCountItemsExcludingPoints() {
        return getCountItems() - getCountEquals(Point.class);
    }

    /**
     * Copies only the item list; the items themselves are shared, and the stamps and reset items
     * start empty.
     */
    public Selection cloneSelection() {
        Selection s = new Selection(container);
        s.getSelectedBoardItems().addAll(getSelectedBoardItems());
        return s;
    }

    public void clear(){
        for(BoardItem boardItem:items){
            addResetScreenItem(boardItem);
        }
        items.clear();
        itemToTime.clear();
    }

    /**
     * Averages the select points of the non-point items, skipping selected Points. Example: Texts
     * anchored at (2,4) and (4,0) give (3,2). With no non-point item the result is 0/0, which is
     * NaN, so the constructor throws.
     */
    public Point getCenterPointOfItems(){
        double sx=0;
        double sy=0;
        int pc=0;
        for(BoardItem item:getSelectedBoardItems()){
            if (item instanceof Point){
            }else{
                for(Point p:item.getSelectPoints()){
                    sx+=p.x();
                    sy+=p.y();
                    pc++;
                }
            }
        }
        return new Point(sx/pc,sy/pc);
    }

    /**
     * Starts from a zero-size box at the centre and lets each item grow it.
     */
    public Dimension getDimensionSelectionFitsWithin() {
        Point cp=getCenterPointOfItems();
        Dimension dim = new Dimension(cp.x(), cp.y(), cp.x(), cp.y());
        for (BoardItem item : getSelectedBoardItems()) {
            item.expandBoardToFit(dim);
        }
        return dim;
    }

}
