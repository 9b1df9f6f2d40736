package com.elrorio.ftpapplet;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordFieldActions implements ActionListener {

    private static final String[] actionCommands = new String[]{"", "", ""};

    final EditablePasswordField passwordField;

    private PasswordFieldActions(EditablePasswordField passwordField) {
        this.passwordField = passwordField;
    }

    private void copySelection() {
        String selected = passwordField.getSelectedText();
        StringSelection data = new StringSelection(selected);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(data, passwordField);
    }

    private void cutSelection() {
        EditablePasswordField field = passwordField;
        if (FtpClientContext.flag == 0) {
            String text = field.getSelectedText();
            if (text == null) return;
            String selected = field.getSelectedText();
            StringSelection data = new StringSelection(selected);
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(data, field);
        }
        field.setText(new String(field.getPassword()).replace(field.getSelectedText(), ""));
    }

    private void pasteText() {
        try {
            EditablePasswordField field = passwordField;
            String text = EditablePasswordField.getClipboardText(field);
            if (FtpClientContext.flag == 0) {
                String selected = field.getSelectedText();
                if (selected != null) {
                    field.setText(new String(field.getPassword()).replace(field.getSelectedText(), text));
                    return;
                }
            }
            field.setText(new String(field.getPassword()) + text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void actionPerformed(ActionEvent e) {
        if (FtpClientContext.flag == 0) {
            if (e.getActionCommand().equals(actionCommands[1])) {
                copySelection();
            } else if (e.getActionCommand().equals(actionCommands[2])) {
                cutSelection();
            } else if (e.getActionCommand().equals(actionCommands[0])) {
                pasteText();
            }
        } else if (e.getActionCommand().equals(actionCommands[1])) {
            pasteText();
        }
    }
}
