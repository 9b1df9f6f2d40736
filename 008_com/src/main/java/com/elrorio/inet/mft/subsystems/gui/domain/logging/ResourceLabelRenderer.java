package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ResourceLabelRenderer extends DefaultListCellRenderer {

    final AuditSettingsPanel panel;

    private static final String prefix = decryptString(toXorBuffer(""));

    public ResourceLabelRenderer(AuditSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel c = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        c.setIcon(null);

        c.setText(this.panel.resources.getString(prefix + value));

        return c;
    }

    // Decodes the XOR-obfuscated resource key prefix
    private static char[] toXorBuffer(String str) {
        char[] tmp = str.toCharArray();
        if (tmp.length < 2){
            tmp[0] = (char) (tmp[0] ^ 0xc);
        }
        return tmp;
    }
    private static String decryptString(char[] buffer) {
        for (int i = 0, offset = buffer.length; i < offset; i++) {
            switch (i % 5) {
                case 0: buffer[i] ^= 0x6f; break;
                case 1: buffer[i] ^= 0x3f; break;
                case 2: buffer[i] ^= 0x39; break;
                case 3: buffer[i] ^= 0x48; break;
                default: buffer[i] ^= 0xc;
            }
        }
        return new String(buffer).intern();
    }

}
