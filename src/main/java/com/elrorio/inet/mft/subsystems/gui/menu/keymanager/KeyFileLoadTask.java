package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.files.OpenSshPublicKeyCodec;
import com.elrorio.util.keystore.files.PemPublicKeyReader;
import com.elrorio.util.keystore.files.PuttyPublicKeyCodec;
import com.elrorio.util.keystore.files.SshDsaPublicKeyCodec;
import com.elrorio.util.keystore.files.SshRsaPublicKeyCodec;
import com.elrorio.util.keystore.files.jce.JCECertificateReader;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;

import java.awt.Component;
import java.io.FileInputStream;
import java.util.List;

public class KeyFileLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private static final List<DataReader> readers;
    private final KeyErrorDialog2 errorHandler;
    private KeyOperationListener2 callback;
    private String filePath;
    private Object result;

    public static KeyFileLoadTask create(Component parent) {
        return new KeyFileLoadTask(new BusyDialog(parent), new KeyErrorDialog2(parent));        
    }

    public KeyFileLoadTask(BackgroundTaskView view, KeyErrorDialog2 errorHandler) {
        super(view);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        errorDialog.hide();
        callback.onFailure(this);
    }

    public void loadKey(KeyOperationListener2 callback, String filePath) {
        Assert.notNull(callback);
        this.callback = callback;
        Assert.notNull(filePath);
        this.filePath = filePath;
        result = null;
        start();
    }

    protected void run() throws Exception {
    	boolean singleItemMode = KeyManagerPanel.singleItemMode;
        for(DataReader reader : readers) {
            tryReader(reader);
            if(result != null || singleItemMode)
                break;
        }

        checkResult();
    }

    protected void taskCompleted() {
        callback.onSuccess(this, result);
    }

    protected void taskCancelled() {
        callback.onFailure(this);
    }

    protected void taskError(Exception e) {
        errorHandler.showError(e);
        errorHandler.show(this);
    }

    private void tryReader(DataReader reader) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(filePath);
            result = reader.read(stream);
        } catch(Throwable th) { return;
        } finally {
            IOTools.close(stream);
        }
    }

    private void checkResult() throws Exception {        
        if(result == null){
            throw new Exception();
        }    	
    }

    static {
        List<DataReader> initialReaders = CollectionTools.list(new DataReader[] {
                new JCECertificateReader(decodeString(decodeChars("")), null),
                new JCEPublicKeyReader(decodeString(decodeChars("")), null),
                new JCEPublicKeyReader(decodeString(decodeChars("")), null),
                new PemPublicKeyReader(new JCEPublicKeyReader(decodeString(decodeChars("")), null)),
                new PemPublicKeyReader(new JCEPublicKeyReader(decodeString(decodeChars("")), null)),
                new PuttyPublicKeyCodec(new SshDsaPublicKeyCodec(null)),
                new PuttyPublicKeyCodec(new SshRsaPublicKeyCodec(null)),
                new OpenSshPublicKeyCodec(null),
                new SshRsaPublicKeyCodec(null),
                new SshDsaPublicKeyCodec(null)
        });
        readers = initialReaders;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 21;
        return chars;
    }

    private static String decodeString(char[] chars) {
    	for(int i = 0, length = chars.length; length > i; i++) {
	        int key;
	        switch(i % 5) {
	        default:
	            key = 21;
	            break;
	
	        case 0: // '\0'
	            key = 86;
	            break;
	
	        case 1: // '\001'
	            key = 39;
	            break;
	
	        case 2: // '\002'
	            key = 54;
	            break;
	
	        case 3: // '\003'
	            key = 17;
	            break;
	        }
	
	        chars[i] = (char)(chars[i] ^ key);
    	}
        return new String(chars).intern();
    }
}
