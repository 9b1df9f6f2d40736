package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class DialogManager implements Configurable {

    private static final Dimension dialogSize = new Dimension(470, 300);
    private final Resources resources = new Resources(getClass().getPackage().getName() + DialogManager.encodedStrings[1]);
    private final JDialog dialog;
    private final CredentialsPanel contentPanel;
    private DbStateListener listener;
    private static final String[] encodedStrings = {decode(prepare("")), decode(prepare(""))};

    public DialogManager(Component parent) {
        dialog = UITools.createDialog(parent);
        contentPanel = new CredentialsPanel(new DbListener(this));
        initializeDialog();
    }

    public String getHost() {
        return contentPanel.getHost();
    }

    public void setHost(String host) {
        contentPanel.setHost(host);
    }

    public String getPort() {
        return contentPanel.getPort();
    }

    public void setPort(String port) {
        contentPanel.setPort(port);
    }

    public String getUser() {
        return contentPanel.getUser();
    }

    public void setUser(String username) {
        contentPanel.setUser(username);
    }

    public String getPath() {
        return contentPanel.getSelectedOption();
    }

    public void setPath(String dbPath) {
        contentPanel.setSelectedOption(dbPath);
    }

    public void setValues(String... dbPaths) {
        contentPanel.setOptions(dbPaths);
    }

    public void showDialog(DbStateListener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    private void initializeDialog() {
        addWindowListeners();
        configureDialog();
        applyTitle();
    }

    private void addWindowListeners() {
        dialog.addWindowListener(new WindowCloseHandler(this));
    }

    private void configureDialog() {
        dialog.setContentPane(contentPanel);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void applyTitle() {
        dialog.setTitle(resources.getString(encodedStrings[0]));
    }

    final void notifyConfirmed() {
        if (listener != null) {
            listener.onDbStarted(this);
        }
    }

    final void notifyCancelled() {
        if (listener != null) {
            listener.onDbStopped(this);
        }
    }

    public void cancel() {
        notifyCancelled();
    }

    private static char[] prepare(String str) {

        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 0x48);
        }
        return charArray;
    }

    // Reverses the XOR encoding of the string table entries.
    private static String decode(char[] ca) {

        int size = ca.length;
        for (int i = 0; size > i; ++i) {
            char c = ca[i];
            int x = 'H';

            switch(i % 5) {
                case 0:
                    x = 'J';
                    break;
                case 1:
                    x = 'q';
                    break;
                case 2:
                    x = 'o';
                    break;
                case 3:
                    x = 31;
                    break;
                default:
                    break;
            }

            ca[i] = (char) (c ^ x);
        }
        return new String(ca).intern();
    }
}
