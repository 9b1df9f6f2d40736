package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ConfirmDialog {

    private static final Dimension dialogSize;

    private final Resources resources = new Resources(encodedStrings[18]);
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JCheckBox confirmCheckBox;
    private final JButton okButton;
    private final JButton cancelButton;
    private AccountEventListener listener;

    private static final String[] encodedStrings;

    static {
        dialogSize = new Dimension(300, 200);

        encodedStrings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
                , decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
                , decodeString(toXorChars("")), decodeString(toXorChars(""))};
    }

    public ConfirmDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        confirmCheckBox = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();
        init();
    }

    private void init() {
        configureDialog();
        attachListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(ConfirmDialog.dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPanel() {
        JPanel content = new JPanel(new BorderLayout(0, 0));
        content.add(createMessagePanel(), ((ConfirmDialog.encodedStrings[15])));
        content.add(createCheckPanel(), ((ConfirmDialog.encodedStrings[17])));
        content.add(createButtonPanel(), ((ConfirmDialog.encodedStrings[16])));
        return content;
    }

    private JPanel createMessagePanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createCheckPanel() {
        JPanel panel = new JPanel(new MigLayout(((ConfirmDialog.encodedStrings[14])), ((ConfirmDialog.encodedStrings[12])), ((ConfirmDialog.encodedStrings[13]))));
        panel.add(confirmCheckBox);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(((ConfirmDialog.encodedStrings[9])), ((ConfirmDialog.encodedStrings[11])), ""));
        buttonPanel.add(okButton, ((ConfirmDialog.encodedStrings[10])));
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void attachListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        okButton.addActionListener(new ConfirmActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        installKeyStrokes();
    }

    protected void confirm() {
        listener.onAccountAdded(this);
    }

    protected void cancel() {
        listener.onAccountRemoved(this);
    }

    protected void onClose() {
        cancel();
    }

    private void installKeyStrokes() {
        UITools.setupStroke(((JComponent) (dialog.getContentPane())), KeyEvent.VK_ENTER, ((ConfirmDialog.encodedStrings[0])), okButton.getAction());
        UITools.setupStroke(((JComponent) (dialog.getContentPane())), KeyEvent.VK_ESCAPE, ((ConfirmDialog.encodedStrings[1])), cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(((ConfirmDialog.encodedStrings[6]))));
        messageLabel.setText(resources.getString(((ConfirmDialog.encodedStrings[8]))));
        confirmCheckBox.setText(resources.getString(((ConfirmDialog.encodedStrings[5]))));
        okButton.setText(resources.getString(((ConfirmDialog.encodedStrings[4]))));
        okButton.setMnemonic(resources.getChar(((ConfirmDialog.encodedStrings[2]))));
        cancelButton.setText(resources.getString(((ConfirmDialog.encodedStrings[3]))));
        cancelButton.setMnemonic(resources.getChar(((ConfirmDialog.encodedStrings[7]))));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    public void show(AccountEventListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public boolean isChecked() {
        return confirmCheckBox.isSelected();
    }

    private static char[] toXorChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x24;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, length = charArray.length; length > i; i++) {
            charArray[i] ^= (char) (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x24 : 0x27 : 0x1e : 0x5e : 0x40);
        }
        return new String(charArray).intern();
    }

}
