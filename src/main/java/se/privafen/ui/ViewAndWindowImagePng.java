/*
 * Renders a board into a square bitmap for icons. The constructor sizes the view from the given
 * bitmap, or from ICON_SIZE when there is none. initiateSurroundingSquareImage must be called
 * next: it creates the bitmap if needed, paints the background, attaches the canvas and fits the
 * window around the items. Buttons and selection marks are never drawn, the grid only when asked,
 * and messages go to the log instead of the screen.
 */
package se.privafen.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import se.privafen.ctrl.Container;
import se.privafen.what.Board;
import se.privafen.what.Dimension;

/**
 * Draws a drawing into a square bitmap, used for the drawings' icons.
 */
public class ViewAndWindowImagePng extends ViewAndWindowAndriod {

	public static final int ICON_SIZE = 128;
	private Bitmap bitmap;
	private boolean showGrid;

	/**
	 * @param bitmap a square bitmap to draw on, or null for a new one of ICON_SIZE
	 */
	public ViewAndWindowImagePng(Container container, Bitmap bitmap) {
		super(container, bitmap == null ? ICON_SIZE : bitmap.getWidth(), bitmap == null ? ICON_SIZE : bitmap.getHeight());
		this.bitmap = bitmap;
	}

	public ViewAndWindowImagePng initiateSurroundingSquareImage(Board board, double paddingPercent, boolean fillBackground, boolean showGrid) {
		if (bitmap == null) {
			// A bitmap is created only when none was passed in; a given bitmap is drawn over in
			// place.
			bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
		}
		this.showGrid = showGrid;
		Canvas canvas = new Canvas(bitmap);
		if (fillBackground) {
			canvas.drawColor(ColorPickerDialog.getAndroidIntRepresentation(getContainer().getInteractionSettings().getBackgroundColorBrush()));
		}
		setCanvas(canvas);
		// An empty board keeps the default window, since there is nothing to surround.
		if (board.getBoardItems().getTotalItemCount() > 0) {
			Dimension square = board.getBoardItems().getDimensionSurroundingAllItemsWithPadding(paddingPercent);
			// The padded box is expanded to the square's aspect of 1.0 before it becomes the
			// window.
			square.expandToFit(1.0);
			setBoardWindowDimension(square);
		}
		return this;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public boolean shouldButtonsBeDrawn() {
		return false;
	}

	@Override
	public boolean shouldSelectScreenItemsBeDrawn() {
		return false;
	}

	@Override
	public boolean shouldGridBeDrawn() {
		return showGrid;
	}

	@Override
	public void messageToUser(String string) {
		getContainer().log(string);
	}
}
