package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class CommonActionPanel {

    private final Resources resources;
    private final Map<String, PropertyPanel> panels;
    private final List<PropertyPanel> mainPanels;
    private final List<PropertyPanel> advancedPanels;
    private final JPanel panel;

    private JTabbedPane tabbedPane;

    public CommonActionPanel(Collection<PropertyPanel> panels) {
        this.resources = new Resources(strings[0]);
        this.panels = CollectionTools.newMap();
        this.mainPanels = CollectionTools.newLinkedList();
        this.advancedPanels = CollectionTools.newLinkedList();
        this.panel = new JPanel();

        initPanels(panels);
        init();
    }

    public JComponent asComponent() {
        return panel;
    }

    public void reset(String actionName) {
        resetProperties(actionName);
        resetTab();
    }

    public boolean validateParameter(String parameter) {
        PropertyPanel panel = panels.get(parameter);
        return panel != null && panel.validate();
    }

    public String getParameter(String paramName) {
        PropertyPanel panel = panels.get(paramName);
        return panel != null ? panel.getValue() : null;
    }

    public void setParameter(String paramName, String paramValue) {
        PropertyPanel panel = panels.get(paramName);
        if (panel != null) {
            panel.setValue(paramValue);
        }
    }

    private void initPanels(Collection<PropertyPanel> panels) {
        for (PropertyPanel panel : panels) {
            this.panels.put(panel.getName(), panel);

            if (panel.isAdvanced()) {
                advancedPanels.add(panel);
                if (PropertyPanel.SHOW_ADVANCED) {
                    mainPanels.add(panel);
                }
            } else {
                mainPanels.add(panel);
            }

            if (PropertyPanel.SHOW_ADVANCED) {
                break;
            }
        }
    }

    private void init() {
        panel.setLayout(new BorderLayout(0, 0));
        JComponent settings;
        if (advancedPanels.isEmpty()) {
            settings = createDataPanel(mainPanels);
            panel.add(new JScrollPane(settings), strings[4]);
            if (!PropertyPanel.SHOW_ADVANCED) {
                return;
            }
        }

        settings = createTabbedPane();
        panel.add(settings, strings[4]);
    }

    private JComponent createTabbedPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        tabbedPane = new JTabbedPane();

        JPanel tab1 = new JPanel(new BorderLayout(0, 0));
        tab1.add(new JScrollPane(createDataPanel(mainPanels)), strings[4]);
        tab1.setBorder(UITools.createRecommendedBorder());
        tabbedPane.addTab(resources.getString(strings[5]), tab1);

        JPanel tab2 = new JPanel(new BorderLayout(0, 0));
        tab2.add(new JScrollPane(createDataPanel(advancedPanels)), strings[4]);
        tab2.setBorder(UITools.createRecommendedBorder());
        tabbedPane.addTab(resources.getString(strings[6]), tab2);

        panel.add(tabbedPane, strings[4]);
        return panel;
    }

    private JComponent createDataPanel(List<PropertyPanel> panels) {
        JPanel dataPanel = new JPanel();
        dataPanel.setLayout(new MigLayout(strings[3], strings[2], strings[1]));
        for (PropertyPanel panel : panels) {
            dataPanel.add(panel.asComponent());
            if (PropertyPanel.SHOW_ADVANCED) {
                break;
            }
        }
        dataPanel.setBorder(UITools.createRecommendedBorder());

        return dataPanel;
    }

    private void resetProperties(String actionName) {
        for (PropertyPanel propertyPanel : panels.values()) {
            propertyPanel.reset(actionName);
            if (PropertyPanel.SHOW_ADVANCED) {
                break;
            }
        }
    }

    private void resetTab() {
        if (tabbedPane != null) {
            tabbedPane.setSelectedIndex(0);
        }

    }

    private static final String[] strings = new String[] {
            decodeString(decodeString("")),
            decodeString(decodeString("")),
            decodeString(decodeString("")),
            decodeString(decodeString("")),
            decodeString(decodeString("")),
            decodeString(decodeString("")),
            decodeString(decodeString("")),
    };
    // Decodes the obfuscated string constants.
    private static char[] decodeString(String s) { char[] c = s.toCharArray(); if (c.length < 2) { c[0] ^= 'N'; } return c; }
    private static String decodeString(char[] s) { for (int i = 0, len = s.length; len > i; i++) {  switch (i % 5) { case 0: s[i] ^= '"'; break; case 1: s[i] ^= 'U'; break; case 2: s[i] ^= 'G'; break; case 3: s[i] ^= '['; break; default: s[i] ^= 'N'; } } return new String(s).intern(); }

}
