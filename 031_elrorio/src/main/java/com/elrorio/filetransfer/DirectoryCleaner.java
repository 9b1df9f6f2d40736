package com.elrorio.filetransfer;

import com.elrorio.ArgumentChecks;

import java.util.Enumeration;

public class DirectoryCleaner implements Transfer {

    private final String path;
    private RemoteSession connection;
    private static final String strings = decodeString(decodeChars(""));

    public DirectoryCleaner(String path) {
        ArgumentChecks.requireNonNull((Object) path);
        this.path = path;
    }

    @Override
    public DirectoryCleaner applyTo(RemoteSession remote) throws TransferException {
        ArgumentChecks.requireNonNull(remote);
        this.connection = remote;
        connectIfNeeded();
        deleteRecursively(path);
        return this;
    }

    private void connectIfNeeded() throws TransferException {
        if(!connection.isConnected()) {
            connection.connect();
        }
    }

    private void deleteRecursively(String path) throws TransferException {
        String old = connection.getDir();
        connection.setDir(path);
        Enumeration<RemoteFileInfo> files = connection.listFiles();
        while (files.hasMoreElements()) {
            RemoteFileInfo info = files.nextElement();
            String name = info.getName();
            if (info.isDirectory() && (strings.equals(name) || ".".equals(name))) {
                continue;
            }
            if (info.isDirectory()) {
                deleteRecursively(name);
            } else {
                connection.deleteFile(name);
            }
        }
        connection.setDir(old);
        connection.removeDir(path);
    }

    private static char[] decodeChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x4d;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, n; i < (n = charArray.length); i++) {
            switch(i % 5) {
                case 0: charArray[i] ^= 0x23; break;
                case 1: charArray[i] ^= 0x5f; break;
                case 2: charArray[i] ^= 0x4a; break;
                case 3: charArray[i] ^= 0x59; break;
                default: charArray[i] ^= 0x4d;
            }
        }
        return new String(charArray).intern();
    }
}
