package com.elrorio.util.serialization.transaction;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.transaction.file.FileResourceManager;

public class TransactedFileSourceFactory implements DataSourceFactory<String> {

    private FileResourceManager manager;

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public TransactedFileSourceFactory(String baseDir, String logBaseDir) throws Exception {
        this(new FileResourceManager(baseDir, logBaseDir, false, new JDKLogger(STRINGS[1])));
    }

    private TransactedFileSourceFactory(FileResourceManager manager) throws Exception {
        Assert.notNull(manager);
        this.manager = manager;
        this.manager.start();
    }

    public DataSource create(String filename) throws CreationException {
        return new TransactedFileSource(filename, manager);
    }

    public void dispose() {
        try {
            manager.stop(0, 5000L);
        } catch (Exception e) {
            Logger.getLogger(STRINGS[1]).log(Level.WARNING, STRINGS[2], e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[0] + manager + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x12;
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] s) {
        for (int i = 0; i < s.length; i++) {
            s[i] = (char) (s[i] ^ key(i % 5));
        }
        return new String(s).intern();
    }

    private static int key(int position) {
        switch (position) {
            case 0:
                return 79;
            case 1:
                return 26;
            case 2:
                return 18;
            case 3:
                return 90;
            default:
                return 18;
        }
    }

}
