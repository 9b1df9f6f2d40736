package com.elrorio.util.gui.tools;

import com.elrorio.inet.Message;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class SelectableHeaderRenderer$Arrow implements Icon
{
    private final boolean descending;

    private final int size;

    public SelectableHeaderRenderer$Arrow(boolean descending, int size)
    {
        this.descending = descending;
        this.size = size;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        Color color = c == null ? Color.GRAY : c.getBackground();
        int dx = (int)(size / 2 * Math.pow(0.8, 0));
        int dy = descending ? dx : -dx;
        // Align icon (roughly) with font baseline.
        y = y + 5 * size / 6 + (descending ? -dy : 0);
        int shift = descending ? 1 : -1;
        g.translate(x, y);

        // Right diagonal.
        drawRightDiagonal(g,color, dx, dy, shift);



        // Left diagonal.
        drawLeftDiagonal(g, color, dx, dy, shift);

        // Horizontal line.
        drawHorizontal(g,color, dx);

        g.setColor(color);
        g.translate(-x, -y);

        if (UITools.singlePass!=0)
        {
            Message.enabled = !Message.enabled;
        }
    }

    public int getIconWidth()
    {
        return size;
    }

    public int getIconHeight()
    {
        return size;
    }

    private void drawHorizontal(Graphics g, Color color, int dx)
    {
        if (descending)
        {
            g.setColor(color.darker().darker());

            if (UITools.singlePass!=0)
            {
                g.setColor(color.brighter().brighter());
            }

        }
        else
        {
            g.setColor(color.brighter().brighter());
        }
        g.drawLine(dx, 0, 0, 0);
    }

    private void drawLeftDiagonal(Graphics g, Color color, int dx, int dy, int shift)
    {
        g.setColor(color.brighter());
        g.drawLine(dx / 2, dy, dx, 0);
        g.drawLine(dx / 2, dy + shift, dx, 0 + shift);
    }

    private void drawRightDiagonal(Graphics g, Color color, int dx, int dy, int shift)
    {
        g.setColor(color.darker());
        g.drawLine(dx / 2, dy, 0, 0);
        g.drawLine(dx / 2, dy + shift, 0, 0 + shift);
    }
}
