/*
 * Stand-in for the Jimi image library's entry class, which the flow library's image converter
 * (046 ImageConverterComponent) calls to read an image and to write it in another format. No package
 * registry serves Jimi; the two calls hand on to the JDK's javax.imageio.
 */
package com.sun.jimi.core;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

public class Jimi {

    public static Image getImage(InputStream in) throws IOException {
        Image image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("unknown image format");
        }
        return image;
    }

    public static void putImage(String mimeType, Image image, OutputStream out) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByMIMEType(mimeType);
        if (!writers.hasNext()) {
            throw new IOException("no writer for " + mimeType);
        }
        ImageWriter writer = writers.next();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.write(toBufferedImage(image, !"image/png".equals(mimeType)));
        } finally {
            writer.dispose();
        }
    }

    // JPEG has no alpha; a scaled or toolkit image is drawn into a buffer once it has loaded
    private static BufferedImage toBufferedImage(Image image, boolean opaque) {
        int type = opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
        if (image instanceof BufferedImage && ((BufferedImage) image).getType() == type) {
            return (BufferedImage) image;
        }
        image = new ImageIcon(image).getImage();
        BufferedImage buffer = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        Graphics2D g = buffer.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return buffer;
    }
}
