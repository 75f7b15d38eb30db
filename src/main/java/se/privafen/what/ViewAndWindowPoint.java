/*
 * Pairs a screen coordinate with the view it came from, so that it can be turned into a board
 * point through that view's conversion methods.
 */
package se.privafen.what;

import se.privafen.ctrl.ViewAndWindow;

public class ViewAndWindowPoint
{
    private ViewAndWindow view;
    private float x, y;

    public ViewAndWindowPoint(ViewAndWindow view, float x, float y)
    {
        this.view = view;
        this.x = x;
        this.y = y;
    }
    
    public Point getBoardPoint()
    {
        // The board point is computed on each call from the stored view and is not kept.
        return new Point(view.convertToBoardX(x), view.convertToBoardY(y));
    }
    
    public float x()
    {
        return x;
    }
    
    public float y()
    {
        return y;
    }
    
    public ViewAndWindow getWindow()
    {
        return this.view;
    }
}
