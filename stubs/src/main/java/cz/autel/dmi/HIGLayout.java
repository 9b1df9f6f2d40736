/*
 * Stand-in for the cz.autel.dmi grid layout, which no package registry serves: a small working
 * replacement with only the members that the project's screens call.
 */
package cz.autel.dmi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * A grid of rows and columns. A width or height above 0 is fixed in pixels; 0 takes the largest
 * preferred size of the components that stand alone in that column or row. Components placed past
 * the given rows or columns add preferred-size ones. Space beyond the preferred size goes to the
 * columns by their weights.
 */
public class HIGLayout implements LayoutManager2 {

    private final int[] widths;
    private final int[] heights;
    private final Map<Integer, Integer> columnWeights = new HashMap<Integer, Integer>();
    private final Map<Component, HIGConstraints> constraints = new HashMap<Component, HIGConstraints>();

    public HIGLayout(int[] widths, int[] heights) {
        this.widths = widths.clone();
        this.heights = heights.clone();
    }

    /** Column (1-based) takes a share of the extra width in proportion to weight. */
    public void setColumnWeight(int column, int weight) {
        columnWeights.put(column, weight);
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraint) {
        if (!(constraint instanceof HIGConstraints)) {
            throw new IllegalArgumentException("HIGConstraints expected: " + constraint);
        }
        constraints.put(comp, ((HIGConstraints) constraint).copy());
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        constraints.put(comp, new HIGConstraints());
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private int[] sizes(Container parent, boolean columns, boolean preferred) {
        int[] given = columns ? widths : heights;
        int count = given.length;
        for (Component c : parent.getComponents()) {
            HIGConstraints k = constraints.get(c);
            if (k != null) {
                count = Math.max(count, columns ? k.column + k.width - 1 : k.row + k.height - 1);
            }
        }
        int[] sizes = new int[count];
        for (int i = 0; i < count; i++) {
            sizes[i] = i < given.length ? Math.max(given[i], 0) : 0;
        }
        for (Component c : parent.getComponents()) {
            HIGConstraints k = constraints.get(c);
            if (k == null || !c.isVisible() || (columns ? k.width : k.height) != 1) {
                continue;
            }
            int i = (columns ? k.column : k.row) - 1;
            if (i < given.length && given[i] > 0) {
                continue;
            }
            Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
            sizes[i] = Math.max(sizes[i], columns ? d.width : d.height);
        }
        return sizes;
    }

    private Dimension size(Container parent, boolean preferred) {
        Insets in = parent.getInsets();
        return new Dimension(sum(sizes(parent, true, preferred)) + in.left + in.right,
                sum(sizes(parent, false, preferred)) + in.top + in.bottom);
    }

    private static int sum(int[] values) {
        int total = 0;
        for (int v : values) {
            total += v;
        }
        return total;
    }

    private static int[] offsets(int[] sizes, int start, int available, Map<Integer, Integer> weights) {
        int extra = available - sum(sizes);
        int totalWeight = 0;
        for (Map.Entry<Integer, Integer> e : weights.entrySet()) {
            if (e.getKey() >= 1 && e.getKey() <= sizes.length) {
                totalWeight += e.getValue();
            }
        }
        int[] offsets = new int[sizes.length + 1];
        offsets[0] = start;
        int given = 0;
        for (int i = 0; i < sizes.length; i++) {
            int size = sizes[i];
            Integer weight = weights.get(i + 1);
            if (extra > 0 && totalWeight > 0 && weight != null) {
                int share = extra * weight / totalWeight;
                given += weight;
                if (given == totalWeight) {
                    share = extra - (extra * (totalWeight - weight) / totalWeight);
                }
                size += share;
            }
            offsets[i + 1] = offsets[i] + size;
        }
        return offsets;
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int[] x = offsets(sizes(parent, true, true), in.left,
                    parent.getWidth() - in.left - in.right, columnWeights);
            int[] y = offsets(sizes(parent, false, true), in.top,
                    parent.getHeight() - in.top - in.bottom, new HashMap<Integer, Integer>());
            for (Component c : parent.getComponents()) {
                HIGConstraints k = constraints.get(c);
                if (k == null) {
                    continue;
                }
                int cellX = x[k.column - 1];
                int cellY = y[k.row - 1];
                int cellW = x[k.column - 1 + k.width] - cellX;
                int cellH = y[k.row - 1 + k.height] - cellY;
                Dimension p = c.getPreferredSize();
                String a = k.alignment;
                int w = Math.min(p.width, cellW);
                int h = Math.min(p.height, cellH);
                int cx = align(a.indexOf('l') >= 0, a.indexOf('r') >= 0, cellX, cellW, w);
                int cy = align(a.indexOf('t') >= 0, a.indexOf('b') >= 0, cellY, cellH, h);
                if (a.indexOf('l') >= 0 && a.indexOf('r') >= 0) {
                    w = cellW;
                }
                if (a.indexOf('t') >= 0 && a.indexOf('b') >= 0) {
                    h = cellH;
                }
                c.setBounds(cx, cy, w, h);
            }
        }
    }

    private static int align(boolean start, boolean end, int cell, int cellSize, int size) {
        if (start) {
            return cell;
        }
        if (end) {
            return cell + cellSize - size;
        }
        return cell + (cellSize - size) / 2;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
