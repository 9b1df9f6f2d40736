package com.elrorio.inet.mft.subsystems.gui.event;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class MessageDialog2 {

    private final static String[] encodedStrings;
    private static final String contentType;
    private static final String valuePlaceholder;
    private static final String namePlaceholder;
    private static final Dimension dialogSize;

    private final Resources resources;
    private final JDialog dialog;
    private final JTextPane textPane;
    private final JButton okButton;
    private MessageDialogListener listener;

    public MessageDialog2(Component parent) {
        int flag = SelectionDialog.initFlag;
        resources = new Resources(encodedStrings[11]);
        dialog = UITools.createDialog(parent);

        textPane = new JTextPane();
        okButton = new JButton();

        initialize();
        if (AbstractEvent.a) {
            flag++;
            SelectionDialog.initFlag = flag;
        }
    }

    public void show(MessageDialogListener listener, String name, Resources source) {
        Assert.notNull(listener);

        this.listener = listener;

        String message = formatMessage(name, source);

        textPane.setText(message);

        dialog.setVisible(true);
    }

    public void acknowledge(MessageDialogListener listener) {
        JOptionPane.showMessageDialog(dialog.getParent(), resources.getString(encodedStrings[6]),
                resources.getString(encodedStrings[5]), JOptionPane.ERROR_MESSAGE);

        listener.onDismissed(this);
    }

    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    private void initialize() {
        configureDialog();
        applyTexts();
        registerListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private Container createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createTextPanel(), encodedStrings[1]);
        panel.add(createButtonPanel(), encodedStrings[0]);
        return panel;
    }

    private Component createTextPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        textPane.setContentType(contentType);
        textPane.setEditable(false);

        panel.add(new JScrollPane(textPane), encodedStrings[1]);
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[10], encodedStrings[8], ""));
        panel.add(okButton, encodedStrings[9]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void registerListeners() {
        dialog.addWindowListener(new MessageCloseAdapter(this));
        okButton.addActionListener(new MessageOkListener(this));

        setupKeyStrokes();
    }

    protected void onOk() {
        listener.onAccepted(this);
    }

    protected void onWindowClosing() {
        onOk();
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[7], okButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(encodedStrings[2]));
        okButton.setText(resources.getString(encodedStrings[3]));
        okButton.setMnemonic(resources.getChar(encodedStrings[4]));
    }

    private String formatMessage(String name, Resources source) {
        String pattern = resources.getString(encodedStrings[12]);
        String message = pattern.replace(namePlaceholder, name);
        message = message.replace(valuePlaceholder, source.getString(name));

        return message;
    }

    // First step of the string decoding: single-character strings get an extra XOR.
    private static char[] decodeToChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 105;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int index = 0; (length = length) > index; index++) {
            char[] target = result;
            int position = index;
            char current = target[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 105;
                    break;
            }
            target[position] = (char) (current ^ key);
        }
        return new String(result).intern();
    }

    static {
        encodedStrings = new String[13];
        encodedStrings[0] = decode(decodeToChars(""));
        encodedStrings[1] = decode(decodeToChars(""));
        encodedStrings[2] = decode(decodeToChars(""));
        encodedStrings[3] = decode(decodeToChars(""));
        encodedStrings[4] = decode(decodeToChars(""));
        encodedStrings[5] = decode(decodeToChars(""));
        encodedStrings[6] = decode(decodeToChars(""));
        encodedStrings[7] = decode(decodeToChars(""));
        encodedStrings[8] = decode(decodeToChars(""));
        encodedStrings[9] = decode(decodeToChars(""));
        encodedStrings[10] = decode(decodeToChars(""));
        encodedStrings[11] = decode(decodeToChars(""));
        encodedStrings[12] = decode(decodeToChars(""));
        valuePlaceholder = decode(decodeToChars(""));
        contentType = decode(decodeToChars(""));
        namePlaceholder = decode(decodeToChars(""));
        dialogSize = new Dimension(720, 590);
    }
}
