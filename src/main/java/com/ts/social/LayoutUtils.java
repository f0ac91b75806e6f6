package com.ts.social;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Layout parameters for views built in code: each Layout sets its width and height on a view as
 * the kind of LayoutParams that the view's parent takes.
 */
public class LayoutUtils {

	public enum Layout {
		WidthFill_HeightFill(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
		WidthFill_HeightWrap(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
		WidthWrap_HeightWrap(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		final int width, height;

		Layout(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public void applyLinearLayoutParams(View view) {
			view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		}

		public void applyViewGroupParams(View view) {
			view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		}

		public void applyTableRowParams(View view) {
			view.setLayoutParams(new TableRow.LayoutParams(width, height));
		}

		public void applyTableLayoutParams(View view) {
			view.setLayoutParams(new TableLayout.LayoutParams(width, height));
		}
	}
}
