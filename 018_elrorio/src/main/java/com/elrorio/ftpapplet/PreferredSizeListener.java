package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PreferredSizeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(PROPERTY_NAME)) {
            int i = new Integer(event.getNewValue().toString()).intValue();
            int j = new Integer(event.getOldValue().toString()).intValue();
            if (j != -1)
                appletPanel.contentPane.setPreferredSize(new Dimension(appletPanel.contentPane.getPreferredSize().width, appletPanel.contentPane
                        .getPreferredSize().height
                        + (j - i)));
        }
    }


    private PreferredSizeListener(AppletPanel appletPanel) {
        this.appletPanel = appletPanel;
    }

    final AppletPanel appletPanel;
    private static final String PROPERTY_NAME = decode(21, toChars(""));

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x6D;
        }
        return cs;
    }

    // Decodes the packed property name.
    private static String decode(int key, char[] cs) {
        char[] mask = { '\b', '\037', 'K', 's', '%', 'X', 'm' };
        for (int i = 0; i < cs.length; i++) {
            cs[i] ^= key ^ mask[i % 7];
        }
        return new String(cs).intern();
    }
}
