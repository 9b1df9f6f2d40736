package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.files.jce.JCECertificateChainReader;
import com.elrorio.util.keystore.files.jce.JCEKeyStoreCodec;

import java.awt.Component;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;

public class CertificateImportTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorView;

    private CertificateImportListener callback;

    private String                filePath;
    private String                password;
    private String                alias;
    private Certificate[]         certificates;

    // masked string constants, unmasked on class load
    private static final String[] strings = {
        unmask(prepare("")),
        unmask(prepare("")),
        unmask(prepare("")),
        unmask(prepare(""))
    };

    public static CertificateImportTask create(Component parent) {
        return new CertificateImportTask(
            new KeyLoadProgressDialog(parent),
            new DetailedManagerErrorDialog(parent)
        );
    }

    public CertificateImportTask(BackgroundTaskView view, DetailedManagerErrorDialog errorView) {
        super(view);
        Assert.notNull(errorView);
        this.errorView = errorView;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        callback.onCancelled(this);
    }

    public void start(CertificateImportListener callback, String filePath, String password, String alias) {
        Assert.notNull(callback);
        this.callback = callback;
        Assert.notNull(filePath);
        this.filePath = filePath;
        Assert.notNull(password);
        this.password = password;
        Assert.notNull(alias);
        this.alias = alias;
        this.certificates = null;
        start();
    }

    @Override
    protected void run() throws Exception {
        boolean b = KeyManagerPanel.skipLoop;
        for (DataReader<Certificate[]> reader : readers()) {
            readChain(reader);
            if (b)
                break;
        }
        checkResult();
    }

    private List<DataReader<Certificate[]>> readers() {
        DataReader<KeyStore> storeReader = new JCEKeyStoreCodec(strings[1], null, password);
        DataReader<KeyStore> otherStoreReader = new JCEKeyStoreCodec(strings[0], strings[2], password);
        DataReader<Certificate[]> chainReader = new KeyStoreChainReader(storeReader, alias);
        DataReader<Certificate[]> otherChainReader = new KeyStoreChainReader(otherStoreReader, alias);
        DataReader<Certificate[]> certificateChainReader = new JCECertificateChainReader(strings[3], null);
        return CollectionTools.list(
            chainReader,
            otherChainReader,
            certificateChainReader
        );
    }

    @Override
    protected void taskCompleted() {
        callback.onLoaded(this, certificates);
    }

    @Override
    protected void taskCancelled() {
        callback.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorView.showError(e);
        errorView.show(this);
    }

    private void readChain(DataReader<Certificate[]> reader) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(filePath);
            certificates = reader.read(input);
        } catch (Throwable e) {
            // this format did not match, the next reader is tried
        } finally {
            IOTools.close(input);
        }
    }

    private void checkResult() throws Exception {
        if (null == certificates) {
            throw new Exception();
        }
    }

    private static char[] prepare(String message) {
        char[] chars = message.toCharArray();
        if (chars.length < 2)
            chars[0] ^= (char) 0x40;
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int key;
            switch (idx % 5) {
                case (0):
                    key = 0x67;
                    break;
                case (1):
                    key = 0x59;
                    break;
                case (2):
                    key = 0x16;
                    break;
                case (3):
                    key = 0x56;
                    break;
                default:
                    key = 0x40;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars).intern();
    }
}
