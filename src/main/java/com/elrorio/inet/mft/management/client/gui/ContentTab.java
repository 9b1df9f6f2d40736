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

public abstract class ContentTab extends TabbedContextPanel
{

    protected final String titleKey;
    protected final StandardPanel contentPanel;

    protected ContentTab(EventContext context, String titleKey)
    {
        super(context);
        this.titleKey = titleKey;
        contentPanel = new StandardPanel();
        contentPanel.setBorder(UITools.createRecommendedBorder());
        tabs.addTab(toString(), createTabComponent());
    }

    public void addContentLabel(String key, String suffix)
    {
        contentPanel.addLabel(new ContentLabel(key, suffix));
    }

    public void finish()
    {
        contentPanel.finish();
    }

    public String toString()
    {
        return (new StringResource(context, titleKey)).toString();
    }

    private JComponent createTabComponent()
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(contentPanel));
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }
}
