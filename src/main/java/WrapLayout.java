import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/** A FlowLayout whose preferred size has as many rows as its components need to fit the width they are given. */
public class WrapLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			// the parent gives the panel its width: read it there, before the panel itself is resized
			Container parent = target.getParent();
			Insets insets = target.getInsets();
			int available = parent == null ? target.getWidth() : parent.getWidth() - parent.getInsets().left - parent.getInsets().right;
			int maxWidth = available - insets.left - insets.right - 2 * getHgap();
			// Before the first layout the width is 0, so everything is laid out in one row.
			if (maxWidth <= 0) maxWidth = Integer.MAX_VALUE;
			int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
			for (Component component : target.getComponents()) {
				if (!component.isVisible()) continue;
				Dimension size = component.getPreferredSize();
				// The first component of a row never wraps, even if it is wider than maxWidth.
				// With maxWidth 100 and hgap 5, widths 60 and 50 need 115, so the second one
				// wraps.
				if (rowWidth > 0 && rowWidth + getHgap() + size.width > maxWidth) {
					width = Math.max(width, rowWidth);
					height += rowHeight + getVgap();
					rowWidth = 0;
					rowHeight = 0;
				}
				rowWidth += (rowWidth > 0 ? getHgap() : 0) + size.width;
				rowHeight = Math.max(rowHeight, size.height);
			}
			width = Math.max(width, rowWidth);
			height += rowHeight;
			return new Dimension(width + insets.left + insets.right + 2 * getHgap(), height + insets.top + insets.bottom + 2 * getVgap());
		}
	}
}
