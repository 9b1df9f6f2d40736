package com.elrorio.filetransfer;

import com.elrorio.ArgumentChecks;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class RemoteFileCollector implements Transfer {

    private final String rootDir;
    private final String separator;
    private RemoteSession connection;
    private List<RemoteFileInfo> collected;
    private static final String strings[] = {decodeString(decodeChars("")),
			decodeString(decodeChars(""))};

    public RemoteFileCollector(String root, String separator) {
        ArgumentChecks.requireNonNull((Object) root);
        this.rootDir = root;
        ArgumentChecks.requireNonNull((Object) separator);
        this.separator = separator;
    }

    @Override
    public RemoteFileCollector applyTo(RemoteSession remote) throws TransferException {
        ArgumentChecks.requireNonNull(remote);
        this.connection = remote;
        connectIfNeeded();
        this.collected = new LinkedList<RemoteFileInfo>();
        collectRecursively(rootDir);
        return this;
    }

    public List<RemoteFileInfo> getCollected() {
        return collected;
    }

    private void connectIfNeeded() throws TransferException {
        if(!connection.isConnected()) {
            connection.connect();
        }
    }

    private void collectRecursively(String path) throws TransferException {
        String old = connection.getDir();
        connection.setDir(path);
        Enumeration<RemoteFileInfo> files = connection.listFiles();
        while (files.hasMoreElements()) {
            RemoteFileInfo info = files.nextElement();
            String name = info.getName();
            if (info.isDirectory() && (strings[0].equals(name) || "".equals(name))) {
                continue;
            }
            if (info.isDirectory()) {
                collectRecursively(name);
            } else {
                info.setName(String.format(strings[1],path,separator,info.getName()));
                collected.add(info);
            }
        }
        connection.setDir(old);
    }

    private static char[] decodeChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x2a;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, n; i < (n = charArray.length); i++) {
            switch(i % 5) {
                case 0: charArray[i] ^= 0x50; break;
                case 1: charArray[i] ^= 0x49; break;
                case 2: charArray[i] ^= 0x4c; break;
                case 3: charArray[i] ^= 0x6f; break;
                default: charArray[i] ^= 0x2a;
            }
        }
        return new String(charArray).intern();
    }
}
