package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class KeyManagerController3 {

    private static final Dimension dialogSize;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JRadioButton radioFirst;
    private final JRadioButton radioSecond;
    private final JRadioButton radioThird;
    private final JButton confirmButton;
    private final JButton cancelButton;
    private KeyTypeListener typeListener;
    private static final String[] resourceKeys;

    static {
        resourceKeys = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")),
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
                decodeString(toXorChars("")), decodeString(toXorChars(""))};
        dialogSize = new Dimension(300, 230);
    }

    public KeyManagerController3(Component parentFrame) {
        resources = new Resources(resourceKeys[4]);
        dialog = UITools.createDialog(parentFrame);
        headerLabel = new JLabel();
        radioFirst = new JRadioButton();
        radioSecond = new JRadioButton();
        radioThird = new JRadioButton();
        confirmButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public void show(KeyTypeListener listener) {
        Assert.notNull(listener);
        typeListener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public boolean isFirstSelected() {
        return radioFirst.isSelected();
    }

    public boolean isSecondSelected() {
        return radioSecond.isSelected();
    }

    protected void onConfirm() {
        typeListener.onConfirm(this);
    }

    protected void onCancel() {
        typeListener.onCancel(this);
    }

    private void initialize() {
        initButtonGroup();
        initDialog();
        initLabels();
        initListeners();
    }

    private void initButtonGroup() {
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(radioFirst);
        buttonGroup.add(radioSecond);
        buttonGroup.add(radioThird);
        radioFirst.setSelected(true);
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void initLabels() {
        dialog.setTitle(resources.getString(resourceKeys[14]));
        headerLabel.setText(resources.getString(resourceKeys[15]));
        radioFirst.setText(resources.getString(resourceKeys[18]));
        radioSecond.setText(resources.getString(resourceKeys[16]));
        radioThird.setText(resources.getString(resourceKeys[17]));
        confirmButton.setText(resources.getString(resourceKeys[13]));
        confirmButton.setMnemonic(resources.getChar(resourceKeys[10]));
        cancelButton.setText(resources.getString(resourceKeys[11]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[12]));
        UITools.makeSameWidth(confirmButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new RadioDialogCloseListener(this));
        confirmButton.addActionListener(new ConfirmRadioListener(this));
        cancelButton.addActionListener(new CancelRadioListener(this));
        setupKeyStrokes();
    }

    private JComponent createContentPane() {

        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(createHeaderPanel(), resourceKeys[5]);
        contentPanel.add(createRadioPanel(), resourceKeys[6]);
        contentPanel.add(createButtonPanel(), resourceKeys[7]);
        return contentPanel;
    }

    private JPanel createHeaderPanel() {

        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createRadioPanel() {

        JPanel retv = new JPanel(new MigLayout(resourceKeys[0], resourceKeys[1], resourceKeys[3]));
        retv.add(radioFirst, resourceKeys[2]);
        retv.add(radioSecond, resourceKeys[2]);
        retv.setBorder(UITools.createDataBorder());
        return retv;
    }

    private JPanel createButtonPanel() {

        JPanel panel = new JPanel(new MigLayout(resourceKeys[0], resourceKeys[8], ""));
        panel.add(confirmButton, resourceKeys[9]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[19], confirmButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, resourceKeys[20], confirmButton.getAction());
    }

    private static char[] toXorChars(final String chars) {
        char[] retv = chars.toCharArray();
        if (retv.length < 2)
            retv[0] = (char) (retv[0] ^ 0x15);
        return retv;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decodeString(final char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x61);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x47);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x31);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x37);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x15);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
