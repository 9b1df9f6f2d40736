package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.files.jce.JCECertificateChainReader;
import com.elrorio.util.keystore.files.jce.JCECertificateReader;
import com.elrorio.util.keystore.files.jce.JCEKeyStoreCodec;

import java.awt.Component;
import java.io.FileInputStream;
import java.security.cert.Certificate;
import java.util.List;

public class CertificateLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    public static CertificateLoadTask create(Component parent) {
        return new CertificateLoadTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    // fields

    private final ManagerErrorDialog errorDialog;
    private CertificateHandler callback;
    private String filePath;
    private String password;
    private String alias;

    private Certificate[] certificates;

    // constructors

    public CertificateLoadTask(BackgroundTaskView taskView, ManagerErrorDialog errorDialog) {
        super(taskView);
        Assert.notNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    // DetailedErrorDialog.Listener implementation

    public void onClose(DetailedErrorDialog source) {
        source.hide();
        callback.onCertificateAccepted(this);
    }

    // public interface

    public void load(CertificateHandler callback, String filePath, String password, String alias) {
        Assert.notNull(callback);
        this.callback = callback;
        Assert.notNull(filePath);
        this.filePath = filePath;
        Assert.notNull(password);
        this.password = password;
        Assert.notNull(alias);
        this.alias = alias;
        certificates = null;
        start();
    }

    // overrides

    @Override
    protected void run() throws Exception {
        for (DataReader<Certificate[]> reader : readers() ) {
            readCertificates(reader);
            if (certificates!=null) break;
        }
        checkResult();
    }

    private List<DataReader<Certificate[]>> readers() {
        return CollectionTools.list(new DataReader[]{
            new CertificateChainReader2(new JCEKeyStoreCodec(strings[1], null, password), alias),
            new CertificateChainReader2(new JCEKeyStoreCodec(strings[0], strings[2], password), alias),
            new JCECertificateChainReader(strings[3], null),
            new CertificateChainReader(new JCECertificateReader(strings[3], null))
        });
    }

    @Override
    protected void taskCompleted() {
        callback.onCertificateTrusted(this, certificates);
    }

    @Override
    protected void taskCancelled() {
        callback.onCertificateAccepted(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.setError(exception);
        errorDialog.show(this);
    }

    // implementation

    private void readCertificates(DataReader<Certificate[]> reader) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(filePath);
            certificates = reader.read(stream);
        }
        catch (Throwable ignored) {
        }
        finally {
            IOTools.close(stream);
        }
    }

    private void checkResult() throws Exception {
        if (certificates==null)
            throw new Exception();
    }

    private static final String[] strings = {
        decodeString(encodeChars(""))
        ,decodeString(encodeChars(""))
        ,decodeString(encodeChars(""))
        ,decodeString(encodeChars(""))
    };

    // strings are stored XOR-masked

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
