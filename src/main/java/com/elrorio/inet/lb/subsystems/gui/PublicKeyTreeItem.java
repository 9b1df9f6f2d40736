package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RuntimeRegistry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class PublicKeyTreeItem implements ComponentTree.Item {

    private static final String[] TEXTS = new String[] {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

    private static Icon ICON;

    static {
        ICON = new ImageIcon(PublicKeyTreeItem.class.getResource(decodeString(decodeChars(""))), "");
    }

    private final String alias;
    private final PublicKeyRecord keyRecord;
    private final Resources resources;

    private final JPanel panel;
    private final JTabbedPane tabs;

    private final JLabel algorithmLabel;
    private final JTextField algorithmField;

    public PublicKeyTreeItem(String alias, PublicKeyRecord keyRecord) {
        Assert.notNull(alias);
        this.alias = alias;
        Assert.notNull(keyRecord);
        this.keyRecord = keyRecord;
        this.resources = new Resources(TEXTS[0]);

        this.panel = new JPanel();
        this.tabs = new JTabbedPane();

        this.algorithmLabel = new JLabel();
        this.algorithmField = new LabelField();

        initialize();
    }

    public String getName() {
        return TEXTS[7] + alias;
    }

    public String getText() {
        return alias;
    }

    public Icon getIcon() {
        return ICON;
    }

    public Icon getExpandedIcon() {
        return ICON;
    }

    public JComponent asJComponent() {
        return panel;
    }

/*
    -------------
    Presentation
    -------------
*/

    public String getAlias() {
        return alias;
    }

    public PublicKeyRecord getKeyRecord() {
        return keyRecord;
    }


/*
    ----------------
    Initialize Panel
    ----------------
*/

    private void initialize() {
        buildTabs();
        bindFields();
        fillLabels();
    }

    private void buildTabs() {
        panel.setLayout(new BorderLayout(0, 0));
        tabs.addTab(alias, createKeyPanel());
        panel.add(tabs, TEXTS[6]);
    }

    private void bindFields() {
        RuntimeRegistry.getClipboardMenuController().bind(algorithmField);
    }

    private void fillLabels() {
        algorithmLabel.setText(resources.getString(TEXTS[5]));
        algorithmField.setText(keyRecord.getKey().getAlgorithm());
    }

    private JPanel createKeyPanel() {
        JPanel panel = new JPanel(new MigLayout(TEXTS[1], TEXTS[3], TEXTS[4]));
        panel.add(algorithmLabel);
        panel.add(algorithmField, TEXTS[2]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    @SuppressWarnings("NullableProblems")
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        // strings shorter than two characters get an extra mask on the first character
        if (chars.length < 2) {
            chars[0] ^= 11;
        }
        return chars;
    }

    @SuppressWarnings("NullableProblems")
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= i % 5 == 0 ? (char)106 : i % 5 == 1 ? (char)127 : i % 5 == 2 ? (char)75 : i % 5 == 3 ? (char)70 : (char)11;
        }
        return new String(chars).intern();
    }
}
