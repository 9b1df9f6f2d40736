package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.files.PemPublicKeyWriter;
import com.elrorio.util.keystore.files.PuttyPublicKeyCodec;
import com.elrorio.util.keystore.files.RawPublicKeyWriter;
import com.elrorio.util.keystore.files.SshPublicKeyWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.security.PublicKey;
import java.util.List;

public class PublicKeyExporter implements KeyItemListener, ExportCallback {

    private final static List<NamedWriter<PublicKey>> formats = CollectionTools.list(new NamedWriter[]{
        new NamedWriter<PublicKey>(decodeString(decodeChars("")), new RawPublicKeyWriter()),
        new NamedWriter<PublicKey>(decodeString(decodeChars("")), new PemPublicKeyWriter()),
        new NamedWriter<PublicKey>(decodeString(decodeChars("")), new PuttyPublicKeyCodec(new SshPublicKeyWriter(null))),
        new NamedWriter<PublicKey>(decodeString(decodeChars("")), new SshPublicKeyWriter(null))
    });

    private final PublicKeySelectionDialog view;
    private final ExportErrorHandler presenter;

    private PublicKeyExportListener listener;
    private PublicKey publicKey;

    public static PublicKeyExporter create(Component parent) {
        PublicKeySelectionDialog view = new PublicKeySelectionDialog(parent);
        return new PublicKeyExporter(view, new ExportErrorHandler(view.getDialog()));
    }

    public PublicKeyExporter(PublicKeySelectionDialog view, ExportErrorHandler presenter) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(presenter);
        this.presenter = presenter;
    }

    public void initialize(PublicKeyExportListener listener, PublicKey publicKey) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(publicKey);
        this.publicKey = publicKey;
        view.clearAlias();
        view.setKeys(formats);
        view.show(this);
    }

    public void onSelect(PublicKeySelectionDialog view) {
        presenter.refresh(this);
    }

    public void onEdit(PublicKeySelectionDialog view) {
        try {
            validate();
            if (fileExists()) {
                promptOverwrite();
                if (!KeyManagerFlags.skipLoop) {
                    return;
                }
            }
            writeKey();
            this.view.close();
            listener.onEvent(this);
        } catch (PublicKeyPathException e) {
            presenter.onValidationFailed(this);
        } catch (Exception e) {
            presenter.onWriteFailed(this);
        }
    }

    public void onDelete(PublicKeySelectionDialog view) {
        this.view.close();
        listener.onEvent(this);
    }

    public void showStatus(String message) {
        view.setAlias(message);
    }

    public void onCreate() {
        // ignored
    }

    public void onSave() {
        try {
            writeKey();
            view.close();
            listener.onEvent(this);
        } catch (Exception e) {
            presenter.onWriteFailed(this);
        }
    }

    public void onClose() {
        // ignored
    }

    public void onDestroy() {
        // ignored
    }

    private void validate() throws PublicKeyPathException {
        checkFilePath();
    }

    private void writeKey() throws Exception {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(view.getAlias());
            view.getSelectedKey().writer.write(publicKey, fileOutputStream);
        } finally {
            IOTools.close(fileOutputStream);
        }
    }

    private void checkFilePath() throws PublicKeyPathException {
        if (view.getAlias().length() == 0) {
            throw new PublicKeyPathException(null);
        }
    }

    private boolean fileExists() {
        return new File(view.getAlias()).exists();
    }

    private void promptOverwrite() {
        presenter.confirmOverwrite(this, view.getAlias());
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
