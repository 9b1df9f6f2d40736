// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon drawn with a number on a tile at its lower right corner (the number of branches of a
 * branch component, for instance).
 */
public class TileIcon implements Icon {
	private final Icon _icon;
	private final int _count;
	private final boolean _showOne;

	/**
	 * @param icon the icon drawn under the tile
	 * @param count the number on the tile
	 * @param showOne whether a count of 1 is drawn too (else only other counts are)
	 */
	public TileIcon(Icon icon, int count, boolean showOne) {
		_icon = icon;
		_count = count;
		_showOne = showOne;
	}

	public int getIconWidth() {
		return _icon == null ? 16 : _icon.getIconWidth();
	}

	public int getIconHeight() {
		return _icon == null ? 16 : _icon.getIconHeight();
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (_icon != null) {
			_icon.paintIcon(c, g, x, y);
		}
		if (_count == 1 && !_showOne) {
			return;
		}
		String text = Integer.toString(_count);
		Graphics g2 = g.create();
		try {
			g2.setFont(g2.getFont().deriveFont(Font.BOLD, 9f));
			FontMetrics fm = g2.getFontMetrics();
			int w = fm.stringWidth(text) + 4;
			int h = fm.getAscent() + 2;
			int tx = x + getIconWidth() - w;
			int ty = y + getIconHeight() - h;
			g2.setColor(Color.WHITE);
			g2.fillRect(tx, ty, w, h);
			g2.setColor(Color.DARK_GRAY);
			g2.drawRect(tx, ty, w - 1, h - 1);
			g2.setColor(Color.BLACK);
			g2.drawString(text, tx + 2, ty + fm.getAscent());
		} finally {
			g2.dispose();
		}
	}
}
