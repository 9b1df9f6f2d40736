package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Base class for panels that provide {@link JTabbedPane tabbed to content} views.
 */
public abstract class TabbedContentPanel extends ContextPanel {

    protected final JTabbedPane tabs = new JTabbedPane();
    public static boolean changed;
    private static final String tabConstraint= decodeString(decodeChars(""));
    /**
     * Creates a panel and initializes it's {@link #tabs tabs}.
     *
     * @param context context
     */
    protected TabbedContentPanel(EventContext context) {
        super(context);
        setLayout(new BorderLayout());
        add(tabs, tabConstraint);
    }

    /**
     * Wraps a component into a scroll pane and returns a JPanel with an empty border.
     * @param component destination component
     */
    protected JComponent wrapInScrollPane(JComponent component) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(component));
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    static private char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 66;
        return chars;
    }

    static private String decodeString(char[] encoded) {
        char[] buffer;
        for (int i = 0, size = (buffer = encoded).length; i < size; i++) {
            switch (i % 5) {
            case 0:
                buffer[i] ^= 'D';
                break;
            case 1:
                buffer[i] ^= ')';
                break;
            case 2:
                buffer[i] ^= 'N';
                break;
            case 3:
                buffer[i] ^= '\027';
                break;
            default:
                buffer[i] ^= 'B';
                break;
            }
        }
        return new String(buffer).intern();
    }
}
