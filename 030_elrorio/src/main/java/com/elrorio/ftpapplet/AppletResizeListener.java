package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class AppletResizeListener implements PropertyChangeListener {
    final FtpApplet applet;
    private static final String propertyName;

    // dekodovani zasifrovaneho retezce
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        propertyName = new String(chars).intern();
    }

    private AppletResizeListener(FtpApplet applet) {
        this.applet = applet;
    }

    public void propertyChange(PropertyChangeEvent pce) {
        if (!pce.getPropertyName().equals(propertyName)) {
            return;
        }

        int from = new Integer(pce.getNewValue().toString()).intValue();
        int to = new Integer(pce.getOldValue().toString()).intValue();

        if (to == -1) {
            return;
        }

        FtpApplet.getContentComponent(applet).setPreferredSize(new Dimension(FtpApplet.getContentComponent(
                applet).getPreferredSize().width,
                FtpApplet.getContentComponent(applet).getPreferredSize().
                height + (to - from)));
    }

}
