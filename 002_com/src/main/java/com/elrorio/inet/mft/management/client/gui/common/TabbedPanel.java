/*
 * Provides a base panel whose whole area is one tabbed pane, centred in a border layout, which
 * subclasses fill through the protected pane field.
 */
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
    protected final JTabbedPane pane = new JTabbedPane();

    protected TabbedPanel(EventContext context) {
        super(context);
        setLayout(new BorderLayout());
        add(pane, BorderLayout.CENTER);
    }

    protected JComponent wrapWithScrollPane(JComponent wrappedComponent) {
        JPanel result = new JPanel(new BorderLayout());
        // The scroll pane sits in the centre of a border-layout panel, so the recommended border
        // is drawn outside the scrolled area.
        result.add(new JScrollPane(wrappedComponent));
        result.setBorder(UITools.createRecommendedBorder());
        return result;
    }
}
