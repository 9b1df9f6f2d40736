package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import com.elrorio.ftpapplet.config.DirtyTracker;
import com.elrorio.ftpapplet.config.FileBrowserDialog;
import com.elrorio.ftpapplet.config.SiteProfile;

public class SettingsPanel extends JPanel {

    private AppContext context;
    private FileBrowserDialog controller;

    private JPanel accountPanel;
    private JPanel pathPanel;

    /* Account components */
    private JCheckBox enabledBox;
    private JButton browseButton;
    JFileChooser fileChooser;
    private JLabel pathLabel;
    JTextField pathField;
    private JLabel nameLabel;
    private JTextField nameField;
    private JLabel typeLabel;
    private JComboBox typeCombo;
    private JLabel modeLabel;
    private JComboBox modeCombo;
    private JCheckBox optionBox;
    JCheckBox extraBox;

    /* Path Components */
    private JLabel remoteLabel;
    private JTextField remoteField;
    private JLabel localLabel;
    private JTextField localField;

    /* Total height, used to size the filler below the panels */
    private int totalHeight = 0;

    private TitledBorder accountBorder;
    private TitledBorder pathBorder;

    public SettingsPanel(AppContext context, FileBrowserDialog controller, int height) {
        this.context = context;
        this.controller = controller;
        this.totalHeight = height;

        setBackground(context.getBackgroundColor());
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        DirtyTracker tracker = this.controller.getDirtyTracker();

        buildAccountPanel(tracker);
        buildPathPanel(tracker);

        add(Box.createRigidArea(new Dimension(getPreferredWidth(), getRemainingHeight())));

        // Ensure that fields are enabled as required
        setFieldsEnabled(enabledBox.isSelected());
    }

    private void buildAccountPanel(DirtyTracker tracker) {
        accountPanel = new JPanel();

        DocumentChangeListener listener = new DocumentChangeListener(this);
        ComboChangeListener comboListener = new ComboChangeListener(this);

        accountPanel.setBackground(context.getBackgroundColor());
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        accountPanel.setLayout(layout);

        /* Enabled check box */
        enabledBox = new JCheckBox(context.translate(strings[22]));
        enabledBox.setForeground(context.getForegroundColor());
        enabledBox.setBackground(context.getBackgroundColor());
        enabledBox.addItemListener(tracker);
        enabledBox.addActionListener(new CheckBoxActionListener(this));
        c.insets = new Insets(1, 1, 1, 1);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.1;
        accountPanel.add(enabledBox, c);

        /* Path and name */
        fileChooser = new JFileChooser();
        fileChooser.setBackground(context.getBackgroundColor());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        pathLabel = new JLabel(" " + context.translate(strings[11]) + strings[1]);
        pathLabel.setForeground(context.getForegroundColor());
        pathField = new JTextField();
        pathField.getDocument().addDocumentListener(listener);
        pathField.getDocument().addDocumentListener(tracker);

        browseButton = new JButton(context.translate(strings[13]));
        browseButton.setForeground(context.getButtonForeground());
        browseButton.setBackground(context.getButtonBackground());
        browseButton.addActionListener(new FileChooserListener2(this));

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.1;
        accountPanel.add(pathLabel, c);
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 0.9;
        accountPanel.add(pathField, c);

        c.gridx = 2;
        c.gridy = 1;
        c.weightx = 0.15;
        accountPanel.add(browseButton, c);

        nameLabel = new JLabel(" " + context.translate(strings[7]) + strings[28]);
        nameLabel.setForeground(context.getForegroundColor());
        nameField = new JTextField();
        nameField.getDocument().addDocumentListener(listener);
        nameField.getDocument().addDocumentListener(tracker);
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0.1;
        accountPanel.add(nameLabel, c);
        c.gridx = 1;
        c.gridy = 2;
        c.weightx = 0.8;
        accountPanel.add(nameField, c);

        typeLabel = new JLabel(" " + context.translate(strings[8]) + strings[28]);
        typeLabel.setForeground(context.getForegroundColor());
        typeCombo = new JComboBox(new String[] { strings[18], strings[19], strings[15] });
        typeCombo.setForeground(context.getForegroundColor());
        typeCombo.setBackground(context.getBackgroundColor());
        typeCombo.addItemListener(comboListener);
        typeCombo.addItemListener(tracker);
        typeCombo.addItemListener(new CheckBoxStateListener2(this));
        c.gridx = 0;
        c.gridy = 3;
        c.weightx = 0.1;
        accountPanel.add(typeLabel, c);
        c.gridx = 1;
        c.gridy = 3;
        c.weightx = 0.8;
        accountPanel.add(typeCombo, c);

        modeLabel = new JLabel(" " + context.translate(strings[31]) + strings[28]);
        modeLabel.setForeground(context.getForegroundColor());
        modeLabel.setBackground(context.getBackgroundColor());

        modeCombo = new JComboBox(new String[] { strings[3], strings[30], strings[6] });
        modeCombo.setForeground(context.getForegroundColor());
        modeCombo.setBackground(context.getBackgroundColor());
        modeCombo.addItemListener(comboListener);
        modeCombo.addItemListener(tracker);
        modeCombo.addItemListener(tracker);
        c.gridx = 0;
        c.gridy = 4;
        c.weightx = 0.1;
        accountPanel.add(modeLabel, c);
        c.gridx = 1;
        c.gridy = 4;
        c.weightx = 0.8;
        accountPanel.add(modeCombo, c);

        /* Option check boxes */
        optionBox = new JCheckBox(context.translate(strings[10]));
        optionBox.setForeground(context.getForegroundColor());
        optionBox.setBackground(context.getBackgroundColor());
        optionBox.addItemListener(tracker);
        c.insets = new Insets(1, 1, 1, 1);
        c.gridx = 0;
        c.gridy = 5;
        c.weightx = 0.1;
        accountPanel.add(optionBox, c);

        extraBox = new JCheckBox(context.translate(strings[17]));
        extraBox.setForeground(context.getForegroundColor());
        extraBox.setBackground(context.getBackgroundColor());
        extraBox.addItemListener(tracker);
        c.insets = new Insets(1, 1, 1, 1);
        c.gridx = 0;
        c.gridy = 6;
        c.weightx = 0.1;
        accountPanel.add(extraBox, c);

        accountBorder = BorderFactory.createTitledBorder(context.translate(strings[4]));
        accountBorder.setTitleColor(context.getForegroundColor());
        accountPanel.setBorder(accountBorder);

        add(accountPanel);
    }

