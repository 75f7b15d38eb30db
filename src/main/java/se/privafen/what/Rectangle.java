/*
 * Mutable axis-aligned rectangle stored as a top-left corner plus a width and height, with a
 * strict inside test and centre getters.
 */
package se.privafen.what;

import se.privafen.ui.FieldsToStringAbstract;

public class Rectangle extends FieldsToStringAbstract {

    private float leftUpX;
    private float leftUpY;
    private float width;
    private float height;

    public Rectangle(float leftUpX, float leftUpY, float width, float height) {
        this.leftUpX = leftUpX;
        this.leftUpY = leftUpY;
        this.width = width;
        this.height = height;
    }

    public float getLeftUpX() {
        return leftUpX;
    }

    public void setLeftUpX(float leftUpX) {
        this.leftUpX = leftUpX;
    }

    public float getLeftUpY() {
        return leftUpY;
    }

    public void setLeftUpY(float leftUpY) {
        this.leftUpY = leftUpY;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * The strict comparisons exclude the border. Example: for corner (0,0) and size 10x5, the
     * point (10,2) is outside while (9.9,2) is inside. A negative width or height puts every point
     * outside.
     */
    public boolean isPointWithin(ViewAndWindowPoint p) {
        return leftUpX < p.x() && p.x() < leftUpX + width && leftUpY < p.y() && p.y() < leftUpY + height;
    }

    public float getCenterY() {
        return leftUpY + height / 2.0f;
    }

    public float getCenterX() {
        return leftUpX + width / 2.0f;
    }

}
