package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

public class KeyDescriptionDialog {

    private static final Dimension size = new Dimension(720, 590);

    private final Resources resources = new Resources(strings[8]);

    private final JDialog dialog;
    private final JTextPane textPane;
    private final JButton okButton;

    private TriggerEditorListener listener;

    private static final String contentType = decode(toChars(""));
    private static final String valuePlaceholder = decode(toChars(""));
    private static final String keyPlaceholder = decode(toChars(""));

    private static final String[] strings;

    public KeyDescriptionDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        textPane = new JTextPane();
        okButton = new JButton();

        initialize();
    }

    public void show(TriggerEditorListener callback, String key, Resources resources) {
        Assert.notNull(callback);
        this.listener = callback;
        String value = buildText(key, resources);
        textPane.setText(value);
        dialog.setVisible(true);
    }

    public void showError(TriggerEditorListener callback) {
        JOptionPane.showMessageDialog(dialog.getParent(), this.resources.getString(strings[6]), this.resources.getString(strings[5]), JOptionPane.ERROR_MESSAGE);
        callback.errorAcknowledged(this);
    }

    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    private void initialize() {
        configureDialog();
        applyTexts();
        addListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private Container createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createTextPanel(), strings[1]);
        panel.add(createButtonPanel(), strings[0]);
        return panel;
    }

    private Component createTextPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        textPane.setContentType(contentType);
        textPane.setEditable(false);
        panel.add(new JScrollPane(textPane), strings[1]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[2], ""));
        panel.add(okButton, strings[4]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void addListeners() {
        dialog.addWindowListener(new CloseWindowListener(this));
        okButton.addActionListener(new CloseButtonAction(this));
        setupOkStroke();
    }

    protected void notifyClosed() {
        listener.dialogClosed(this);
    }

    protected void onClose() {
        notifyClosed();
    }

    private void setupOkStroke() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[9], okButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[10]));
        okButton.setText(resources.getString(strings[12]));
        okButton.setMnemonic(resources.getChar(strings[11]));
    }

    // Fills the text template with the key and its value from the given resources
    private String buildText(String key, Resources resources) {
        return this.resources.getString(strings[7])
                .replace(keyPlaceholder, key).replace(valuePlaceholder, resources.getString(key));
    }

    private static char[] toChars(String chars) {
        char[] result = chars.toCharArray();
        if (result.length < 2)
            result[0] ^= 121;
        return result;
    }

    // Decodes an obfuscated string constant in place
    private static String decode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++)
            chars[i] ^= (i % 5 == 0 ? 76 : i % 5 == 1 ? 79 : i % 5 == 2 ? 125 : i % 5 == 3 ? 65 : 121);
        return new String(chars).intern();
    }

    static {
        strings = new String[]{
                /*0*/decode(toChars("")),
                /*1*/decode(toChars("")),
                /*2*/decode(toChars("")),
                /*3*/decode(toChars("")),
                /*4*/decode(toChars("")),
                /*5*/decode(toChars("")),
                /*6*/decode(toChars("")),
                /*7*/decode(toChars("")),
                /*8*/decode(toChars("")),
                /*9*/decode(toChars("")),
                /*10*/decode(toChars("")),
                /*11*/decode(toChars("")),
                /*12*/decode(toChars(""))
        };
    }
}
