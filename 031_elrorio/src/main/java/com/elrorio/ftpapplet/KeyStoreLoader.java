package com.elrorio.ftpapplet;

import com.elrorio.FileSource;

import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.Enumeration;

public class KeyStoreLoader implements ItemChangeListener {

    private final LoginDialog view;

    /**
     * Creates a new loader.
     *
     * @param view View to leverage for collecting and interface feedback
     */
    public KeyStoreLoader(LoginDialog view) {
        this.view = view;
    }

    public void reset() {
        view.setUsername("");
        view.setPassword("");
        view.show(this);
    }

    /**
     * Overridden to validate the credentials and load the keystore.
     */
    public void itemAdded(LoginDialog sender) {

        if (!isPathValid(sender)) {
            return;
        }

        char[] pass = sender.getPassword();

        try {
            String st = new String(pass);
            KeyStore store = com.elrorio.al.a(
                    new FileSource(sender.getUsername()),
                    com.elrorio.am.a(st),
                    com.elrorio.am.d(st)
            );
            validateKeys(store, pass);
            KeyStoreConfig.setKeyStore(store, pass);
            sender.dismiss();
        } catch (UnrecoverableKeyException ukx) {
            // incorrect password;
            sender.showWarning();
        } catch (Exception e) {
            sender.showError(e);
        }
    }

    /**
     * Overridden to close the dialog.
     */
    public void itemRemoved(LoginDialog sender) {
        sender.dismiss();
    }

    /**
     * Determines if the path is valid
     *
     * @return true, if valid; otherwise, false
     */
    private boolean isPathValid(LoginDialog sender) {

        if (sender.getUsername().length() == 0) {
            sender.showInfo();
            return false;
        }

        return true;
    }

    /**
     * Validates the keystore credentials by iteratively getting keys for all keystore.
     *
     * @param keyStore Keystore to validate
     * @param pass Password required to unlock the keystore.
     *
     * @throws Exception UnrecoverableKeyException if keys cannot be unlocked.
     */
    private void validateKeys(KeyStore keyStore, char[] pass) throws Exception {
        boolean debug = FtpBrowser.debugMode;

        Enumeration aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String entry = (String) aliases.nextElement();

            if (keyStore.isKeyEntry(entry)) {
                keyStore.getKey(entry, pass);
            }
            if (debug) {
                break;
            }
        }
    }
}
