package com.elrorio.inet.mft.subsystems.gui.parts.access;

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

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class MaskEditDialog {
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel fieldLabel;
    private final JTextField textField;
    private final JButton okButton;
    private final JButton cancelButton;
    private AccessEditorListener listener;

    private static final Dimension dialogSize = new Dimension(300, 200);

    public MaskEditDialog(Component owner) {
        int counter = AccessView.counter;
        resources = new Resources(strings[7]);
        dialog = UITools.createDialog(owner);
        messageLabel = new JLabel();
        fieldLabel = new JLabel();
        textField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
        // Shared counter bookkeeping
        if (AbstractEvent.counter != 0) {
            counter++;
            AccessView.counter = counter;
        }
    }
    
    public void showDialog(AccessEditorListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hideDialog() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public void clearText() {
        textField.setText("");
    }

    public String getText() {
        return textField.getText().trim();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    protected void notifyOk() {
        listener.onSave(this);
    }

    protected void notifyCancel() {
        listener.onCancel(this);
    }

    private void initialize() {
        configureDialog();
        addListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private Container createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createMessagePanel(), strings[15]);
        panel.add(createFieldPanel(), strings[17]);
        panel.add(createButtonPanel(), strings[16]);
        return panel;
    }

    private JComponent createMessagePanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private Component createFieldPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[6], strings[3]));
        panel.add(fieldLabel, strings[2]);
        panel.add(textField, strings[5]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[19], ""));
        panel.add(okButton, strings[18]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void addListeners() {
        dialog.addWindowListener(new AccessWindowClosingAdapter(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        setupStrokes();
    }

    private void setupStrokes() {
        JComponent contentPane = (JComponent) dialog.getContentPane();
        UITools.setupStroke(contentPane, KeyEvent.VK_ENTER, strings[1], okButton.getAction());
        UITools.setupStroke(contentPane, KeyEvent.VK_ESCAPE, strings[0], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[9]));
        messageLabel.setText(resources.getString(strings[13]));
        fieldLabel.setText(resources.getString(strings[12]));
        okButton.setText(resources.getString(strings[14]));
        okButton.setMnemonic(resources.getChar(strings[8]));
        cancelButton.setText(resources.getString(strings[11]));
        cancelButton.setMnemonic(resources.getChar(strings[10]));
        UITools.makeSameWidth(okButton, cancelButton);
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
            decode(toChars(""))
    };

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0]  = (char) (chars[0] ^ '^');
        }
        return chars;
    }

    // Decodes an entry of the encoded string table
    private static String decode(char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char current = chars[index];
            switch (index % 5) {
                case 0:
                    chars[index] = (char) (current ^ '\u000b');
                    break;
                case 1:
                    chars[index] = (char) (current ^ '\u0018');
                    break;
                case 2:
                    chars[index] = (char) (current ^ ':');
                    break;
                case 3:
                    chars[index] = (char) (current ^ 'A');
                    break;
                default:
                    chars[index] = (char) (current ^ '^');
            }
        }

        return (new String(chars)).intern();
    }
}
