package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeyRingItem implements ComponentTree.Item {

    ///region Constants

    private static Icon icon;

    private static final String keyIdentifier = decodeString(xorToChars(""));

    private static final String[] strings = {

        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),

    };

    static {
        icon = new ImageIcon(PgpKeysPanel.class.getResource(decodeString(xorToChars(""))), "");
    }

    ///endregion

    ///region Attributes

    private final String userId;
    private final PGPSecretKeyRing keyRing;

    private final Resources resources;

    private final JPanel panel;
    private final JTabbedPane tabs;

    private final JLabel algorithmLabel;
    private final JTextField algorithmField;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel dateLabel;
    private final JTextField dateField;
    private final JLabel ownerLabel;
    private final JTextField ownerField;
    private final JLabel sizeLabel;
    private final JTextField sizeField;
    private final JLabel fingerprintLabel;
    private final JTextField fingerprintField;

    ///endregion

    ///region Constructors

    public KeyRingItem(String userId, PGPSecretKeyRing keyRing) {
        Assert.notNull(userId);
        this.userId = userId;
        Assert.notNull(keyRing);
        this.keyRing = keyRing;

        this.resources = new Resources(strings[15]);
        this.panel = new JPanel();
        this.tabs = new JTabbedPane();
        this.algorithmLabel = new JLabel();
        this.algorithmField = new LabelField();
        this.nameLabel = new JLabel();
        this.nameField = new LabelField();
        this.dateLabel = new JLabel();
        this.dateField = new LabelField();
        this.ownerLabel = new JLabel();
        this.ownerField = new LabelField();
        this.sizeLabel = new JLabel();
        this.sizeField = new LabelField();
        this.fingerprintLabel = new JLabel();
        this.fingerprintField = new LabelField();

        initialize();
    }

    ///endregion

    ///region Implementation of ComponentTree.Item

    public String getName() {
        return strings[5] + userId;
    }

    public String getText() {
        return userId;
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

    ///endregion

    ///region Accessors

    public String getUserId() {
        return userId;
    }

    public PGPSecretKeyRing getKeyRing() {
        return keyRing;
    }

    ///endregion

    ///region Helpers

    private void initialize() {
        layoutTabs();
        bindClipboardMenus();
        populateFields();
    }

    private void bindClipboardMenus() {

        Registry.getClipboardMenuController().bind(algorithmField);
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(dateField);
        Registry.getClipboardMenuController().bind(ownerField);
        Registry.getClipboardMenuController().bind(sizeField);
        Registry.getClipboardMenuController().bind(fingerprintField);
    }

    private void layoutTabs() {
        panel.setLayout(new BorderLayout(0, 0));
        tabs.addTab(userId, createDetailsPanel());
        panel.add(tabs, strings[0]);
    }

    private void populateFields() {
        algorithmLabel.setText(resources.getString(strings[11]));
        algorithmField.setText(getAlgorithmName());

        nameLabel.setText(resources.getString(strings[6]));
        nameField.setText(resources.getString(strings[8]));

        dateLabel.setText(resources.getString(strings[7]));
        dateField.setText(resources.getString(strings[8]));

        ownerLabel.setText(resources.getString(strings[9]));
        ownerField.setText(resources.getString(strings[8]));

        sizeLabel.setText(resources.getString(strings[12]));
        sizeField.setText(resources.getString(strings[8]));

        fingerprintLabel.setText(resources.getString(strings[10]));
        fingerprintField.setText(HexFormat.formatData(keyRing.getPublicKey().getFingerprint(), " "));
    }

    private JPanel createDetailsPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[2], strings[4]));
        panel.add(algorithmLabel);
        panel.add(algorithmField, strings[1]);
        panel.add(nameLabel);
        panel.add(nameField, strings[1]);
        panel.add(dateLabel);
        panel.add(dateField, strings[1]);
        panel.add(ownerLabel);
        panel.add(ownerField, strings[1]);
        panel.add(sizeLabel);
        panel.add(sizeField, strings[1]);
        panel.add(fingerprintLabel);
        panel.add(fingerprintField, strings[1]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private String getAlgorithmName() {
        try {
            return keyRing.getPublicKey().getKey(keyIdentifier).getAlgorithm();
        } catch (Exception e) {
            Logger.getLogger(strings[13]).log(Level.WARNING, strings[14], e);
            return "";
        }
    }

    private static char[] xorToChars(String raw) {
        char[] data = raw.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x1f;
        }
        return data;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 108; break;
                case 1: key = 97; break;
                case 2: key = 79; break;
                case 3: key = 40; break;
                default: key = 31; break;
            }
            data[i] ^= key;
        }
        return new String(data).intern();
    }

    ///endregion
}
