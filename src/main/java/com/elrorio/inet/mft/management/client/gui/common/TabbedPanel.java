package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public abstract class TabbedPanel extends ContextPanel {

    protected final JTabbedPane tabs;

    protected TabbedPanel(EventContext context) {
        super(context);
        tabs = new JTabbedPane();
        setLayout(new BorderLayout());
        add(tabs, titleKey);
    }

    protected JComponent wrapInScrollPane(JComponent component) {
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(new JScrollPane(component));
        wrapper.setBorder(UITools.createRecommendedBorder());
        return wrapper;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, c = chars.length; i < c; ++i) {

            int xorByte;
            switch (i % 5) {
            case 0:
                xorByte = 0x1A;
                break;
            case 1:
                xorByte = 0x77;
                break;
            case 2:
                xorByte = 0x67;
                break;
            case 3:
                xorByte = 0x70;
                break;
            default:
                xorByte = 0x2D;
                break;
            }

            chars[i] = ((char) (chars[i] ^ xorByte));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2D;
        }
        return chars;
    }

    private static final String titleKey = xorDecode(toXorChars(""));

}
