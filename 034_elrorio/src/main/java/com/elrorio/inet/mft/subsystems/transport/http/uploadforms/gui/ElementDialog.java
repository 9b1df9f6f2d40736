package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ElementDialog implements ElementView {

    private static final Dimension SIZE = new Dimension(400, 300);

    private final Resources resources = new Resources(strings[5]);
    private final JDialog dialog = new JDialog();

    // --- description panel ---
    private final JLabel panelDescriptionLabel = new JLabel();

    // --- data panel ---
    private final JLabel nameLabel = new JLabel();
    private final JTextField nameField = new JTextField();
    private final JLabel typesLabel = new JLabel();
    private final JComboBox typesBox = new JComboBox();
    private final JLabel valueLabel = new JLabel();
    private final JTextField valueField = new JTextField();
    private final JCheckBox requiredBox = new JCheckBox();

    // --- button bar ---
    private final JButton submitButton = new JButton();
    private final JButton cancelButton = new JButton();

    private ElementView.Listener listener;

    public ElementDialog() {
        init();
    }

    @Override
    public void show(ElementView.Listener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    @Override
    public void hide() {
        dialog.dispose();
    }

    @Override
    public void setNew(boolean isNew) {
        dialog.setTitle(isNew ? resources.getString(strings[9]) : resources.getString(strings[10]));
        nameField.setEditable(isNew);
    }

    @Override
    public String getName() {
        return nameField.getText();
    }

    @Override
    public void setName(String name) {
        nameField.setText(name);
    }

    @Override
    public String getType() {
        return typesBox.getSelectedItem().toString();
    }

    @Override
    public void setType(String type) {
        typesBox.setSelectedItem(type);
    }

    @Override
    public void setTypes(String[] types) {
        int toggleFlag = FormDialog.toggleFlag;
        typesBox.removeAllItems();
        for (String type : types) {
            typesBox.addItem(type);
            if (toggleFlag != 0) {
                break;
            }
        }
    }

    @Override
    public String getValue() {
        return valueField.getText();
    }

    @Override
    public void setValue(String value) {
        valueField.setText(value);
    }

    @Override
    public boolean getRequired() {
        return requiredBox.isSelected();
    }

    @Override
    public void setRequired(boolean required) {
        requiredBox.setSelected(required);
    }

    @Override
    public void showBadNameError() {
        MessageDialog.showError(dialog, resources.getString(strings[24]), resources.getString(strings[25]));
    }

    @Override
    public void showNameExistsError(String name) {
        MessageDialog.showError(dialog, resources.getString(strings[21]), resources.getString(strings[20], name));
    }

    @Override
    public void showUnsupportedTypeError(String type) {
        MessageDialog.showError(dialog, resources.getString(strings[22]), resources.getString(strings[23], type));
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                ElementDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setResizable(false);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);

        setupStrokes();
        initComponentsI18n();
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), strings[8]);
        contentPane.add(createDataPanel(), strings[6]);
        contentPane.add(createButtonBar(), strings[7]);
        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel descriptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        descriptionPanel.setBackground(Color.WHITE);
        descriptionPanel.add(panelDescriptionLabel);
        descriptionPanel.setBorder(new ButtomEtchedBorder());

        return descriptionPanel;
    }

    private JPanel createDataPanel() {
        JPanel dataPanel = new JPanel(new MigLayout(strings[2], strings[28], strings[26]));
        dataPanel.add(nameLabel);
        dataPanel.add(nameField, strings[29]);
        dataPanel.add(typesLabel);
        dataPanel.add(typesBox, strings[27]);
        dataPanel.add(valueLabel);
        dataPanel.add(valueField, strings[29]);
        dataPanel.add(requiredBox, strings[30]);
        dataPanel.setBorder(UITools.createDataBorder());

        return dataPanel;
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(strings[2], strings[4], ""));
        submitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        buttonBar.add(submitButton, strings[3]);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
        buttonBar.add(cancelButton);
        buttonBar.setBorder(UITools.createRecommendedBorder());

        return buttonBar;
    }

    private void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[1], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[0], cancelButton.getAction());
    }

    private void initComponentsI18n() {
        // --- description panel ---
        panelDescriptionLabel.setText(resources.getString(strings[15]));

        // --- data panel ---
        nameLabel.setText(resources.getString(strings[19]));
        typesLabel.setText(resources.getString(strings[17]));
        valueLabel.setText(resources.getString(strings[16]));
        requiredBox.setText(resources.getString(strings[14]));

        // --- button bar ---
        submitButton.setText(resources.getString(strings[11]));
        submitButton.setMnemonic(resources.getChar(strings[12]));
        cancelButton.setText(resources.getString(strings[13]));
        cancelButton.setMnemonic(resources.getChar(strings[18]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private static final String[] strings = {
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars(""))
    };

    private static char[] toMaskedChars(String in) {
        char[] result = in.toCharArray();
        if (result.length < 2) {
            result[0] ^= 10;
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        int mask;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 107;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
