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

import net.miginfocom.swing.MigLayout;

public class TextDialog {

    private final Resources resources;

    private final JDialog dialog;
    private final JTextPane textPane;
    private final JButton okButton;

    private TextDialogCallback callback;

    private static final Dimension dialogSize = new Dimension(720, 590);
    private static final String nameToken = decode(toXorChars(""));
    private static final String contentType = decode(toXorChars(""));
    private static final String valueToken = decode(toXorChars(""));
    private static final String[] strings = {
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars(""))};

    public TextDialog(Component owner) {
        boolean flag = SelectionDialog.flag;
        resources = new Resources(strings[10]);
        dialog = UITools.createDialog(owner);
        textPane = new JTextPane();
        okButton = new JButton();

        initialize();
        if (AbstractEvent.counter != 0) {
            SelectionDialog.flag = !flag;
        }
    }

    public void showText(TextDialogCallback callback, String eventType, Resources properties) {
        Assert.notNull(callback);
        this.callback = callback;
        final String message = buildMessage(eventType, properties);
        textPane.setText(message);
        dialog.setVisible(true);
    }

    public void showError(TextDialogCallback callback) {
        JOptionPane.showMessageDialog(
                dialog.getParent(),
                resources.getString(strings[6]),
                resources.getString(strings[5]),
                JOptionPane.ERROR_MESSAGE);
        callback.onDismissIgnored(TextDialog.this);
    }

    public void hide() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    private void initialize() {
        setupDialog();
        addListeners();
        setLabels();
    }

    private void setupDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private Container createContentPane() {
        final JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createTextPanel(), strings[11]);
        panel.add(createButtonPanel(), strings[12]);
        return panel;
    }

    private Component createTextPanel() {
        final JPanel panel = new JPanel(new BorderLayout(0, 0));
        textPane.setContentType(contentType);
        textPane.setEditable(false);
        panel.add(new JScrollPane(textPane), strings[11]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        final JPanel panel = new JPanel(new MigLayout(strings[9], strings[8], ""));
        panel.add(okButton, strings[7]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void addListeners() {
        dialog.addWindowListener(new WindowCloseAdapter(TextDialog.this));
        okButton.addActionListener(new TextDialogActionListener(TextDialog.this));

        setupKeyStroke();
    }

    protected void notifyOk() {
        callback.onDismissed(TextDialog.this);
    }

    protected void onClose() {
        notifyOk();
    }

    private void setupKeyStroke() {
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                strings[1],
                okButton.getAction()
        );
    }

    private void setLabels() {
        dialog.setTitle(resources.getString(strings[4]));
        okButton.setText(resources.getString(strings[2]));
        okButton.setMnemonic(resources.getChar(strings[3]));
    }

    private String buildMessage(String eventType, Resources properties) {
        return resources.getString(strings[0])
                .replace(nameToken, eventType)
                .replace(valueToken, properties.getString(eventType));
    }

    // Converts an encoded constant to chars; strings shorter than two chars get their first char masked.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 40;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key and interns the result.
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0 ? 43 : (i % 5 == 1 ? 5 : (i % 5 == 2 ? 57 : (i % 5 == 3
                    ? 85 : 40))))));
        }

        return new String(chars).intern();
    }
}
