package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.files.Pkcs8KeyPairWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Controller for KeyPairDialog implementations.
 */
public class KeyPairExportController implements BrowserListener, FileDialogCallback {

    private static final List<NamedDataWriter> formats = CollectionTools.list(new NamedDataWriter[]{new NamedDataWriter<>(unscramble(toScrambledChars("")), new KeyStoreWriter2(unscramble(toScrambledChars("")), null)), new NamedDataWriter<>(unscramble(toScrambledChars("")), new KeyStoreWriter2(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")))), new NamedDataWriter<>(unscramble(toScrambledChars("")), new KeyPairDataWriter(new Pkcs8KeyPairWriter())), new NamedDataWriter<>(unscramble(toScrambledChars("")), new PemKeyPairWriter())});
    private final KeyPairDialog view;
    private final FileDialogPresenter presenter;
    private SelectionListener5 listener;
    private String alias;
    private KeyPairRecord keyPairRecord;

    public static KeyPairExportController create(Component component) {
        KeyPairDialog view = new KeyPairDialog(component);
        return new KeyPairExportController(view, new FileDialogPresenter(view.getDialog()));
    }

    public KeyPairExportController(KeyPairDialog view, FileDialogPresenter presenter) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(presenter);
        this.presenter = presenter;
    }

    public void initialize(SelectionListener5 listener, String alias, KeyPairRecord keyPairRecord) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(alias);
        this.alias = alias;
        Assert.notNull(keyPairRecord);
        this.keyPairRecord = keyPairRecord;
        view.clearFields();
        view.setKeys(formats);
        view.show(this);
    }

    public void onOpened(KeyPairDialog source) {
        presenter.browseFile(this);
    }

    public void onClosed(KeyPairDialog source) {
        try {
            validateInputs();
            if (fileExists()) {
                promptOverwrite();
                if (!AdministratorPanel.skipFlag) {
                    return;
                }
            }
            writeKeyPair();
            view.dispose();
            listener.onSelect(this);
        } catch (InvalidEntryException e) {
            presenter.showReadError(this);
        } catch (InvalidRuleException e) {
            presenter.showNotFoundError(this);
        } catch (Exception e) {
            presenter.showInfoMessage(this);
        }
    }

    public void onChanged(KeyPairDialog source) {
        view.dispose();
        listener.onSelect(this);
    }

    public void onFileSelected(String fileName) {
        view.setName(fileName);
    }

    public void onFileCancelled() {
    }

    public void onConfirmed() {
        try {
            writeKeyPair();
            view.dispose();
            listener.onSelect(this);
        } catch (Exception e) {
            presenter.showInfoMessage(this);
        }
    }

    public void onDeclined() {
    }

    public void onMessageClosed() {
    }

    private void validateInputs() throws InvalidEntryException, InvalidRuleException {
        checkPathNotEmpty();
        checkPasswordsMatch();
    }

    private void writeKeyPair() throws Exception {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(view.getName());
            NamedDataWriter selectedKey = view.getSelectedKey();
            selectedKey.writer.write(new KeyEntry(keyPairRecord, alias, view.getPassword()), fos);
        } finally {
            IOTools.close(fos);
        }
    }

    private void checkPathNotEmpty() throws InvalidEntryException {
        if (view.getName().length() == 0) {
            throw new InvalidEntryException(null);
        }
    }

    private void checkPasswordsMatch() throws InvalidRuleException {
        if (!view.getPassword().equals(view.getConfirmPassword())) {
            throw new InvalidRuleException(null);
        }
    }

    private boolean fileExists() {
        File file = new File(view.getName());
        return file.exists();
    }

    private void promptOverwrite() {
        presenter.confirmAction(this, view.getName());
    }

    private static char[] toScrambledChars(String s) {
        char[] scrambled = s.toCharArray();
        if (scrambled.length < 2) {
            scrambled[0] ^= 11;
        }
        return scrambled;
    }

    private static String unscramble(char[] scrambled) {
        int n = scrambled.length;
        for (int i=0; n>i; i+=1) {
            final int key;
            switch(i%5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 11;
                    break;
            }
            scrambled[i] = (char)(scrambled[i] ^ key);
        }
        return new String(scrambled).intern();
    }
}
