package com.app.viewer.panel;

import app.content.ContentLoader;
import app.content.ContentSource;

import com.elrorio.inet.dns.record.DnsRecord;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ReadOnlyTextPanel extends Panel implements ContentLoader {

    private TextArea textArea;
    private File file;
    private String text;
    private ContentSource source;
    private boolean ready = false;

    public ReadOnlyTextPanel() {
        super();
        this.setLayout(new GridLayout(1, 1));
        textArea = new TextArea("", 24, 80,
                                        TextArea.SCROLLBARS_VERTICAL_ONLY);
        textArea.setEditable(false);
        add(textArea);
        if (DnsRecord.mode != 0) {
            ImageCanvas.mode++;
        }
    }

    public void load(String contentType, ContentSource src)
        throws IOException {

        source = src;
        readStream(source.getInputStream());
    }

    public void readStream(InputStream is)
        throws IOException {
        int byteswrit;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        do {
            byteswrit = is.read(bytes);
            if (byteswrit > 0) {
                out.write(bytes, 0, byteswrit);
            } else {
                break;
            }
        } while (true);
        is.close();
        text = out.toString();
        textArea.setText(text);
    }

    public void addNotify() {
        super.addNotify();
        invalidate();
    }

    public Dimension getPreferredSize() {
        return textArea.getMinimumSize(24, 80);
    }
}
