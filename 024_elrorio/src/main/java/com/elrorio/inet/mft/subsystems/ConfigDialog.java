package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class ConfigDialog implements ConfigView {
    private static final Dimension DIALOG_SIZE = new Dimension(470, 300);
    private final Resources resources = new Resources(getClass().getPackage().getName() + encodedStrings[0]);
    private final JDialog dialog;
    private final ServiceSettingsPanel panel;
    private ConfigDialogListener listener;
    private static final String[] encodedStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public ConfigDialog(Component owner) {
        dialog = UITools.createDialog(owner);
        panel = new ServiceSettingsPanel(new ConfigDialogCallback(this));

        initialize();
    }

    public String getFirstValue() {
        return panel.getFirstValue();
    }

    public void setFirstValue(String value) {
        panel.setFirstValue(value);
    }

    public String getSecondValue() {
        return panel.getSecondValue();
    }

    public void setSecondValue(String value) {
        panel.setSecondValue(value);
    }

    public String getThirdValue() {
        return panel.getThirdValue();
    }

    public void setThirdValue(String value) {
        panel.setThirdValue(value);
    }

    public String getChoice() {
        return panel.getChoice();
    }

    public void setChoice(String choice) {
        panel.setChoice(choice);
    }

    public void setChoices(String... choices) {
        panel.setChoices(choices);
    }

    public void show(ConfigDialogListener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    private void initialize() {
        addWindowListeners();
        configureDialog();
        setDialogTitle();
    }

    private void addWindowListeners() {
        dialog.addWindowListener(new ConfigDialogWindowListener(this));
    }

    private void configureDialog() {
        dialog.setContentPane(panel);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void setDialogTitle() {
        dialog.setTitle(resources.getString(encodedStrings[1]));
    }

    private void notifyAccepted() {
        if (listener != null) {
            listener.onAccept(this);
        }
    }

    private void notifyCancelled() {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    public void cancel() {
        notifyCancelled();
    }

    static void fireAccepted(ConfigDialog cd) {
        cd.notifyAccepted();
    }

    static void fireCancelled(ConfigDialog cd) {
        cd.notifyCancelled();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= ':';
        }

        return chars;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, len = data.length; i < len; ++i) {
            char c = data[i];

            switch (i % 5) {
                case 0:
                    c ^= '\u000E';
                    break;
                case 1:
                    c ^= '_';
                    break;
                case 2:
                    c ^= 'U';
                    break;
                case 3:
                    c ^= '\u0003';
                    break;
                default:
                    c ^= ':';
                    break;
            }

            data[i] = c;
        }

        return new String(data).intern();
    }
}
