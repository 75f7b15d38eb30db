/*
 * Three fixed width and height pairs, each able to set itself on a view as LinearLayout,
 * TableLayout or TableRow parameters. The caller picks the method that matches the view's parent,
 * because a parent expects its own params class.
 */
package se.privafen.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Width and height pairs for views built in code, applied as the layout parameters their parent
 * expects.
 */
public class LayoutUtils {

	public enum Layout {
		WidthFill_HeightFill(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
		WidthFill_HeightWrap(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
		WidthWrap_HeightWrap(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		private final int width;
		private final int height;

		Layout(int width, int height) {
			this.width = width;
			this.height = height;
		}

		/**
		 * Each call makes new params, which replace any the view already had.
		 */
		public void applyLinearLayoutParams(View view) {
			view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		}

		public void applyTableLayoutParams(View view) {
			view.setLayoutParams(new TableLayout.LayoutParams(width, height));
		}

		public void applyTableRowParams(View view) {
			view.setLayoutParams(new TableRow.LayoutParams(width, height));
		}
	}
}
