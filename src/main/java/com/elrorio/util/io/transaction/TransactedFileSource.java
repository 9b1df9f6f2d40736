package com.elrorio.util.io.transaction;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.transaction.file.FileResourceManager;

/**
 * A transacted DataSource.  Uses Commons Transactions API.
 *
 * @see org.apache.commons.transaction.file.ResourceManager
 */
public class TransactedFileSource extends FileSource {

    private final FileResourceManager manager;

    private static final String[] decodedStrings = {
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars(""))
    };

    public TransactedFileSource(File f, FileResourceManager manager) {
        super(f);
        Assert.notNull(manager);
        this.manager = manager;
    }

    public TransactedFileSource(String path, FileResourceManager manager) {
        this(new File(path), manager);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            return new TransactedFileSource$TransactedInputStream(file, manager);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        try {
            return new TransactedFileSource$TransactedOutputStream(file, manager);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }
    
    @Override
    public String toString() {
        return decodedStrings[0] + file + decodedStrings[1] + manager + "";
    }
    
    private static char[] toXorChars(String strvalue) {
        char[] charr = strvalue.toCharArray();
        if (charr.length < 2) charr[0] ^= 20;
        return charr;
    }
    
    private static String decodeXorString(char[] charr) {
        int len = charr.length, xorlen = len, xorpos = 0;
        
        while (xorlen > xorpos) {
            char xorchar = charr[xorpos];
            switch (xorpos % 5) {
                case 0: 
                    xorchar ^= 30;
                    break;
                case 1: 
                    xorchar ^= 42;
                    break;
                case 2: 
                    xorchar ^= 40;
                    break;
                case 3: 
                    xorchar ^= '}';
                    break;
                default:
                    xorchar ^= 20;
                    break;
            }
            charr[xorpos] = xorchar;
            xorpos++;
        }
        return new String(charr).intern();
    }

}
