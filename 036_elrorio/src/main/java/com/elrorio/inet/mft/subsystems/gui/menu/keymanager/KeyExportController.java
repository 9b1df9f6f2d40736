package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.io.DataWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class KeyExportController implements ExportKeyDialogListener, DialogStateManager {

    public static KeyExportController create(Component parent, ClipboardFieldSupport clipboardFieldSupport) {
        ExportKeyDialog view = new ExportKeyDialog(parent, clipboardFieldSupport);
        return new KeyExportController(view, new MessageDialogListener(view.getComponent()));
    }

    private final ExportKeyDialog view;
    private final MessageDialogListener presenter;
    private final DataWriter<PGPPublicKeyRing> writer;
    private KeyActionListener actionListener;
    private PGPPublicKeyRing keyRing;

    public KeyExportController(ExportKeyDialog exportView, MessageDialogListener presenter) {
        Preconditions.checkNotNull(exportView);
        view = exportView;
        Preconditions.checkNotNull(presenter);
        this.presenter = presenter;
        writer = new PublicKeyRingWriter();
    }

    public void start(KeyActionListener actionListener, PGPPublicKeyRing keyRing) {
        Preconditions.checkNotNull(actionListener);
        this.actionListener = actionListener;
        Preconditions.checkNotNull(keyRing);
        this.keyRing = keyRing;
        view.prepare();
        view.show(this);
    }

    @Override
    public void onBrowse(ExportKeyDialog dialog) {
        presenter.showFileChooser(this);
    }

    @Override
    public void onOk(ExportKeyDialog dialog) {
        try {
            validateOutputPath();
            if (outputFileExists()) {
                confirmOverwrite();
                if (AppSettings.counter == 0) {
                    return;
                }
            }
            writeKeyRing();
            view.close();
            actionListener.onFinished(this);
        } catch (KeyManagerException pathException) {
            presenter.showPathRequired(this);
        } catch (Exception exception) {
            presenter.showExportError(this);
        }
    }

    @Override
    public void onCancel(ExportKeyDialog dialog) {
        view.close();
        actionListener.onFinished(this);
    }

    @Override
    public void onFileSelected(String path) {
        view.setPath(path);
    }

    @Override
    public void onFileSelectionCancelled() {
    }

    @Override
    public void onOverwriteConfirmed() {
        try {
            writeKeyRing();
            view.close();
            actionListener.onFinished(this);
        } catch (Exception exception) {
            presenter.showExportError(this);
        }

    }

    @Override
    public void onOverwriteDeclined() {
    }

    @Override
    public void onErrorClosed() {
    }

    private void validateOutputPath() throws KeyManagerException {
        checkPathNotEmpty();
    }

    private boolean outputFileExists() {
        return (new File(view.getPath())).exists();
    }

    private void confirmOverwrite() {
        presenter.confirmOverwrite(this, view.getPath());
    }

    private void writeKeyRing() throws Exception {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(view.getPath());
            writer.write(keyRing, outputStream);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    private void checkPathNotEmpty() throws KeyManagerException {
        if (view.getPath().length() == 0) {
            throw new KeyManagerException(null);
        }
    }
}
