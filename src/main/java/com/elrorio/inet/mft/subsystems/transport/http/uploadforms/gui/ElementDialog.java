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

public class ElementDialog
        implements ElementView {

    private static final Dimension SIZE = new Dimension(400, 300);

    private final Resources resources = new Resources(keys[10]);

    private final JDialog dialog = new JDialog();
    private final JLabel panelDescriptionLabel = new JLabel();
    private final JLabel nameLabel = new JLabel();
    private final JTextField nameField = new JTextField();
    private final JLabel typesLabel = new JLabel();
    private final JComboBox typesBox = new JComboBox();
    private final JLabel valueLabel = new JLabel();
    private final JTextField valueField = new JTextField();
    private final JCheckBox requiredBox = new JCheckBox();
    private final JButton submitButton = new JButton();
    private final JButton cancelButton = new JButton();

    private ElementView.Listener listener;

    public ElementDialog() {
        init();
    }

    public void show(ElementView.Listener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setNew(boolean isNew) {
        dialog.setTitle(isNew ? resources.getString(keys[8]) : resources.getString(keys[9]));
        nameField.setEditable(isNew);
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public String getType() {
        return typesBox.getSelectedItem().toString();
    }

    public void setType(String type) {
        typesBox.setSelectedItem(type);
    }

    public void setTypes(String[] types) {
        typesBox.removeAllItems();
        for (String type : types) {
            typesBox.addItem(type);
        }
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public boolean getRequired() {
        return requiredBox.isSelected();
    }

    public void setRequired(boolean isRequired) {
        requiredBox.setSelected(isRequired);
    }


    public void showBadNameError() {
        MessageDialog.showError(dialog, resources.getString(keys[29]), resources.getString(keys[30]));
    }

    public void showNameExistsError(String name) {
        MessageDialog.showError(dialog, resources.getString(keys[17]), resources.getString(keys[16], name));
    }

    public void showUnsupportedTypeError(String type) {
        MessageDialog.showError(dialog, resources.getString(keys[12]), resources.getString(keys[11], type));
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ElementDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
        setupStrokes();
        initComponentsI18n();
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), keys[14]);
        contentPane.add(createDataPanel(), keys[15]);
        contentPane.add(createButtonBar(), keys[13]);
        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout(keys[4], keys[2], keys[1]));
        panel.add(nameLabel);
        panel.add(nameField, keys[5]);
        panel.add(typesLabel);
        panel.add(typesBox, keys[0]);
        panel.add(valueLabel);
        panel.add(valueField, keys[5]);
        panel.add(requiredBox, keys[3]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(keys[4], keys[19], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ElementDialog.this.submitButtonActionPerformed();
            }
        });
        buttonBar.add(submitButton, keys[18]);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ElementDialog.this.cancelButtonActionPerformed();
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
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, keys[7], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, keys[6], cancelButton.getAction());
    }

    private void initComponentsI18n() {
        panelDescriptionLabel.setText(resources.getString(keys[22]));
        nameLabel.setText(resources.getString(keys[28]));
        typesLabel.setText(resources.getString(keys[27]));
        valueLabel.setText(resources.getString(keys[23]));
        requiredBox.setText(resources.getString(keys[21]));
        submitButton.setText(resources.getString(keys[26]));
        submitButton.setMnemonic(resources.getChar(keys[25]));
        cancelButton.setText(resources.getString(keys[24]));
        cancelButton.setMnemonic(resources.getChar(keys[20]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }


    private static final String[] keys = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String toSplit) {
        char[] toReturn = toSplit.toCharArray();
        if (toReturn.length < 2) {
            toReturn[0] ^= 88;
        }
        return toReturn;
    }

    private static String decodeString(char[] encoded) {
        char[] intChars = encoded;
        for (int i = 0, length = encoded.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 88;
                    break;
            }
            intChars[i] = (char) (encoded[i] ^ key);
        }
        return new String(intChars).intern();
    }

}
