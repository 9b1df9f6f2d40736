package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeyRingExportPresenter implements KeyActionListener, ExportCallbacks {
    public static KeyRingExportPresenter create(Component parent, ClipboardFieldSupport clipboardSupport) {
        KeyItem view = new KeyItem(parent, clipboardSupport);
        return new KeyRingExportPresenter(view, new ExportModel(view.getComponent()));
    }

    private final KeyItem view;
    private final ExportModel model;
    private ExportResultListener listener;
    private char[] passphrase;
    private PGPSecretKeyRing keyRing;

    public KeyRingExportPresenter(KeyItem view, ExportModel model) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(model);
        this.model = model;
    }

    public void start(ExportResultListener listener, PGPSecretKeyRing keyRing, char[] passphrase) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(keyRing);
        this.keyRing = keyRing;
        Assert.notNull(passphrase);
        this.passphrase = passphrase;

        view.clear();
        view.addListener(this);
    }

    public void onAdded(KeyItem source) {
        model.show(this);
    }

    public void onRemoved(KeyItem source) {
        try {
            validateFields();
            // an existing file is only overwritten after confirmation
            if (fileExists()) {
                notifyOverwrite();
                return;
            }
            writeKeyRing();
            view.refresh();
            listener.onExported(this);
        } catch (EmptyPathException e) {
            model.reportEmptyPath(this);
        } catch (EmptyPassphraseException e) {
            model.reportEmptyPassphrase(this);
        } catch (Exception e) {
            model.reportError(this);
        }
    }

    public void onChanged(KeyItem source) {
        view.refresh();
        listener.onCancelled(this);
    }

    public void setPath(String path) {
        view.setPath(path);
    }

    public void onHide() {
    }

    public void saveQuietly() {
        try {
            writeKeyRing();
            view.refresh();
            listener.onExported(this);
        } catch (Exception e) {
            model.reportError(this);
        }
    }

    public void onShown() {
    }

    public void onClosing() {
    }

    private void validateFields() throws EmptyPathException, EmptyPassphraseException {
        validatePath();
        validatePassphrase();
    }

    private boolean fileExists() {
        return new File(view.getPath()).exists();
    }

    private void notifyOverwrite() {
        model.confirmOverwrite(this, view.getPath());
    }

    private void writeKeyRing() throws Exception {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(view.getPath());
            new KeyRingWriter(passphrase, view.getPassphrase().toCharArray()).write(keyRing, stream);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    private void validatePath() throws EmptyPathException {
        if (view.getPath().length() == 0) {
            throw new EmptyPathException(null);
        }
    }

    private void validatePassphrase() throws EmptyPassphraseException {
        if (view.getPassphrase().length() == 0) {
            throw new EmptyPassphraseException(null);
        }
    }

}