    private void buildPathPanel(DirtyTracker tracker) {
        pathPanel = new JPanel();
        pathPanel.setBackground(context.getBackgroundColor());

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        pathPanel.setLayout(layout);

        remoteLabel = new JLabel(" " + context.translate(strings[5]));
        remoteLabel.setForeground(context.getForegroundColor());
        remoteField = new JTextField();
        remoteField.getDocument().addDocumentListener(tracker);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.1;
        pathPanel.add(remoteLabel, c);
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.8;
        pathPanel.add(remoteField, c);

        localLabel = new JLabel(" " + context.translate(strings[9]));
        localLabel.setForeground(context.getForegroundColor());
        localField = new JTextField();
        localField.getDocument().addDocumentListener(tracker);
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.1;
        pathPanel.add(localLabel, c);
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 0.8;
        pathPanel.add(localField, c);

        pathBorder = BorderFactory.createTitledBorder(context.translate(strings[27]));
        pathBorder.setTitleColor(context.getForegroundColor());
        pathPanel.setBorder(pathBorder);

        add(pathPanel);
    }

    final void validateForm() {
        String path = pathField.getText();
        boolean flagSet = AppContext.getCheckFlag() != 0;
        String username = nameField.getText();
        String loginPassword = (String) typeCombo.getSelectedItem();
        String password = (String) modeCombo.getSelectedItem();

        if (path != null && username != null && !path.trim().isEmpty() && !username.trim().isEmpty()
                && loginPassword != null && !loginPassword.trim().isEmpty()
                && password != null && !password.trim().isEmpty()) {
            controller.setDirty(true);
            if (!flagSet) {
                return;
            }
        }
        controller.setDirty(false);
    }

    private int getRemainingHeight() {
        int height = accountPanel.getPreferredSize().height;
        int path = pathPanel.getPreferredSize().height;
        return totalHeight - (height + path);
    }

    private int getPreferredWidth() {
        int width = 500;
        if (context.hasCustomWidth())
            width = context.getCustomWidth();
        return width;
    }

    /**
     * Updates the account panel border and the mode choices for the given protocol.
     * @param protocol The active protocol.
     */
    public synchronized void onProtocolChanged(String protocol) {
        boolean done = AppContext.getBranchFlag() != 0;
        if (protocol.equals(strings[23])
                || protocol.equals(strings[2])
                || protocol.equals(strings[14])
                || protocol.equals(strings[26])
                || protocol.equals(strings[25])
                || protocol.equals(strings[16])
                || protocol.equals(strings[24])) {
            enabledBox.setEnabled(true);
            accountBorder = BorderFactory.createTitledBorder(context.translate(strings[20]));
            accountBorder.setTitleColor(context.getForegroundColor());
            accountPanel.setBorder(accountBorder);

            if (protocol.startsWith(strings[21])) {
                if (modeCombo.getItemCount() >= 3) {
                    setFieldsEnabled(enabledBox.isSelected());
                    return;
                }
                modeCombo.addItem(strings[0]);
                if (done) {
                    setFieldsEnabled(enabledBox.isSelected());
                    return;
                }
            }
            modeCombo.removeItem(strings[6]);
            if (done) {
                setFieldsEnabled(enabledBox.isSelected());
                return;
            }
        }
        enabledBox.setSelected(false);
        enabledBox.setEnabled(false);
        accountBorder = BorderFactory.createTitledBorder(context.translate(strings[29]));
        accountBorder.setTitleColor(Color.RED);
        accountPanel.setBorder(accountBorder);
        setFieldsEnabled(enabledBox.isSelected());
    }

