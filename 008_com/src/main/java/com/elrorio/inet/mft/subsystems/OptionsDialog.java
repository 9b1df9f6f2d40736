package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class OptionsDialog implements ModalDialog {

    private final Resources resources = new Resources(getClass().getPackage().getName() + OptionsDialog.STRINGS[0]);
    private final JDialog dialog;
    private final ServerEntryPanel contentPane;
    private OptionsDialogListener callback;
    private static final String[] STRINGS = {decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public OptionsDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        contentPane = new ServerEntryPanel(new DialogEventBridge(this));
        initialize();
    }

    public String getFirstValue() {
        return contentPane.getHost();
    }

    public void setFirstValue(String value) {
        contentPane.setHost(value);
    }

    public String getSecondValue() {
        return contentPane.getUser();
    }

    public void setSecondValue(String value) {
        contentPane.setUser(value);
    }

    public String getThirdValue() {
        return contentPane.getPassword();
    }

    public void setThirdValue(String value) {
        contentPane.setPassword(value);
    }

    public String getFourthValue() {
        return contentPane.getSelectedKey();
    }

    public void setFourthValue(String value) {
        contentPane.setSelectedKey(value);
    }

    public void setValues(String... values) {
        contentPane.setKeyOptions(values);
    }

    public void showDialog(OptionsDialogListener callback) {
        this.callback = callback;
        dialog.setVisible(true);
    }

    public void hideDialog() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    private void initialize() {
        addWindowListeners();
        configureWindow();
        applyTitle();
    }

    private void addWindowListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
    }

    private void configureWindow() {
        dialog.setContentPane(contentPane);
        dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        int windowWidth = 470;
        int windowHeight = 300;
        dialog.setSize(new Dimension(windowWidth, windowHeight));
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void applyTitle() {
        dialog.setTitle(resources.getString(STRINGS[1]));
    }

    final void fireConfirmed() {
        if (callback != null) {
            callback.onConfirm(this);
        }
    }

    final void fireCancelled() {
        if (callback != null) {
            callback.onCancel(this);
        }
    }

    @Override
    public void onClose() {
        fireCancelled();
    }

    // First stage of the embedded string decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    // Second stage: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
