package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PreferredHeightListener implements PropertyChangeListener {

    final FtpApplet applet;
    private static final String PROPERTY_NAME = decodeString(toCharArray(""));

    private PreferredHeightListener(final FtpApplet applet) {
        this.applet = applet;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        if (event.getPropertyName().equals(PROPERTY_NAME)) {
            final int newHeight = new Integer(event.getNewValue().toString());
            final int oldHeight = new Integer(event.getOldValue().toString());
            if (oldHeight != 0xFFFFFFFF) {
                applet.queuePanel.setPreferredSize(
                    new Dimension(applet.queuePanel.getPreferredSize().width,
                        applet.queuePanel.getPreferredSize().height + (oldHeight - newHeight)));
            }
        }
    }

    PreferredHeightListener(final FtpApplet applet, final AppletAccessor accessor) {
        this(applet);
    }

    private static char[] toCharArray(String s) {
        final char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= 0x08;
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (char) (i % 5 == 0 ? 0x0f
                : i % 5 == 1 ? 0x11
                : i % 5 == 2 ? 0x2c
                : i % 5 == 3 ? 0x0e
                : 0x08);
        }
        return new String(cs).intern();
    }
}
