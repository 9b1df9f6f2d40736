package com.app.viewer.panel;

import app.content.ContentLoader;
import app.content.ContentSource;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePanel extends Panel implements ContentLoader {

    private Image image;
    private ContentSource source;
    private boolean ready = false;
    private ImageCanvas canvas;

    public ImagePanel() {
        canvas = new ImageCanvas();
        add(canvas);
    }

    public void load(String contentType, ContentSource src)
            throws IOException {

        source = src;
        readImage(source.getInputStream());
    }

    private void readImage(InputStream in)
            throws IOException {

        int byteswrit;

        MediaTracker tracker = new MediaTracker(this);

        byte[] bytes = new byte[1024];

        ByteArrayOutputStream bytearr = new ByteArrayOutputStream();

        do {
            byteswrit = in.read(bytes);

            if (byteswrit > 0)
                bytearr.write(bytes, 0, byteswrit);
            else
                break;
        }
        while (true);

        in.close();

        int status = 0;

        image = getToolkit().createImage(bytearr.toByteArray());
        tracker.addImage(image, 0);

        try {
            tracker.waitForID(0);
            tracker.waitForAll();
            status = tracker.statusID(0, true);

            if (ImageCanvas.mode==0)
            if (status != MediaTracker.COMPLETE)
                {
                System.out.println(
                    decodeString("")
                    +tracker.getErrorsID(0));
                }
        }
        catch (InterruptedException ie) {

            throw new IOException(
                decodeString(""));
        }

        if (ImageCanvas.mode==0) {
            canvas.setImage(image);
            status = ready ? 1 : 0;
        }

        if (status != 0) {
            System.out.println(
            	decodeString(""));
        }
    }

    public void addNotify() {

        super.addNotify();
        invalidate();
        validate();
        this.doLayout();
    }

    public Dimension getPreferredSize() {
        return canvas.getPreferredSize();
    }
    private static String decodeString( String str ) {
        char[] decBuf = str.toCharArray();
        for(int i=0; i<decBuf.length; i++)
            decBuf[i] = (char)(decBuf[i] ^ ((i%5)==0?103:
                                            ((i%5)==1?58:
                                            ((i%5)==2?62:
                                            ((i%5)==3?52:25)))));
        return new String( decBuf );
    }
}
