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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConfirmationDialog2 {

    private static final Dimension dialogSize = new Dimension(300, 200);

    private final Resources resources = new Resources(ConfirmationDialog2.resourceKeys[18]);
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JCheckBox checkBox;
    private final JButton okButton;
    private final JButton cancelButton;
    private ConfirmationListener listener;

    private static final String[] resourceKeys = {
        decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")),
    };


    public ConfirmationDialog2(Component parent) {
        dialog = UITools.createDialog(parent);

        messageLabel = new JLabel();
        checkBox = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    private void initialize() {
        configureDialog();
        addListeners();
        applyLabels();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);

        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(buildMessagePanel(), resourceKeys[2]);
        panel.add(buildCheckBoxPanel(), resourceKeys[0]);
        panel.add(buildButtonPanel(), resourceKeys[1]);

        return panel;
    }

    private JPanel buildMessagePanel() {
        JPanel res = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        res.setBackground(Color.WHITE);
        res.add(messageLabel);
        res.setBorder(new ButtomEtchedBorder());
        return res;
    }

    private JPanel buildCheckBoxPanel() {
        JPanel result = new JPanel(new MigLayout(resourceKeys[13], resourceKeys[14], resourceKeys[15]));

        result.add(checkBox);
        result.setBorder(UITools.createDataBorder());

        return result;
    }

    private JPanel buildButtonPanel() {
        JPanel res = new JPanel(new MigLayout(resourceKeys[4], resourceKeys[3], ""));
        res.add(okButton, resourceKeys[5]);
        res.add(cancelButton);
        res.setBorder(UITools.createRecommendedBorder());

        return res;
    }

    private void addListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));

        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));

        setupKeyStrokes();
    }

    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    protected void onClose() {
        onCancel();
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[16], okButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, resourceKeys[17], cancelButton.getAction());
    }

    private void applyLabels() {
        dialog.setTitle(resources.getString(resourceKeys[7]));

        messageLabel.setText(resources.getString(resourceKeys[11]));
        checkBox.setText(resources.getString(resourceKeys[8]));

        okButton.setText(resources.getString(resourceKeys[12]));
        okButton.setMnemonic(resources.getChar(resourceKeys[6]));

        cancelButton.setText(resources.getString(resourceKeys[9]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[10]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    public void showDialog(ConfirmationListener listener) {
        Assert.notNull(listener);

        this.listener = listener;
        dialog.setVisible(true);
    }

    public void disposeDialog() {
        dialog.dispose();
    }

    public boolean isChecked() {
        return checkBox.isSelected();
    }

    // Restores an XOR-masked string constant
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 98;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
