package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.gui.containers.ComponentTree.Item;
import com.elrorio.util.gui.tools.UINotifier.Listener;
import com.elrorio.util.gui.tools.UINotifier.LocaleUpdater;
import com.elrorio.util.gui.tools.UINotifier.UIUpdater;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class CompoundFrameSubview implements ApplicationFrame.Subview, Item {

    private final String name;
    private final Resources resources;
    private final String textKey;
    private final Icon icon;
    private final JPanel panel;
    private final JTabbedPane tabbedPane;

    private final Collection<Subview> subviews;

    private static final String borderPosition = decode(toChars(""));

    public CompoundFrameSubview(String aName, Resources resources, String textKey, Icon icon) {
        this.name = aName;
        this.resources = resources;
        this.textKey = textKey;
        this.icon = icon;
        this.panel = new JPanel();
        this.tabbedPane = new JTabbedPane();
        this.subviews = CollectionTools.newLinkedList();
        init();
    }

    public void uiUpdated() {
        Algorithms.forEach(subviews, new UIUpdater());
        panel.repaint();
    }

    public void localeUpdated(Locale newLocale) {
        resources.setLocale(newLocale);
        Algorithms.forEach(subviews, new LocaleUpdater(newLocale));
        initI18n();
        panel.repaint();
    }

    public Item asComponentTreeItem() {
        return this;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return resources.getString(textKey);
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getExpandedIcon() {
        return icon;
    }

    public JComponent asJComponent() {
        return panel;
    }

    public void addSubview(Subview subview) {
        tabbedPane.addTab(subview.getTitle(), subview.asJComponent());
        subviews.add(subview);
    }

    private void init() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(tabbedPane, borderPosition);
    }

    private void initI18n() {
        int i = 0;

        for (Subview subview : subviews) {
            tabbedPane.setTitleAt(i++, subview.getTitle());
            if (ApplicationFrame.initFlag != 0) break;
        }
    }

    // Masked string constants: single-char strings get an extra XOR first.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Subview extends Listener {

        String getTitle();
        JComponent asJComponent();

    }

}
