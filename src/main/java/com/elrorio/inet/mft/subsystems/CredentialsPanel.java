package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class CredentialsPanel extends JPanel implements Configurable {

    private final Resources resources = new Resources(CredentialsPanel.class.getPackage().getName() + strings[1]); //NON-NLS
    private final JLabel headerLabel = new JLabel();
    private final JLabel hostLabel = new JLabel();
    private final JTextField hostField = new JTextField();
    private final JLabel portLabel = new JLabel();
    private final JTextField portField = new JTextField();
    private final JLabel userLabel = new JLabel();
    private final JTextField userField = new JTextField();
    private final JCheckBox useCredentialsBox = new JCheckBox();
    private final JComboBox optionsCombo = new JComboBox();
    private Action saveAction;
    private Action cancelAction;
    private static final String[] strings = {decodeString(prepareKey("")), decodeString(prepareKey("")),
            decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")),
            decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")),
            decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")),
            decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")),
            decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")),
            decodeString(prepareKey("")), decodeString(prepareKey("")), decodeString(prepareKey("")),
            decodeString(prepareKey(""))};

    CredentialsPanel(Attachable attachable) {
        super();
        int guard = ContactPanel.guard;
        saveAction = new ListenerAction(this, resources, strings[3], attachable);
        cancelAction = new CancelAction(this, resources, strings[2], attachable);
        initComponents();
        if (guard != 0) {
            AbstractEvent.guard = !AbstractEvent.guard;
        }
    }

    public String getHost() {
        return hostField.getText();
    }

    public void setHost(String host) {
        hostField.setText(host);
    }

    public String getPort() {
        return portField.getText();
    }

    public void setPort(String port) {
        portField.setText(port);
    }

    public String getUser() {
        return userField.getText();
    }

    public void setUser(String user) {
        userField.setText(user);
    }

    public String getSelectedOption() {
        return useCredentialsBox.isSelected() ? (String) optionsCombo.getSelectedItem() : null;
    }

    public void setSelectedOption(String option) {
        if (((DefaultComboBoxModel) optionsCombo.getModel()).getIndexOf(option) != -1) {
            optionsCombo.setSelectedItem(option);
            useCredentialsBox.setSelected(true);
            if (ContactPanel.guard == 0) return;
        }
        useCredentialsBox.setSelected(false);
    }

    public void setOptions(String... options) {
        optionsCombo.setModel(new DefaultComboBoxModel(options));
        useCredentialsBox.setEnabled(options.length != 0);
    }

    private void initComponents() {
        layoutComponents();
        setLabelTexts();
        setupBindings();
    }

    private void setupBindings() {
        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(portField);
        Registry.getClipboardMenuController().bind(userField);
        registerStrokes();
    }

    private void layoutComponents() {
        Enabler.bind(useCredentialsBox, optionsCombo);
        setLayout(new BorderLayout(0, 0));
        add(createHeaderPanel(), strings[8]);
        add(createDetailsPanel(), strings[7]);
        add(createButtonPanel(), strings[6]);
    }

    private void setLabelTexts() {
        headerLabel.setText(resources.getString(strings[15]));
        hostLabel.setText(resources.getString(strings[13]));
        portLabel.setText(resources.getString(strings[14]));
        userLabel.setText(resources.getString(strings[12]));
        useCredentialsBox.setText(resources.getString(strings[16]));
    }

    private void registerStrokes() {
        UITools.setupStroke(this, KeyEvent.VK_ENTER, strings[5], saveAction);
        UITools.setupStroke(this, KeyEvent.VK_ESCAPE, strings[4], cancelAction);
    }

    private JPanel createHeaderPanel() {
        headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
        JPanel panel = new JPanel(new MigLayout(strings[0]));
        panel.add(headerLabel);
        panel.setBackground(Color.WHITE);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDetailsPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[19], strings[17]));
        panel.setBorder(new ButtomEtchedBorder());

        panel.add(hostLabel);
        panel.add(hostField);

        panel.add(portLabel);
        panel.add(portField);

        panel.add(userLabel);
        panel.add(userField, strings[20]);

        panel.add(useCredentialsBox);
        panel.add(optionsCombo, strings[18]);
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[9]));
        panel.add(new JButton(saveAction), strings[11]);
        panel.add(new JButton(cancelAction), strings[10]);
        return panel;
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'B';
        return chars;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int index = 0; (length = length) > index; index++) {
            char[] buf = buffer;
            int position = index;
            char ch = buf[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 'Y';
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = '+';
                    break;
                case 3:
                    key = '\u0015';
                    break;
                default:
                    key = 'B';
                    break;
            }
            buf[position] = (char) (ch ^ key);
        }
        return new String(buffer).intern();
    }
}
