package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.ListUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.ProgressView;
import com.elrorio.util.gui.background.swing.GlassPaneProgress;
import com.elrorio.util.gui.error.swing.ErrorDialogBase;
import com.elrorio.util.gui.error.swing.ErrorDialogListener;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.BasicPublicKeyCodec;
import com.elrorio.util.keystore.CertificateReader2;
import com.elrorio.util.keystore.DefaultKeyReader;
import com.elrorio.util.keystore.PemPublicKeyCodec;
import com.elrorio.util.keystore.PemPublicKeyReader;
import com.elrorio.util.keystore.PublicKeyReader;
import com.elrorio.util.keystore.RsaPublicKeyCodec;

import java.awt.Component;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;

public class KeyFileLoadTask extends BackgroundTask implements ErrorDialogListener {

    private static final List<DataReader> readers;
    private final ErrorReporter errorReporter;
    private KeyOperationListener callback;
    private String filePath;
    private Object loadedData;
    private static final String[] STRINGS;

    static {
        // Decodes the string table, then builds the reader list.
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int next = -1;
        decode: while (true) {
            int step = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean done = length > 1;
            while (true) {
                if (!done) {
                    int at = pos;
                    while (true) {
                        char ch = chars[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 94;
                                break;
                            case 1:
                                key = 24;
                                break;
                            case 2:
                                key = 14;
                                break;
                            case 3:
                                key = 83;
                                break;
                            default:
                                key = 93;
                                break;
                        }
                        chars[at] = (char) (ch ^ key);
                        pos++;
                        if (length != 0) {
                            break;
                        }
                        at = length;
                    }
                    done = true;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (step) {
                        case 0:
                            strings[index] = value;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            strings[index] = value;
                            STRINGS = strings;
                            readers = ListUtils.toList(new DataReader[] {
                                new CertificateReader2(STRINGS[1], null),
                                new PublicKeyReader(STRINGS[0], null),
                                new PublicKeyReader(STRINGS[2], null),
                                new PemPublicKeyReader(new PublicKeyReader(STRINGS[0], null)),
                                new PemPublicKeyReader(new PublicKeyReader(STRINGS[2], null)),
                                new PemPublicKeyCodec(new BasicPublicKeyCodec(null)),
                                new PemPublicKeyCodec(new RsaPublicKeyCodec(null)),
                                new DefaultKeyReader(null),
                                new RsaPublicKeyCodec(null),
                                new BasicPublicKeyCodec(null)
                            });
                            break decode;
                        default:
                            strings[index] = value;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                done = false;
            }
        }
    }

    public static KeyFileLoadTask create(Component owner) {
        return new KeyFileLoadTask(new GlassPaneProgress(owner), new ErrorReporter(owner));
    }

    public KeyFileLoadTask(ProgressView progress, ErrorReporter errorReporter) {
        super(progress);
        Preconditions.checkNotNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    @Override
    public void present(ErrorDialogBase dialog) {
        dialog.close();
        callback.notifyKeySelected(this);
    }

    public void startLoad(KeyOperationListener callback, String path) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        Preconditions.checkNotNull((Object) path);
        this.filePath = path;
        this.loadedData = null;
        execute();
    }

    // Tries each reader in turn until one of them parses the file.
    @Override
    protected void doInBackground() throws Exception {
        int mode = AppSettings.mode;
        for (Iterator iterator = readers.iterator(); iterator.hasNext();) {
            DataReader reader = (DataReader)iterator.next();
            readFile(reader);
            if (mode != 0 || loadedData != null) {
                break;
            }
        }
        checkLoaded();
    }

    @Override
    protected void onComplete() {
        callback.notifyKeyUpdated(this, loadedData);
    }

    @Override
    protected void onStart() {
        callback.notifyKeySelected(this);
    }

    @Override
    protected void onError(Exception exception) {
        errorReporter.setError(exception);
        errorReporter.show(this);
    }

    private void readFile(DataReader reader) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(filePath);
            loadedData = reader.read(input);
        }
        catch (Throwable ignored) {
            // the file is not in this reader's format
        }
        finally {
            IoUtils.closeQuietly(input);
        }
    }

    private void checkLoaded() throws Exception {
        if (loadedData == null) {
            throw new Exception();
        }
    }
}
