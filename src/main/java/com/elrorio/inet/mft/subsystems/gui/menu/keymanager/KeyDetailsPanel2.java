package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.gui.containers.TabContent;
import com.elrorio.util.gui.elements.ReadOnlyTextField;
import com.elrorio.util.gui.tools.DialogLayoutTools;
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

public class KeyDetailsPanel2 implements TabContent {
    // String constants are stored XOR-masked and unmasked once when the class is loaded.
    private static final String[] strings = decode("", "", "", "", "", "", "", "", "");

    private static final Icon icon = new ImageIcon(KeyDetailsPanel2.class.getResource(strings[8]), "");

    private final ClipboardFieldSupport clipboard;
    private final String alias;
    private final PublicKeyRecord keyRecord;

    private final Localizer messages;
    private final JPanel panel;
    private final JTabbedPane tabbedPane;

    private final JLabel algorithmLabel;
    private final JTextField algorithmField;


    public KeyDetailsPanel2(ClipboardFieldSupport clipboard, String alias, PublicKeyRecord keyRecord) {

        Preconditions.checkNotNull(clipboard);
        this.clipboard = clipboard;

        Preconditions.checkNotNull((Object) alias);
        this.alias = alias;

        Preconditions.checkNotNull(keyRecord);
        this.keyRecord = keyRecord;

        this.messages = new Localizer(strings[7]);
        this.panel = new JPanel();

        this.tabbedPane = new JTabbedPane();

        this.algorithmLabel = new JLabel();
        this.algorithmField = new ReadOnlyTextField();

        initComponents();
    }

    private static String[] decode(String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ maskAt(position));
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    private static int maskAt(int position) {
        switch (position % 5) {
            case 0:
                return 69;
            case 1:
                return 19;
            case 2:
                return 108;
            case 3:
                return 68;
            default:
                return 102;
        }
    }

    @Override
    public String getTitle() {
        return strings[6] + alias;
    }

    @Override
    public String getName() {
        return alias;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public Icon getSelectedIcon() {
        return icon;
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    public String getAlias() {
        return alias;
    }

    public PublicKeyRecord getKeyRecord() {
        return keyRecord;
    }

    private void initComponents() {
        buildLayout();
        registerClipboard();
        populateFields();
    }

    private void buildLayout() {
        panel.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab(alias, createDetailsTab());
        panel.add(tabbedPane, strings[1]);
    }

    private void registerClipboard() {
        clipboard.register(algorithmField);
    }

    private void populateFields() {
        algorithmLabel.setText(messages.getString(strings[0]));
        algorithmField.setText(keyRecord.getKey().getAlgorithm());
    }

    private JPanel createDetailsTab() {
        JPanel contentPane = new JPanel(new MigLayout(strings[5], strings[2], strings[4]));
        contentPane.add(algorithmLabel);
        contentPane.add(algorithmField, strings[3]);
        contentPane.setBorder(DialogLayoutTools.createBorder());

        return contentPane;
    }
}
