package com.elrorio;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import org.junit.Test;

public class BottomEtchedBorderTest {

    private static final int SHADOW = 0xFF0000FF;
    private static final int HIGHLIGHT = 0xFFFFFF00;
    private static final int BACKGROUND = 0xFF000000;

    private static BufferedImage paint(BottomEtchedBorder border) {
        BufferedImage image = new BufferedImage(10, 8, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(BACKGROUND, true));
        g.fillRect(0, 0, 10, 8);
        border.paintBorder(new JPanel(), g, 0, 2, 10, 6);
        g.dispose();
        return image;
    }

    @Test
    public void loweredDrawsShadowAboveHighlightOnTheBottomOnly() {
        BufferedImage image = paint(new BottomEtchedBorder(EtchedBorder.LOWERED, new Color(HIGHLIGHT), new Color(SHADOW)));

        // height 6 at y 2: lines at y 6 (shadow, up to width - 2) and y 7 (highlight, full width)
        assertEquals(SHADOW, image.getRGB(0, 6));
        assertEquals(SHADOW, image.getRGB(8, 6));
        assertEquals(BACKGROUND, image.getRGB(9, 6));
        assertEquals(HIGHLIGHT, image.getRGB(9, 7));
        for (int y = 0; y < 6; y++) {
            assertEquals(BACKGROUND, image.getRGB(0, y));
        }
    }

    @Test
    public void raisedSwapsTheColours() {
        BufferedImage image = paint(new BottomEtchedBorder(EtchedBorder.RAISED, new Color(HIGHLIGHT), new Color(SHADOW)));

        assertEquals(HIGHLIGHT, image.getRGB(3, 6));
        assertEquals(SHADOW, image.getRGB(3, 7));
    }

    @Test
    public void onlyTheBottomHasAnInset() {
        BottomEtchedBorder border = new BottomEtchedBorder();
        assertEquals(new Insets(0, 0, 2, 0), border.getBorderInsets(new JPanel()));
        Insets reused = new Insets(5, 5, 5, 5);
        assertEquals(new Insets(0, 0, 2, 0), border.getBorderInsets(new JPanel(), reused));
    }
}
