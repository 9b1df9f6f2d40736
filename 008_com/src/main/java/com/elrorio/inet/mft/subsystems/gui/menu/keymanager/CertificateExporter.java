package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.files.PemCertificateWriter;
import com.elrorio.util.keystore.files.RawCertificateWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.security.cert.Certificate;
import java.util.List;

public class CertificateExporter implements ExportController, ExportCallback {

    private static final List<NamedWriter<Certificate>> writers = CollectionTools.list(new NamedWriter<Certificate>(xorToString(toXorChars("")), new RawCertificateWriter()), new NamedWriter<Certificate>(xorToString(toXorChars("")), new PemCertificateWriter()));

    private final CertificateDialog context;

    private final ExportErrorHandler prompter;

    private ExportCompletionListener callback;

    private Certificate certificate;

    public static CertificateExporter create(Component owner) {
        CertificateDialog dialog = new CertificateDialog(owner);
        return new CertificateExporter(dialog, new ExportErrorHandler(dialog.getDialog()));
    }

    public CertificateExporter(CertificateDialog context, ExportErrorHandler prompter) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(prompter);
        this.prompter = prompter;
    }

    public void start(ExportCompletionListener callback, Certificate certificate) {
        Assert.notNull(callback);
        this.callback = callback;
        Assert.notNull(certificate);
        this.certificate = certificate;
        context.clearAliasText();
        context.setCertificates(writers);
        context.show(this);
    }

    public void onOpen(CertificateDialog dialog) {
        prompter.chooseFile(this);
    }

    public void onSave(CertificateDialog dialog) {
        try {
            validate();
            if (targetExists()) {
                confirmOverwrite();
                if (!KeyManagerPanel.skipLoop) {
                    return;
                }
            }
            writeCertificate();
            context.dispose();
            callback.onExportFinished(this);
        } catch (EmptyPathException t) {
            prompter.showEmptyPathError(this);
        } catch (Exception t) {
            prompter.showSaveError(this);
        }
    }

    public void onClose(CertificateDialog dialog) {
        context.dispose();
        callback.onExportFinished(this);
    }

    public void setPath(String selectedPath) {
        context.setAliasText(selectedPath);
    }

    private void validate() throws EmptyPathException {
        requireNonEmptyPath();
    }

    private void writeCertificate() throws Exception {
        FileOutputStream o = null;
        try {
            o = new FileOutputStream(context.getAliasText());
            NamedWriter<Certificate> option = context.getSelectedCertificate();
            option.writer.write(certificate, o);
        } finally {
            IOTools.close(o);
        }
    }

    private void requireNonEmptyPath() throws EmptyPathException {
        if (context.getAliasText().length() == 0) {
            throw new EmptyPathException(null);
        }
    }

    private boolean targetExists() {
        return new File(context.getAliasText()).exists();
    }

    public void onCancel() {
    }

    private void confirmOverwrite() {
        prompter.askOverwrite(this, context.getAliasText());
    }

    public void save() {
        try {
            writeCertificate();
            context.dispose();
            callback.onExportFinished(this);
        } catch (Exception t) {
            prompter.showSaveError(this);
        }
    }

    public void onDone() {
    }

    public void onDismiss() {
    }

    // Decodes an obfuscated string literal.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
