package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public abstract class AbstractTabbedPanel extends ContextPanel {

    protected final JTabbedPane tabs = new JTabbedPane();

    protected AbstractTabbedPanel(EventContext context) {
        super(context);
        setLayout(new BorderLayout());
        add(tabs, strings);
    }

    protected JComponent wrapInScrollPane(JComponent item) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(item));
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }


    private static final String strings = xorDecode(toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 0xe;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int s = chars.length;
        for (int i = 0; s > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= (char) 95;
                    break;
                case 1:
                    chars[i] ^= (char) 24;
                    break;
                case 2:
                    chars[i] ^= (char) 90;
                    break;
                case 3:
                    chars[i] ^= (char) 37;
                    break;
                default:
                    chars[i] ^= (char) 14;
                    break;
            }
        }

        return new String(chars).intern();
    }

    public static int count;
}
