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

class ServerEntryPanel
    extends JPanel
    implements ModalDialog {

    private final Resources resources;
    private final JLabel titleLabel;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel userLabel;
    private final JTextField userField;
    private final JLabel passwordLabel;
    private final JTextField passwordField;
    private final JCheckBox keyCheckBox;
    private final JComboBox keyComboBox;
    private Action primaryAction;
    private Action secondaryAction;

    ServerEntryPanel(ActionHandler actionHandler) {
        int flag = ContactsPanel.instanceCount;

        resources = new Resources(ServerEntryPanel.class.getPackage().getName() + strings[11]);

        titleLabel = new JLabel();
        hostLabel = new JLabel();
        hostField = new JTextField();
        userLabel = new JLabel();
        userField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JTextField();
        keyCheckBox = new JCheckBox();
        keyComboBox = new JComboBox();

        primaryAction = new AcceptAction(this, resources, strings[9], actionHandler);
        secondaryAction = new ListenerAction(this, resources, strings[10], actionHandler);

        initComponents();

        if (flag != 0) {
            AbstractEvent.counter++;
        }
    }

    public String getHost() {
        return hostField.getText();
    }

    public void setHost(String host) {
        hostField.setText(host);
    }

    public String getUser() {
        return userField.getText();
    }

    public void setUser(String user) {
        userField.setText(user);
    }

    public String getPassword() {
        return passwordField.getText();
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getSelectedKey() {
        if (keyCheckBox.isSelected()) {
            return (String) keyComboBox.getSelectedItem();
        } else {
            return null;
        }
    }

    public void setSelectedKey(String keyId) {
        DefaultComboBoxModel model = (DefaultComboBoxModel) keyComboBox.getModel();

        if (model.getIndexOf(keyId) != -1) {
            keyComboBox.setSelectedItem(keyId);
            keyCheckBox.setSelected(true);
            if (ContactsPanel.instanceCount == 0) {
                return;
            }
        }
        keyCheckBox.setSelected(false);
    }

    public void setKeyOptions(String... keyIds) {
        keyComboBox.setModel(new DefaultComboBoxModel(keyIds));
        keyCheckBox.setEnabled(keyIds.length != 0);
    }

    private void initComponents() {
        buildLayout();
        setLabelTexts();
        bindClipboard();
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(userField);
        Registry.getClipboardMenuController().bind(passwordField);

        setupShortcuts();
    }

    private void buildLayout() {
        Enabler.bind(keyCheckBox, keyComboBox);

        setLayout(new BorderLayout(0, 0));
        add(createHeaderPanel(), strings[14]);
        add(createFormPanel(), strings[15]);
        add(createButtonPanel(), strings[13]);
    }

    private void setLabelTexts() {
        titleLabel.setText(resources.getString(strings[8]));
        hostLabel.setText(resources.getString(strings[4]));
        userLabel.setText(resources.getString(strings[7]));
        passwordLabel.setText(resources.getString(strings[6]));
        keyCheckBox.setText(resources.getString(strings[5]));
    }

    private void setupShortcuts() {
        UITools.setupStroke(this, KeyEvent.VK_ENTER, strings[20], primaryAction);
        UITools.setupStroke(this, KeyEvent.VK_ESCAPE, strings[19], secondaryAction);
    }

    private JPanel createHeaderPanel() {
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));

        JPanel panel = new JPanel(new MigLayout(strings[12]));
        panel.add(titleLabel);
        panel.setBackground(Color.WHITE);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[1], strings[3], strings[2]));
        panel.setBorder(new ButtomEtchedBorder());
        panel.add(hostLabel);
        panel.add(hostField);
        panel.add(userLabel);
        panel.add(userField);
        panel.add(passwordLabel);
        panel.add(passwordField);
        panel.add(keyCheckBox);
        panel.add(keyComboBox, strings[0]);
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[16]));
        panel.add(new JButton(primaryAction), strings[17]);
        panel.add(new JButton(secondaryAction), strings[18]);
        return panel;
    }

    private static final String[] strings;
    static {
        strings = new String[21];
        strings[0] = unscramble(scramble(""));
        strings[1] = unscramble(scramble(""));
        strings[2] = unscramble(scramble(""));
        strings[3] = unscramble(scramble(""));
        strings[4] = unscramble(scramble(""));
        strings[5] = unscramble(scramble(""));
        strings[6] = unscramble(scramble(""));
        strings[7] = unscramble(scramble(""));
        strings[8] = unscramble(scramble(""));
        strings[9] = unscramble(scramble(""));
        strings[10] = unscramble(scramble(""));
        strings[11] = unscramble(scramble(""));
        strings[12] = unscramble(scramble(""));
        strings[13] = unscramble(scramble(""));
        strings[14] = unscramble(scramble(""));
        strings[15] = unscramble(scramble(""));
        strings[16] = unscramble(scramble(""));
        strings[17] = unscramble(scramble(""));
        strings[18] = unscramble(scramble(""));
        strings[19] = unscramble(scramble(""));
        strings[20] = unscramble(scramble(""));
     }

    // First step of decoding an obfuscated string constant.
    private static char[] scramble(String s) {
        char[] r = s.toCharArray();
        if (r.length < 2) {
            r[0] ^= 73;
        }
        return r;
    }

    // XORs each character with a repeating five-value key.
    private static String unscramble(char[] s) {
        for (int i = 0, n = s.length; i < n; i++) {
            char c = s[i];
            char dc;
            switch (i % 5) {
                case 0:
                    dc = 43;
                    break;
                case 1:
                    dc = 67;
                    break;
                case 2:
                    dc = 70;
                    break;
                case 3:
                    dc = 121;
                    break;
                default:
                    dc = 73;
            }
            s[i] = (char) (c ^ dc);
        }

        return new String(s).intern();
    }
}
