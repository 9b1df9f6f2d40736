package com.elrorio.inet.mft.subsystems.gui.function;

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

public class DetailDialog {

    private final Resources resources;

    private final JDialog dialog;
    private final JTextPane textPane;
    private final JButton okButton;

    private DetailDialogCallback callback;

    private static final Dimension dialogSize = new Dimension(720, 590);
    private static final String nameToken = decode(toXorChars(""));
    private static final String valueToken = decode(toXorChars(""));
    private static final String contentType = decode(toXorChars(""));
    private static final String extraToken = decode(toXorChars(""));
    private static final String[] strings = {
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars(""))};

    public DetailDialog(Component owner) {
        int depth = FunctionListDialog.nestingDepth;
        resources = new Resources(strings[5]);
        dialog = UITools.createDialog(owner);
        textPane = new JTextPane();
        okButton = new JButton();

        initialize();
        if (AbstractEvent.counter != 0) {
            depth++;
            FunctionListDialog.nestingDepth = depth;
        }
    }

    public void showText(DetailDialogCallback callback, Resources properties) {
        Assert.notNull(callback);
        this.callback = callback;
        final String message = buildMessage(properties);
        textPane.setText(message);
        dialog.setVisible(true);
    }

    public void showError(DetailDialogCallback callback) {
        JOptionPane.showMessageDialog(
                dialog.getParent(),
                resources.getString(strings[12]),
                resources.getString(strings[11]),
                JOptionPane.ERROR_MESSAGE);
        callback.onDetailOpened(DetailDialog.this);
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
        panel.add(createTextPanel(), strings[9]);
        panel.add(createButtonPanel(), strings[10]);
        return panel;
    }

    private Component createTextPanel() {
        final JPanel panel = new JPanel(new BorderLayout(0, 0));
        textPane.setContentType(contentType);
        textPane.setEditable(false);
        panel.add(new JScrollPane(textPane), strings[9]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        final JPanel panel = new JPanel(new MigLayout(strings[13], strings[15], ""));
        panel.add(okButton, strings[14]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void addListeners() {
        dialog.addWindowListener(new DetailWindowListener(DetailDialog.this));
        okButton.addActionListener(new DetailDialogActionListener(DetailDialog.this));

        setupKeyStroke();
    }

    private String buildMessage(Resources properties) {
        return resources.getString(strings[2])
                .replace(nameToken, properties.getString(strings[3]))
                .replace(valueToken, properties.getString(strings[1]))
                .replace(extraToken, properties.getString(strings[4]));
    }

    protected void notifyOk() {
        callback.closeDetail(DetailDialog.this);
    }

    protected void onClose() {
        notifyOk();
    }

    private void setupKeyStroke() {
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                strings[0],
                okButton.getAction()
        );
    }

    private void setLabels() {
        dialog.setTitle(resources.getString(strings[8]));
        okButton.setText(resources.getString(strings[6]));
        okButton.setMnemonic(resources.getChar(strings[7]));
    }

    // Converts an encoded constant to chars; strings shorter than two chars get their first char masked.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 66;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key and interns the result.
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0 ? 39 : (i % 5 == 1 ? 118 : (i % 5 == 2 ? 61 : (i % 5 == 3
                    ? 86 : 66))))));
        }

        return new String(chars).intern();
    }
}
