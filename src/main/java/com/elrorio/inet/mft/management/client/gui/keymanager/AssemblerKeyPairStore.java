package com.elrorio.inet.mft.management.client.gui.keymanager;

import com.elrorio.inet.ssh.util.KeyPairAssembler;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.KeyPairImporter;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AssemblerKeyPairStore implements KeyPairImporter, KeyPairExporter {

    private static final String unsupportedMessage;

    static {
        unsupportedMessage = decodeString(decodeChars(""));
    }

    protected KeyPairAssembler assembler;
    protected File file;
    protected char[] password;

    public AssemblerKeyPairStore(KeyPairAssembler assembler, File file, char[] password) {
        setAssembler(assembler);
        setFile(file);
        setPassword(password);
    }

    public AssemblerKeyPairStore(KeyPairAssembler assembler, File file) {
        this(assembler, file, new char[0]);
    }

    public synchronized KeyPairAssembler getAssembler() {
        return assembler;
    }

    public synchronized void setAssembler(KeyPairAssembler assembler) {
        Assert.notNull(assembler);
        this.assembler = assembler;
    }

    public synchronized File getFile() {
        return file;
    }

    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    public synchronized KeyPairRecord getKeyPair() throws IOException {
        FileInputStream in = new FileInputStream(this.file);
        try {
            byte[] raw = new byte[(int) file.length()];
            IOTools.read(raw, in);
            return new KeyPairRecord(assembler.restoreKeyPair(raw, new String(password)));
        } finally {
            IOTools.close(in);
        }
    }

    public synchronized void setKeyPair(KeyPairRecord keyPair) throws IOException {
        throw new IOException(unsupportedMessage);
    }

    private static char[] decodeChars(String source) {
        char[] result = source.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x42;
        }
        return result;
    }

    private static String decodeString(char[] sourceChars) {
        char[] result = sourceChars;
        for (int i = 0, resultLength = result.length; i < resultLength; i++) {
            result[i] ^= (i % 5 == 0 ? 70 :
                    i % 5 == 1 ? 36 :
                            i % 5 == 2 ? 23 :
                                    i % 5 == 3 ? 43 : 66);
        }
        return new String(result).intern();
    }
}
