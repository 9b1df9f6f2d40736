package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.managedtransfer.Registry;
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
    private final Resources resources = new Resources(messages[27]);
    private final JDialog dialog = UITools.createDialog(Registry.getFrame());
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
    private static final String[] messages = new String[]{ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars("")), ElementDialog.decodeString(ElementDialog.toXorChars(""))};
    private static final Dimension SIZE;

    public ElementDialog() {
        this.init();
    }

    @Override
    public void show(ElementView.Listener listener) {
        this.listener = listener;
        this.dialog.setVisible(true);
    }

    @Override
    public void hide() {
        this.dialog.dispose();
    }

    @Override
    public void setNew(boolean aNew) {
        this.dialog.setTitle(aNew ? this.resources.getString(messages[5]) : this.resources.getString(messages[4]));
        this.nameField.setEditable(aNew);
    }

    @Override
    public String getName() {
        return this.nameField.getText();
    }

    @Override
    public void setName(String name) {
        this.nameField.setText(name);
    }

    @Override
    public String getType() {
        return this.typesBox.getSelectedItem().toString();
    }

    @Override
    public void setType(String type) {
        this.typesBox.setSelectedItem(type);
    }

    @Override
    public void setTypes(String[] values) {
        boolean guard = FormDialog.guardFlag;
        this.typesBox.removeAllItems();
        String[] items = values;
        int length = items.length;
        int i = 0;
        while (i < length) {
            String value = items[i];
            this.typesBox.addItem(value);
            ++i;
            if (guard) break;
        }
    }

    @Override
    public String getValue() {
        return this.valueField.getText();
    }

    @Override
    public void setValue(String value) {
        this.valueField.setText(value);
    }

    @Override
    public boolean getRequired() {
        return this.requiredBox.isSelected();
    }

    @Override
    public void setRequired(boolean required) {
        this.requiredBox.setSelected(required);
    }

    @Override
    public void showBadNameError() {
        MessageDialog.showError(this.dialog, this.resources.getString(messages[21]), this.resources.getString(messages[20]));
    }

    @Override
    public void showNameExistsError(String name) {
        MessageDialog.showError(this.dialog, this.resources.getString(messages[0]), this.resources.getString(messages[1], name));
    }

    @Override
    public void showUnsupportedTypeError(String type) {
        MessageDialog.showError(this.dialog, this.resources.getString(messages[3]), this.resources.getString(messages[2], type));
    }

    private void init() {
        this.initDialog();
        this.initI18n();
        this.initListeners();
    }

    private void initListeners() {
        this.initStrokes();
        Registry.getClipboardMenuController().bind(this.nameField);
        Registry.getClipboardMenuController().bind(this.valueField);
    }

    private void initDialog() {
        this.dialog.setContentPane(this.createContentPane());
        this.dialog.setDefaultCloseOperation(0);
        this.dialog.addWindowListener(new WindowAdapter(){

            @Override
            public void windowClosing(WindowEvent e) {
                ElementDialog.this.windowClosing();
            }
        });
        this.dialog.setModal(true);
        this.dialog.setSize(SIZE);
        this.dialog.setLocationRelativeTo(this.dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel content = new JPanel(new BorderLayout(0, 0));
        content.add(this.createDescriptionPanel(), messages[28]);
        content.add(this.createDataPanel(), messages[29]);
        content.add(this.createButtonBar(), messages[30]);
        return content;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(0, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(this.panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout(messages[17], messages[23], messages[25]));
        panel.add(this.nameLabel);
        panel.add(this.nameField, messages[24]);
        panel.add(this.typesLabel);
        panel.add(this.typesBox, messages[22]);
        panel.add(this.valueLabel);
        panel.add(this.valueField, messages[24]);
        panel.add(this.requiredBox, messages[26]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private void windowClosing() {
        this.cancelButtonActionPerformed();
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(messages[17], messages[19], ""));
        this.submitButton.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                ElementDialog.this.submitButtonActionPerformed();
            }
        });
        panel.add(this.submitButton, messages[18]);
        this.cancelButton.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                ElementDialog.this.cancelButtonActionPerformed();
            }
        });
        panel.add(this.cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void submitButtonActionPerformed() {
        this.listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed() {
        this.listener.onCancel(this);
    }

    private void initStrokes() {
        UITools.setupStroke((JComponent) this.dialog.getContentPane(), 10, messages[6], this.submitButton.getAction());
        UITools.setupStroke((JComponent) this.dialog.getContentPane(), 27, messages[7], this.cancelButton.getAction());
    }

    private void initI18n() {
        this.panelDescriptionLabel.setText(this.resources.getString(messages[8]));
        this.nameLabel.setText(this.resources.getString(messages[14]));
        this.typesLabel.setText(this.resources.getString(messages[12]));
        this.valueLabel.setText(this.resources.getString(messages[16]));
        this.requiredBox.setText(this.resources.getString(messages[11]));
        this.submitButton.setText(this.resources.getString(messages[13]));
        this.submitButton.setMnemonic(this.resources.getChar(messages[10]));
        this.cancelButton.setText(this.resources.getString(messages[9]));
        this.cancelButton.setMnemonic(this.resources.getChar(messages[15]));
        UITools.makeSameWidth(this.submitButton, this.cancelButton);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 73);
        }
        return chars;
    }

    // Undoes the repeating five-value XOR mask applied to the string constants.
    private static String decodeString(char[] implicitChars) {
        int length = implicitChars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 73;
                    break;
            }
            implicitChars[i] = (char)(implicitChars[i] ^ key);
        }
        return new String(implicitChars).intern();
    }

    static {
        SIZE = new Dimension(400, 300);
    }
}
