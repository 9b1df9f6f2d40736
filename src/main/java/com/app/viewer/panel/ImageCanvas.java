package com.app.viewer.panel;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImageCanvas extends Canvas {

    private Image image;
    // switch shared by the panels of this package; non-zero selects their alternate paths
    public static int mode;

    public ImageCanvas() {
    }


    public void setImage(Image img) {
        image = img;
        invalidate();
        repaint();
    }

    public Dimension getPreferredSize() {

        Dimension result = null;
        if (image == null)
            result = new Dimension(200, 200);
        else {
            int w = image.getWidth(this);
            int h = image.getHeight(this);
            result = new Dimension(w, h);
        }
        return result;
    }


    public void paint(Graphics g) {
        if (image != null)
            g.drawImage(image, 0, 0, this);
    }

}
