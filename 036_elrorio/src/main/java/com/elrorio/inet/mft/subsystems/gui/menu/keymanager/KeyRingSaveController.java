package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

public class KeyRingSaveController implements KeyManagerListener2, DialogStateManager {

    private final KeyImportDialog view;
    private final MessageDialogListener callbacks;
    private KeyRingSaveListener listener;
    private char[] password;
    private PGPSecretKeyRing keyRing;

    public static KeyRingSaveController create(Component parent, ClipboardFieldSupport clipboardSupport) {
        KeyImportDialog view = new KeyImportDialog(parent, clipboardSupport);
        return new KeyRingSaveController(view, new MessageDialogListener(view.getDialog()));
    }

    public KeyRingSaveController(KeyImportDialog view, MessageDialogListener callbacks) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(callbacks);
        this.callbacks = callbacks;
    }

    public void open(KeyRingSaveListener listener, PGPSecretKeyRing keyRing, char[] password) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(keyRing);
        this.keyRing = keyRing;
        Preconditions.checkNotNull(password);
        this.password = password;
        this.view.reset();
        this.view.show(this);
    }

    @Override
    public void handleAdd(KeyImportDialog source) {
        callbacks.showFileChooser(this);
    }

    @Override
    public void handleEdit(KeyImportDialog source) {
        try {
            validateInputs();
            if (fileExists()) {
                confirmOverwrite();
                if (AppSettings.mode == 0) {
                    return;
                }
            }
            writeKeyRing();
            view.close();
            listener.onSaved(this);
        } catch (KeyManagerException2 e) {
            callbacks.showFileNameMissing(this);
        } catch (MissingPasswordException e) {
            callbacks.showPasswordMissing(this);
        } catch (Exception e) {
            callbacks.showError(this);
        }
    }

    @Override
    public void handleRemove(KeyImportDialog source) {
        view.close();
        listener.onCancelled(this);
    }

    @Override
    public void setStatus(String status) {
        this.view.setFileName(status);
    }

    @Override
    public void onClose() {
    }

    @Override
    public void saveConfirmed() {
        try {
            writeKeyRing();
            view.close();
            listener.onSaved(this);
        } catch (Exception e) {
            callbacks.showError(this);
        }
    }

    @Override
    public void onDiscard() {
    }

    @Override
    public void onAbort() {
    }

    private void validateInputs() throws KeyManagerException2, MissingPasswordException {
        checkFileName();
        checkPassword();
    }

    private boolean fileExists() {
        return new File(view.getFileName()).exists();
    }

    private void confirmOverwrite() {
        callbacks.confirmOverwrite(this, view.getFileName());
    }

    private void writeKeyRing() throws Exception {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(view.getFileName());
            new PgpSecretKeyWriter(password, view.getPassword().toCharArray()).write(keyRing, out);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private void checkFileName() throws KeyManagerException2 {
        if (view.getFileName().length() == 0) {
            throw new KeyManagerException2(null);
        }
    }

    private void checkPassword() throws MissingPasswordException {
        if (view.getPassword().length() == 0) {
            throw new MissingPasswordException(null);
        }
    }

}
