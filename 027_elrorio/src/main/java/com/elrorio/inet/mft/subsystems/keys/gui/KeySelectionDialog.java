package com.elrorio.inet.mft.subsystems.keys.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.error.ErrorView;
import com.elrorio.util.gui.error.ExceptionView;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeySelectionDialog implements KeySelectionView {

    private static final Dimension dialogSize = new Dimension(500, 200);

    private final Resources resources;
    private final JDialog dialog;

    private final JLabel messageLabel;
    private final JLabel keyLabel;
    private final JComboBox keyCombo;

    private final JButton signButton;
    private final JButton cancelButton;

    private KeySelectionListener listener;

    public KeySelectionDialog(Component parent) {
        boolean guard = loopGuard;
        resources = new Resources(strings[9]);

        dialog = UITools.createDialog(parent);

        messageLabel = new JLabel();
        keyLabel = new JLabel();
        keyCombo = new JComboBox();
        signButton = new JButton();
        cancelButton = new JButton();

        buildUi();
        if (guard) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
    }

    @Override
    public void display(KeySelectionListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    @Override
    public void close() {
        dialog.dispose();
    }

    @Override
    public void setPublicKey(PGPPublicKey publicKey) {
        String userId = publicKey.getUserIDs().next().toString();
        messageLabel.setText(resources.getString(strings[15], resources.prepareHTML(userId)));
    }

    @Override
    public void setSecretKeyRings(Collection<PGPSecretKeyRing> keyRings) {
        keyCombo.removeAllItems();
        for (PGPSecretKeyRing keyRing : keyRings) {
            keyCombo.addItem(keyRing);
            if (loopGuard) break;
        }
    }

    @Override
    public PGPSecretKeyRing getSelectedKeyRing() {
        return (PGPSecretKeyRing) keyCombo.getSelectedItem();
    }

    @Override
    public ErrorView createErrorView() {
        return new KeySelectionErrorDialog(this);
    }

    @Override
    public ExceptionView createExceptionView() {
        return new KeysExceptionDialog(this);
    }

    @Override
    public void confirm() {
        listener.onConfirm(this);
    }

    private void cancel() {
        listener.onCancel(this);
    }

    @Override
    public void onClose() {
        cancel();
    }

    private void buildUi() {
        dialog.setContentPane(createContentPane());

        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new KeySelectionWindowListener(this));

        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(null);

        applyKeyStrokes();
        applyTexts();
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(createHeaderPanel(), strings[2]);
        panel.add(createKeyPanel(), strings[0]);
        panel.add(createButtonPanel(), strings[1]);

        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);

        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    private JPanel createKeyPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[13], strings[17], strings[16]));

        panel.add(keyLabel);

        keyCombo.setRenderer(new KeyRingCellRenderer());
        panel.add(keyCombo);

        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[13], strings[14], ""));

        signButton.addActionListener(new OkActionListener(this));
        panel.add(signButton, strings[12]);

        cancelButton.addActionListener(new CancelActionListener(this));
        panel.add(cancelButton, strings[12]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void applyKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER,
                strings[10], signButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE,
                strings[11], signButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[5]));

        keyLabel.setText(resources.getString(strings[3]));

        signButton.setText(resources.getString(strings[6]));
        signButton.setMnemonic(resources.getChar(strings[4]));

        cancelButton.setText(resources.getString(strings[7]));
        cancelButton.setMnemonic(resources.getChar(strings[8]));

        UITools.makeSameWidth(signButton, cancelButton);
    }

    static void requestCancel(KeySelectionDialog dialog) {
        dialog.cancel();
    }

    static JDialog getDialog(KeySelectionDialog dialog) {
        return dialog.dialog;
    }

    static Resources getResources(KeySelectionDialog dialog) {
        return dialog.resources;
    }

    public static boolean loopGuard;

    private static final String[] strings = new String[]{decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
            decodeToString(decodeToChars(""))};

    // Strings are stored XOR-masked; these two steps remove the mask.
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
