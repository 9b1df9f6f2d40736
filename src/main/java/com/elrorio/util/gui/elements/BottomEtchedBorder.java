package com.elrorio.util.gui.elements;

import com.elrorio.util.Flags;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.EtchedBorder;

/**
 * Supports etched edges on the bottom side of a component.
 */
public class BottomEtchedBorder extends EtchedBorder {
    public static int paintCount;

    public BottomEtchedBorder() {
    }

    public BottomEtchedBorder(int etchType) {
        super(etchType);
    }

    public BottomEtchedBorder(Color highlight, Color shadow) {
        super(highlight, shadow);
    }

    public BottomEtchedBorder(int etchType, Color highlight, Color shadow) {
        super(etchType, highlight, shadow);
    }

    @Override
    public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
        int count = paintCount;
        graphics.translate(x, y);
        graphics.setColor(etchType == LOWERED ? getShadowColor(component) : getHighlightColor(component));
        graphics.drawLine(0, height - 2, width - 2, height - 2);
        graphics.setColor(etchType == LOWERED ? getHighlightColor(component) : getShadowColor(component));
        graphics.drawLine(0, height - 1, width - 1, height - 1);
        graphics.translate(-x, -y);
        if (Flags.mode != 0) {
            count++;
            paintCount = count;
        }
    }

    @Override
    public Insets getBorderInsets(Component component) {
        return new Insets(0, 0, 2, 0);
    }

    @Override
    public Insets getBorderInsets(Component component, Insets insets) {
        insets.left = insets.top = insets.right = 0;
        insets.bottom = 2;
        return insets;
    }
}
