/*
 * Wraps another header renderer and decorates its output. Every header cell is rendered by the
 * delegate, and the column marked as selected then gets a lowered bevel border while the others
 * get the look-and-feel's header cell border. The preferred size measured before the border swap
 * is put back, so moving the selection does not resize the header. The nested Arrow icon paints a
 * small shaded triangle pointing up or down.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class SelectableHeaderRenderer extends DefaultTableCellRenderer
{
    /**
     * Renderer that produces every header cell; this class only replaces the border of the
     * component it returns.
     */
    private final TableCellRenderer defaultRenderer;
    /**
     * Compared with the view column index of each render call, so a new value shows on the next
     * repaint; a value matching no column, such as -1, leaves every header with the normal border.
     */
    private int selectedColumn;
    private boolean descending;

    public SelectableHeaderRenderer(TableCellRenderer defaultRenderer, int selectedColumn)
    {
        Assert.notNull(defaultRenderer);
        this.defaultRenderer = defaultRenderer;
        setSelectedColumn(selectedColumn);
    }

    public void setSelectedColumn(int selectedColumn)
    {
        this.selectedColumn = selectedColumn;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component component = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Components that are not JComponents cannot take a border and are returned unchanged.
        if (component instanceof JComponent)
        {
            JComponent jc = (JComponent) component;
            // Measured before the border is replaced and restored afterwards, so the bevel and the
            // look-and-feel border give the cell the same preferred size.
            Dimension d = component.getPreferredSize();
            if (selectedColumn == column)
            {
                jc.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.LIGHT_GRAY, Color.DARK_GRAY));
            }
            else
            {
                jc.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            }
            jc.setPreferredSize(d);
        }
        return component;
    }

    private Icon getHeaderRendererIcon(int column)
    {
        return null;
    }

    /**
     * Triangle icon reported as size by size pixels, drawn in brighter and darker shades of the
     * host component's background to look embossed; descending puts the apex below the horizontal
     * edge, otherwise above it.
     */
    private static class Arrow implements Icon
    {
        private final boolean descending;
        private final int size;

        public Arrow(boolean descending, int size)
        {
            this.descending = descending;
            this.size = size;
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            Color bg = c == null ? Color.GRAY : c.getBackground();

            // Equals size / 2 with integer division, e.g. 6 for size 12, which is the width of the
            // triangle; dy then puts the apex that far below the edge when descending and above it
            // otherwise.
            int dx = (int) (size / 2 * Math.pow(0.8, 0));
            int dy = descending ? dx : -dx;
            // Align icon (roughly) with font baseline.
            y = y + 5 * size / 6 + (descending ? -dy : 0);
            // Each diagonal is drawn twice, the second line one pixel nearer the apex, which
            // thickens the edge.
            int shift = descending ? 1 : -1;
            // Drawing uses coordinates relative to the icon origin from here on; for size 12 the
            // origin sits 4 pixels down when descending and 10 when ascending; the translate back
            // at the end restores the Graphics for the caller.
            g.translate(x, y);

            // Right diagonal.
            drawRightDiagonal(g, bg, dx, dy, shift);

            // Left diagonal.
            drawLeftDiagonal(g, bg, dx, dy, shift);

            // Horizontal bottom.
            drawHorizontal(g, bg, dx);

            g.setColor(bg);
            g.translate(-x, -y);
        }

        public int getIconWidth()
        {
            return size;
        }

        public int getIconHeight()
        {
            return size;
        }

        private void drawHorizontal(Graphics g, Color bg, int dx)
        {
            if (descending) {g.setColor(bg.darker().darker());}
            else            {g.setColor(bg.brighter().brighter());}
            g.drawLine(dx, 0, 0, 0);
        }

        private void drawLeftDiagonal(Graphics g, Color bg, int dx, int dy, int shift)
        {
            g.setColor(bg.brighter());
            g.drawLine(dx / 2, dy, dx, 0);
            g.drawLine(dx / 2, dy + shift, dx, 0 + shift);
        }

        private void drawRightDiagonal(Graphics g, Color bg, int dx, int dy, int shift)
        {
            g.setColor(bg.darker());
            g.drawLine(dx / 2, dy, 0, 0);
            g.drawLine(dx / 2, dy + shift, 0, 0 + shift);
        }
    }
}
