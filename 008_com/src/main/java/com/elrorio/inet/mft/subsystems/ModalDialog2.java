package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class ModalDialog2 implements ModalDialog {

    private final Resources resources = new Resources(getClass().getPackage().getName() + messages[0]);
    private final JDialog dialog;
    private final ServerEntryPanel panel;

    private DialogListener listener;

    public ModalDialog2(Component parent) {
        dialog = UITools.createDialog(parent);
        panel = new ServerEntryPanel(new PanelListener(this));

        initialize();
    }

    private static final Dimension size = new Dimension(470, 300);

    public String getHost() {
        return panel.getHost();
    }

    public void setHost(String host) {
        panel.setHost(host);
    }

    public String getPort() {
        return panel.getUser();
    }

    public void setPort(String port) {
        panel.setUser(port);
    }

    public String getUser() {
        return panel.getPassword();
    }

    public void setUser(String user) {
        panel.setPassword(user);
    }

    public String getPassword() {
        return panel.getSelectedKey();
    }

    public void setPassword(String password) {
        panel.setSelectedKey(password);
    }

    public void setValues(String... values) {
        panel.setKeyOptions(values);
    }

    public void open(DialogListener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    private void initialize() {
        addListeners();
        configureDialog();
        setDialogTitle();
    }

    private void addListeners() {
        dialog.addWindowListener(new WindowCloseListener(this));
    }

    private void configureDialog() {
        dialog.setContentPane(panel);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void setDialogTitle() {
        dialog.setTitle(resources.getString(messages[1]));
    }

    final void notifyAccepted() {
        if (listener != null)
            listener.accepted(this);
    }

    final void notifyCancelled() {
        if (listener != null)
            listener.cancelled(this);
    }

    public void cancel() {
        notifyCancelled();
    }

    private static final String[] messages = {xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 107;
        }
        return chars;
    }

    // decodes the encoded string constants in place with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 32;
                case 1 -> 58;
                case 2 -> 112;
                case 3 -> 116;
                default -> 107;
            });
        }

        return new String(chars).intern();
    }

}
