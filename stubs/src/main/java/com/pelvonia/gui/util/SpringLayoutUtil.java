// Stand-in for the flow builder host program (its GUI library), which no part holds.
package com.pelvonia.gui.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Helpers that lay out components with a SpringLayout.
 */
public class SpringLayoutUtil {
	private SpringLayoutUtil() {
	}

	/**
	 * Lays out the components in one row, left to right. The row starts left pixels right of
	 * west (of its west edge when west is the parent, else of its east edge) and top pixels below
	 * north (below its north edge when north is the parent, else below its south edge); gap
	 * pixels stand between neighbours. The parent's east edge is kept left pixels right of the
	 * widest of its rows, so that its preferred width holds them.
	 */
	public static void makeLine(SpringLayout layout, Container parent, Component west, Component north,
			Component[] components, int left, int top, int gap) {
		String westEdge = (west == parent) ? SpringLayout.WEST : SpringLayout.EAST;
		String northEdge = (north == parent) ? SpringLayout.NORTH : SpringLayout.SOUTH;
		Component previous = null;
		for (Component c : components) {
			if (previous == null) {
				layout.putConstraint(SpringLayout.WEST, c, left, westEdge, west);
			} else {
				layout.putConstraint(SpringLayout.WEST, c, gap, SpringLayout.EAST, previous);
			}
			layout.putConstraint(SpringLayout.NORTH, c, top, northEdge, north);
			previous = c;
		}
		if (previous != null && parent instanceof JComponent) {
			JComponent p = (JComponent) parent;
			Spring rowEast = Spring.sum(layout.getConstraint(SpringLayout.EAST, previous), Spring.constant(left));
			Object widest = p.getClientProperty(EAST_KEY);
			Spring east = (widest instanceof Spring) ? Spring.max((Spring) widest, rowEast) : rowEast;
			p.putClientProperty(EAST_KEY, east);
			layout.getConstraints(parent).setConstraint(SpringLayout.EAST, east);
		}
	}

	private static final String EAST_KEY = SpringLayoutUtil.class.getName() + ".east";
}
