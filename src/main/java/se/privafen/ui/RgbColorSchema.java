/*
 * Supplies the fixed colours used for drawing the board and its action buttons. Most getters build
 * a new RgbColor on each call, while some return shared RgbColor constants. RgbColor has only
 * final fields, so sharing them changes nothing, but callers must compare colours with same, not
 * ==.
 */
package se.privafen.ui;

/**
 * Color schema for the board.
 */
public class RgbColorSchema {

	public RgbColorSchema() {
	}
	
	public RgbColor getButtonBackground() {
		return RgbColor.newBrushHex("262626").newBrush(0.8);
	}
	
	public RgbColor getActionCancel() {
		return RgbColor.newBrushHex("990099");
	}
	
	public RgbColor getActionNew() {
		return RgbColor.newBrushHex("025AF2");
	}
	
	public RgbColor getActionAlter() {
		return RgbColor.newBrushHex("1B61DA");
	}

	public RgbColor getActionMove() {
		return RgbColor.newBrushHex("3F6AB5");
	}
	
	public RgbColor getActionUndoRedo() {
		return RgbColor.newBrushHex("647490");
	}
	
	public RgbColor getActionBlock() {
		// Delegates so block actions always use the same colour as new actions; getSelectedItem
		// does the same with the selected point.
		return getActionNew();
	}
	
	public RgbColor getActionDistance() {
		return RgbColor.newBrushHex("15AC5F");
	}
	
	public RgbColor getActionDelete() {
		return RgbColor.newBrushHex("D221F7");
	}
	
	public RgbColor getActionImport() {
		return RgbColor.newBrushHex("D9630F");
	}
	
	public RgbColor getSupportLine() {
		return RgbColor.CYAN;
	}
	
	public RgbColor getHelpText() {
		return RgbColor.WHITE;
	}
	
	public RgbColor getHelpTextBackground() {
		return RgbColor.BLACK.newBrush(0.9);
	}
	
	public RgbColor getActionButtonText() {
		return RgbColor.WHITE;
	}
	
	public RgbColor getActionButtonDown() {
		return RgbColor.ORANGE;
	}
	
	public RgbColor getUnSelectedPoint() {
		return RgbColor.CYAN;
	}
	
	public RgbColor getSelectedPoint() {
		return new RgbColor(1.0, 1.0, 0.0);
	}
	
	public RgbColor getSelectedItem() {
		return getSelectedPoint();
	}

	public RgbColor getBoardBackground() {
		// Fully transparent and flagged for inversion at export, like the grid below.
		return new RgbColor(0.0, 0.0, 0.0, 0.0, true);
	}
	
	public RgbColor getGrid() {
		return new RgbColor(0.5, 0.5, 0.5, 0.8, true);
	}

	public RgbColor getActionMenu() {
		return RgbColor.YELLOW_DARK;
	}
}
