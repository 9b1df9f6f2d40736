package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ChoiceDialog {

    private final Resources resources = new Resources(strings[0]);

    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JRadioButton defaultRadio;
    private final JRadioButton customRadio;
    private final JComboBox comboBox;
    private final JButton okButton;
    private final JButton cancelButton;
    private ChoiceListener listener;
    private static final String[] strings = {decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};
    private static final Dimension size = new Dimension(480, 300);

    public ChoiceDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        defaultRadio = new JRadioButton();
        customRadio = new JRadioButton();
        comboBox = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void show(ChoiceListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public void setItems(Collection<String> items) {
        boolean interrupted = VfsFileListPanel.interrupted;
        comboBox.removeAllItems();
        for (String item : items) {
            comboBox.addItem(item);
            if (interrupted) break;
        }
    }

    public boolean isDefaultSelected() {
        return defaultRadio.isSelected();
    }

    public void setDefaultSelected(boolean selected) {
        defaultRadio.setSelected(selected);
    }

    public boolean isCustomSelected() {
        return customRadio.isSelected();
    }

    public void setCustomSelected(boolean selected) {
        customRadio.setSelected(selected);
    }

    public String getSelectedItem() {
        return (String) comboBox.getSelectedItem();
    }

    public void setSelectedItem(String item) {
        comboBox.setSelectedItem(item);
    }

    public void selectDefault() {
        defaultRadio.setSelected(true);
    }

    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    private void initialize() {
        configureDialog();
        applyTexts();
        resetSelection();
        bindListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[8]));
        messageLabel.setText(resources.getString(strings[10]));
        defaultRadio.setText(resources.getString(strings[9]));
        customRadio.setText(resources.getString(strings[6]));
        okButton.setText(resources.getString(strings[5]));
        okButton.setMnemonic(resources.getChar(strings[7]));
        cancelButton.setText(resources.getString(strings[4]));
        cancelButton.setMnemonic(resources.getChar(strings[11]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void bindListeners() {
        ButtonGroup group = new ButtonGroup();
        group.add(defaultRadio);
        group.add(customRadio);
        Enabler.bind(customRadio, comboBox);
        dialog.addWindowListener(new CloseListener(this));
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        setupKeyStrokes();
    }

    private void resetSelection() {
        defaultRadio.setSelected(true);
    }

    private JComponent createContentPane() {
        JPanel pane = new JPanel(new BorderLayout(0, 0));
        pane.add(createMessagePanel(), strings[2]);
        pane.add(createOptionsPanel(), strings[3]);
        pane.add(createButtonPanel(), strings[1]);
        return pane;
    }

    private JPanel createMessagePanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[13], strings[20], strings[19]));
        panel.add(defaultRadio, strings[18]);
        panel.add(customRadio);
        panel.add(comboBox, strings[17]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[13], strings[12], ""));
        panel.add(okButton, strings[14]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[16], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[15], cancelButton.getAction());
    }

    // Short strings get only their first char XORed here
    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        int length = chars.length;
        if (length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // XORs each char with a rotating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 104;
                    break;
                case 1:
                    chars[i] ^= 124;
                    break;
                case 2:
                    chars[i] ^= 51;
                    break;
                case 3:
                    chars[i] ^= 24;
                    break;
                default:
                    chars[i] ^= 107;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
