package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.files.jce.JCECertificateReader;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

public class CertificateFileLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    public static CertificateFileLoadTask create(Component parent) {
        return new CertificateFileLoadTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    // fields

    private static final List<DataReader> readers = CollectionTools.list(new DataReader[]{
        new JCECertificateReader(decodeString(encodeChars("")), null)
    });

    private final ManagerErrorDialog errorDialog;

    private EntityListener listener;
    private String filePath;

    private Object result;

    // constructors

    public CertificateFileLoadTask(BackgroundTaskView taskView, ManagerErrorDialog errorDialog) {
        super(taskView);
        Assert.notNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    // DetailedErrorDialog.Listener implementation

    public void onClose(DetailedErrorDialog source) {
        source.hide();
        listener.onEntitySelected(this);
    }

    // public interface

    public void load(EntityListener listener, String filePath) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(filePath);
        this.filePath = filePath;
        result = null;
        start();
    }

    // overrides

    @Override
    protected void run() throws Exception {
        byte[] bytes = IOTools.readFile(new File(filePath));
        for (DataReader reader : readers ) {
            readFrom(reader, bytes);
            if (result!=null) break;
        }
        checkResult();
    }

    @Override
    protected void taskCompleted() {
        listener.onValueChanged(this, result);
    }

    @Override
    protected void taskCancelled() {
        listener.onEntitySelected(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.setError(exception);
        errorDialog.show(this);
    }

    // implementation

    private void readFrom(DataReader reader, byte[] bytes) {
        try {
            result = reader.read(new ByteArrayInputStream(bytes));
        }
        catch (Throwable ignored) {
        }
    }

    private void checkResult() throws Exception {
        if (result==null)
            throw new Exception();
    }

    // strings are stored XOR-masked

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
