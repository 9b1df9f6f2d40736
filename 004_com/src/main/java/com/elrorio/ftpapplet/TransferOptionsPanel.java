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

public class TransferOptionsPanel extends JPanel {

    private AppContext context;
    private SessionDialog controller;
    private JPanel topPanel, bottomPanel;

    private JCheckBox enableCheckBox;
    private JButton browseButton;

    JFileChooser fileChooser;
    private JLabel dirLabel;
    JTextField dirField;

    private JLabel nameLabel;
    private JTextField nameField;

    private JLabel typeLabel;
    private JComboBox typeCombo;

    private JLabel modeLabel;
    private JComboBox modeCombo;

    private JCheckBox option1Box;
    JCheckBox option2Box;

    private JLabel sizeLabel;
    private JTextField sizeField;

    private JLabel dateLabel;
    private JTextField dateField;
    private TitledBorder topBorder;
    private TitledBorder bottomBorder;
    private int availableHeight = 0;
    private static final String[] strings = {
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer("")),
            xorDecode(toXorBuffer(""))
    };

    public TransferOptionsPanel(AppContext appContext, SessionDialog sessionDialog, int availableHeight) {
        context = appContext;
        controller = sessionDialog;
        this.availableHeight = availableHeight;
        setBackground(appContext.getBackgroundColor());
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        ChangeTracker tracker = controller.getActions();
        buildTopPanel(tracker);
        buildBottomPanel(tracker);
        add(Box.createRigidArea(
                new Dimension(getPreferredWidth(), computeRemainingHeight())));
        setFieldsEnabled(enableCheckBox.isSelected());
    }

    private void buildTopPanel(ChangeTracker tracker) {
        topPanel = new JPanel();
        DocumentChangeListener docListener = new DocumentChangeListener(this);
        ItemChangeListener itemListener = new ItemChangeListener(this);
        topPanel.setBackground(context.getBackgroundColor());
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        topPanel.setLayout(gridbag);
        enableCheckBox = new JCheckBox(context.getLocalizedText(strings[16]));
        enableCheckBox.setForeground(context.getRemoteColor());
        enableCheckBox.setBackground(context.getBackgroundColor());
        enableCheckBox.addItemListener(tracker);
        enableCheckBox.addActionListener(new CheckBoxActionListener(this));
        constraints.insets = new Insets(1, 1, 1, 1);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.1;
        topPanel.add(enableCheckBox, constraints);
        fileChooser = new JFileChooser();
        fileChooser.setBackground(context.getBackgroundColor());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dirLabel = new JLabel(" " + context.getLocalizedText(strings[26])
                + strings[23]);
        dirLabel.setForeground(context.getRemoteColor());
        dirField = new JTextField();
        dirField.getDocument().addDocumentListener(docListener);
        dirField.getDocument().addDocumentListener(tracker);
        browseButton = new JButton(context.getLocalizedText(strings[17]));
        browseButton.setForeground(context.getConnectingColor());
        browseButton.setBackground(context.getDisconnectedColor());
        browseButton.addActionListener(new FileChooserAction(this));
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0.1;
        topPanel.add(dirLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 0.9;
        topPanel.add(dirField, constraints);
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.weightx = 0.15;
        topPanel.add(browseButton, constraints);
        nameLabel = new JLabel(" " + context.getLocalizedText(strings[21])
                + strings[23]);
        nameLabel.setForeground(context.getRemoteColor());
        nameField = new JTextField();
        nameField.getDocument().addDocumentListener(docListener);
        nameField.getDocument().addDocumentListener(tracker);
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0.1;
        topPanel.add(nameLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weightx = 0.8;
        topPanel.add(nameField, constraints);
        typeLabel = new JLabel(" " + context.getLocalizedText(strings[20])
                + strings[23]);
        typeLabel.setForeground(context.getRemoteColor());
        typeCombo = new JComboBox(new String[]
                {strings[15], strings[13], strings[14]});
        typeCombo.setForeground(context.getRemoteColor());
        typeCombo.setBackground(context.getBackgroundColor());
        typeCombo.addItemListener(itemListener);
        typeCombo.addItemListener(tracker);
        typeCombo.addItemListener(new CheckBoxStateListener(this));
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.weightx = 0.1;
        topPanel.add(typeLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.weightx = 0.8;
        topPanel.add(typeCombo, constraints);
        modeLabel = new JLabel(" " + context.getLocalizedText(strings[24])
                + strings[23]);
        modeLabel.setForeground(context.getRemoteColor());
        modeLabel.setBackground(context.getBackgroundColor());
        modeCombo = new JComboBox(new String[] {strings[25], strings[22],
                strings[3]});
        modeCombo.setForeground(context.getRemoteColor());
        modeCombo.setBackground(context.getBackgroundColor());
        modeCombo.addItemListener(itemListener);
        modeCombo.addItemListener(tracker);
        modeCombo.addItemListener(tracker);
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.weightx = 0.1;
        topPanel.add(modeLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 4;
        constraints.weightx = 0.8;
        topPanel.add(modeCombo, constraints);
        option1Box = new JCheckBox(context.getLocalizedText(strings[18]));
        option1Box.setForeground(context.getRemoteColor());
        option1Box.setBackground(context.getBackgroundColor());
        option1Box.addItemListener(tracker);
        constraints.insets = new Insets(1, 1, 1, 1);
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.weightx = 0.1;
        topPanel.add(option1Box, constraints);
        option2Box = new JCheckBox(context.getLocalizedText(strings[19]));
        option2Box.setForeground(context.getRemoteColor());
        option2Box.setBackground(context.getBackgroundColor());
        option2Box.addItemListener(tracker);
        constraints.insets = new Insets(1, 1, 1, 1);
        constraints.gridx = 0;
        constraints.gridy = 6;
        constraints.weightx = 0.1;
        topPanel.add(option2Box, constraints);
        topBorder = BorderFactory.createTitledBorder(context.getLocalizedText(strings[7]));
        topBorder.setTitleColor(context.getRemoteColor());
        topPanel.setBorder(topBorder);
        add(topPanel);
    }

    private void buildBottomPanel(ChangeTracker tracker) {
        bottomPanel = new JPanel();
        bottomPanel.setBackground(context.getBackgroundColor());
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        bottomPanel.setLayout(gridbag);
        sizeLabel = new JLabel(" " + context.getLocalizedText(strings[1]));
        sizeLabel.setForeground(context.getRemoteColor());
        sizeField = new JTextField();
        sizeField.getDocument().addDocumentListener(tracker);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.1;
        bottomPanel.add(sizeLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 0.8;
        bottomPanel.add(sizeField, constraints);
        dateLabel = new JLabel(" " + context.getLocalizedText(strings[0]));
        dateLabel.setForeground(context.getRemoteColor());
        dateField = new JTextField();
        dateField.getDocument().addDocumentListener(tracker);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0.1;
        bottomPanel.add(dateLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 0.8;
        bottomPanel.add(dateField, constraints);
        bottomBorder = BorderFactory.createTitledBorder(context.getLocalizedText(strings[2]));
        bottomBorder.setTitleColor(context.getRemoteColor());
        bottomPanel.setBorder(bottomBorder);
        add(bottomPanel);
    }

    final void validateFields() {
        String s = dirField.getText();
        String s1 = nameField.getText();
        String s2 = (String) typeCombo.getSelectedItem();
        String s3 = (String) modeCombo.getSelectedItem();
        if (s != null && s1 != null && !s.trim().isEmpty() && !s1.trim().isEmpty() && s2 != null
                && !s2.trim().isEmpty() && s3 != null && !s3.trim().isEmpty()) {
            controller.setStatusVisible(true);
            if (!AppContext.sharedFlag) {
                return;
            }
        }
        controller.setStatusVisible(false);
    }

    private int computeRemainingHeight() {
        return availableHeight - (topPanel.getPreferredSize().height +
                bottomPanel.getPreferredSize().height);
    }

    private int getPreferredWidth() {
        int width = 500;
        AppContext appContext = context;
        if (appContext.isDialogWidthSet()) {
            width = context.getDialogWidth();
        }
        return width;
    }

    public synchronized void updateForSelection(String s) {
        boolean flag = AppContext.sharedFlag;
        if (s.equals(strings[6]) || s.equals(strings[8]) || s.equals(strings[4]) || s.equals(strings[11])
                || s.equals(strings[12]) || s.equals(strings[9]) || s.equals(strings[10])) {
            enableCheckBox.setEnabled(true);
            topBorder = BorderFactory.createTitledBorder(context.getLocalizedText(strings[7]));
            topBorder.setTitleColor(context.getRemoteColor());
            topPanel.setBorder(topBorder);
            // only this kind of selection offers the third mode entry
            if (s.startsWith(strings[8])) {
                if (modeCombo.getItemCount() >= 3) {
                    setFieldsEnabled(enableCheckBox.isSelected());
                    return;
                }
                modeCombo.addItem(strings[3]);
                if (!flag) {
                    setFieldsEnabled(enableCheckBox.isSelected());
                    return;
                }
            }
            modeCombo.removeItem(strings[3]);
            if (!flag) {
                setFieldsEnabled(enableCheckBox.isSelected());
                return;
            }
        }
        enableCheckBox.setSelected(false);
        enableCheckBox.setEnabled(false);
        topBorder = BorderFactory.createTitledBorder(context.getLocalizedText(strings[5]));
        topBorder.setTitleColor(Color.RED);
        topPanel.setBorder(topBorder);
        setFieldsEnabled(enableCheckBox.isSelected());
    }

    public void populateFrom(ConnectionSettings connection) {
        enableCheckBox.setSelected(connection.isEnabledFlag());
        dirField.setText(connection.getDirectory());
        nameField.setText(connection.getName());
        typeCombo.setSelectedItem(connection.getType());
        modeCombo.setSelectedItem(connection.getMode());
        option1Box.setSelected(connection.isOption1());
        option2Box.setSelected(connection.isOption2());
        sizeField.setText(connection.getSize());
        dateField.setText(connection.getDate());
        updateForSelection(connection.getSelection());
    }

    public void applySettingsTo(ConnectionSettings connection) {
        boolean flag = AppContext.sharedFlag;
        String type = (String) typeCombo.getSelectedItem();
        String mode = (String) modeCombo.getSelectedItem();
        connection.setEnabledFlag(enableCheckBox.isSelected());
        connection.setDirectory(dirField.getText());
        connection.setName(nameField.getText());
        connection.setType(type);
        connection.setMode(mode);
        connection.setOption1(option1Box.isSelected());
        if (type != null) {
            if (type.equals(strings[14])) {
                connection.setOption2(false);
                if (!flag) {
                    connection.setSize(sizeField.getText());
                    connection.setDate(dateField.getText());
                    return;
                }
            }
            connection.setOption2(option2Box.isSelected());
            if (flag)
                connection.setOption2(false);
        } else {
            connection.setOption2(false);
        }
        connection.setSize(sizeField.getText());
        connection.setDate(dateField.getText());
    }

    private void setFieldsEnabled(boolean flag) {
        boolean flag1 = AppContext.sharedFlag;
        nameLabel.setEnabled(flag);
        nameField.setEnabled(flag);
        dirLabel.setEnabled(flag);
        dirField.setEnabled(flag);
        browseButton.setEnabled(flag);
        typeLabel.setEnabled(flag);
        typeCombo.setEnabled(flag);
        modeLabel.setEnabled(flag);
        modeCombo.setEnabled(flag);
        option1Box.setEnabled(flag);
        String s1 = (String) typeCombo.getSelectedItem();
        if (s1 != null) {
            boolean flag2 = s1.equals(strings[14]);
            if (flag2) {
                option2Box.setEnabled(false);
                option2Box.setSelected(false);
            }
            if (!flag2 || flag1) {
                option2Box.setEnabled(flag);
                if (flag1)
                    option2Box.setEnabled(flag);
            }
        } else {
            option2Box.setEnabled(flag);
        }
        sizeLabel.setEnabled(flag);
        sizeField.setEnabled(flag);
        dateLabel.setEnabled(flag);
        dateField.setEnabled(flag);
        if (flag) {
            validateFields();
            if (!flag1)
                return;
        }
        controller.setStatusVisible(false);
    }

    private static char[] toXorBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 51);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, nChars = chars.length; i < nChars; i++) {
            char v = switch (i % 5) {
                case 0 -> (char) 118;
                case 1 -> (char) 30;
                case 2 -> (char) 99;
                case 3 -> (char) 96;
                default -> (char) 51;
            };
            chars[i] = (char) (chars[i] ^ v);
        }
        return new String(chars).intern();
    }

}
