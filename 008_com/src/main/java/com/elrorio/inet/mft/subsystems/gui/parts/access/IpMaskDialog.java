package com.elrorio.inet.mft.subsystems.gui.parts.access;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class IpMaskDialog {

    private static final Dimension dialogSize;

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel maskLabel;
    private final JTextField maskField;
    private final JLabel reasonLabel;
    private final JTextField reasonField;
    private final JRadioButton allowRadio;
    private final JRadioButton denyRadio;
    private final JButton okButton;
    private final JButton cancelButton;
    private MaskDialogListener listener;

    public IpMaskDialog(Component parent) {
        int mode = IpAccessModel.mode;
        resources = new Resources(strings[0]);
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        maskLabel = new JLabel();
        maskField = new JTextField();
        reasonLabel = new JLabel();
        reasonField = new JTextField();
        allowRadio = new JRadioButton();
        denyRadio = new JRadioButton();
        okButton = new JButton();
        cancelButton = new JButton();
        initComponents();
        // flips the shared flag when the access model's mode is set
	if (mode != 0) {
	    AbstractEvent.flag = !AbstractEvent.flag;
	}
    }

    public void showDialog(MaskDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public String getMask() {
        return maskField.getText().trim();
    }

    public void setMask(String mask) {
        maskField.setText(mask);
    }

    public String getReason() {
        return reasonField.getText();
    }

    public void setReason(String reason) {
        reasonField.setText(reason);
    }

    public boolean isAllowed() {
        return allowRadio.isSelected();
    }

    public void setAllowed(boolean allowed) {
        allowRadio.setSelected(allowed);
        denyRadio.setSelected(!allowed);
    }

    public void reset() {
        maskField.setText("");
        reasonField.setText("");
        allowRadio.setSelected(true);
    }

    protected void onOk() {
        listener.dialogOk(this);
    }

    protected void onCancel() {
        listener.dialogCancel(this);
    }

    private void initComponents() {
        groupRadioButtons();
        configureDialog();
        setLabels();
        addListeners();
    }

    private void groupRadioButtons() {
        ButtonGroup group = new ButtonGroup();
        group.add(allowRadio);
        group.add(denyRadio);
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(0);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void setLabels() {
        dialog.setTitle(resources.getString(strings[7]));
        messageLabel.setText(resources.getString(strings[9]));
        maskLabel.setText(resources.getString(strings[16]));
        reasonLabel.setText(resources.getString(strings[11]));
        allowRadio.setText(resources.getString(strings[12]));
        denyRadio.setText(resources.getString(strings[14]));
        okButton.setText(resources.getString(strings[10]));
        okButton.setMnemonic(resources.getChar(strings[15]));
        cancelButton.setText(resources.getString(strings[8]));
        cancelButton.setMnemonic(resources.getChar(strings[13]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void addListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        setupKeyStrokes();
        Registry.getClipboardMenuController().bind(maskField);
    }

    private Container createContentPane() {
        JPanel container = new JPanel(new BorderLayout(0, 0));
        container.add(createHeaderPanel(), strings[4]);
        container.add(createFieldsPanel(), strings[6]);
        container.add(createButtonPanel(), strings[5]);
        return container;
    }

    private JComponent createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(0, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private Component createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[19], strings[21]));
        panel.add(maskLabel, strings[23]);
        panel.add(maskField, strings[22]);
        panel.add(reasonLabel);
        panel.add(reasonField, strings[20]);
        panel.add(allowRadio, strings[20]);
        panel.add(denyRadio, strings[20]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[1], ""));
        panel.add(okButton, strings[3]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[17], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[18], cancelButton.getAction());
    }

    private static final String[] strings = {
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
    };

    private static char[] toChars(String string) {
        char chars[];
        chars = string.toCharArray();
        int length = chars.length;
        if (length < 2) {
            chars[0] ^= 110;
        }
        return chars;
    }

    // decodes an encoded string with a repeating five-value XOR key
    private static String decode(char string[]) {
        char chars[];
        int index, length;
        for (length = (chars = string).length, index = 0; length > index; ++index) {
            chars[index] ^= ((index % 5) == 0 ? 13 : (index % 5) == 1 ? 51 : (index % 5) == 2 ? 123 : (index % 5) == 3 ? 98 : 110);
        }
        return new String(chars).intern();
    }

    static {
        dialogSize = new Dimension(400, 300);
    }
}
