package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.ContentLabel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public abstract class TabbedStandardPanel extends TabbedContextPanel {

    protected final String title;
    protected final StandardPanel contentPanel;

    protected TabbedStandardPanel(EventContext context, String title) {
        super(context);
        this.title = title;

        contentPanel = new StandardPanel();
        Border border = UITools.createRecommendedBorder();
        contentPanel.setBorder(border);

        tabs.addTab(toString(), createScrollablePanel());
    }

    public void addInfoLabel(final String title, final String text) {
        ContentLabel label = new ContentLabel(title, text);
        contentPanel.addLabel(label);
    }

    public void finishPanel() {
        contentPanel.finish();
    }

    @Override
    public String toString() {
        return new StringResource(context, title).toString();
    }

    private JComponent createScrollablePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(contentPanel));

        Border border = UITools.createRecommendedBorder();
        panel.setBorder(border);
        return panel;
    }
}