    public void loadSettings(SiteProfile info) {
        enabledBox.setSelected(info.isReady());
        pathField.setText(info.getServerName());
        nameField.setText(info.getUserName());
        typeCombo.setSelectedItem(info.getLoginPassword());
        modeCombo.setSelectedItem(info.getKeyName());
        optionBox.setSelected(info.isLoggedIn());
        extraBox.setSelected(info.isConnected());
        remoteField.setText(info.getEncoding());
        localField.setText(info.getMode());

        /* Ensure that processing is correctly enabled/disabled per protocol */
        onProtocolChanged(info.getProtocol());
    }

    public void saveSettings(SiteProfile info) {
        String loginPassword = (String) typeCombo.getSelectedItem();
        boolean done = AppContext.getBranchFlag() != 0;
        String password = (String) modeCombo.getSelectedItem();
        info.setReady(enabledBox.isSelected());
        info.setServerName(pathField.getText());
        info.setUserName(nameField.getText());
        info.setLoginPassword(loginPassword);
        info.setKeyName(password);
        info.setLoggedIn(optionBox.isSelected());

        if (loginPassword != null) {
            if (loginPassword.equals(strings[15])) {
                info.setConnected(false);
                if (done) {
                    info.setEncoding(remoteField.getText());
                    info.setMode(localField.getText());
                    return;
                }
            }
            info.setConnected(extraBox.isSelected());
            if (!done) {
                info.setConnected(false);
            }
        } else {
            info.setConnected(false);
        }
        info.setEncoding(remoteField.getText());
        info.setMode(localField.getText());
    }

    private void setFieldsEnabled(boolean ready) {
        nameLabel.setEnabled(ready);
        nameField.setEnabled(ready);
        boolean done = AppContext.getBranchFlag() != 0;
        pathLabel.setEnabled(ready);
        pathField.setEnabled(ready);
        browseButton.setEnabled(ready);
        typeLabel.setEnabled(ready);
        typeCombo.setEnabled(ready);
        modeLabel.setEnabled(ready);
        modeCombo.setEnabled(ready);
        optionBox.setEnabled(ready);
        String loginPassword = (String) typeCombo.getSelectedItem();

        updateExtraBox: {
            if (loginPassword != null) {
                if (loginPassword.equals(strings[12])) {
                    extraBox.setEnabled(false);
                    extraBox.setSelected(false);
                    if (done) {
                        break updateExtraBox;
                    }
                }
                extraBox.setEnabled(ready);
                if (!done)
                    extraBox.setEnabled(ready);
            } else {
                extraBox.setEnabled(ready);
            }
        }

        remoteLabel.setEnabled(ready);
        remoteField.setEnabled(ready);
        localLabel.setEnabled(ready);
        localField.setEnabled(ready);

        if (ready) {
            validateForm();
            if (done) {
                return;
            }
        }
        controller.setDirty(false);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[32];
        int stringsCount = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\b';
        int sPos = -1; // Current char pos within string
        outer: while (true) {
            int key = 15;
            sPos++;
            String chunk = packed.substring(sPos, sPos + chunkLength);
            int pass = -1;
            while (true) {
                String value = decodeString(key, toKeyChars(chunk));
                switch (pass) {
                case 0:
                    decoded[stringsCount++] = value;
                    if ((sPos += chunkLength) < length) {
                        chunkLength = packed.charAt(sPos);
                        break;
                    }
                    strings = decoded;
                    break outer;
                default:
                    decoded[stringsCount++] = value;
                    if ((sPos += chunkLength) < length) {
                        chunkLength = packed.charAt(sPos);
                        continue outer;
                    }
                    packed = "";
                    length = "".length();
                    chunkLength = '\b';
                    sPos = -1;
                    break;
                }
                key = 85;
                sPos++;
                chunk = packed.substring(sPos, sPos + chunkLength);
                pass = 0;
            }
        }
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 107;
        }
        return chars;
    }

    private static String decodeString(int key, char[] data) {
        int keyIdx = 0, x;
        for (int i = (x = data.length); i > keyIdx; keyIdx++) {
            switch (keyIdx % 7) {
            case 0:
                x = 43;
                break;
            case 1:
                x = 107;
                break;
            case 2:
                x = 112;
                break;
            case 3:
                x = 1;
                break;
            case 4:
                x = 25;
                break;
            case 5:
                x = 54;
                break;
            default:
                x = 107;
            }
            data[keyIdx] = (char) (data[keyIdx] ^ (key ^ x));
        }

        return new String(data).intern();
    }
}
