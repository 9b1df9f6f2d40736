package com.elrorio.inet;

import com.elrorio.inet.file.RemoteFile;
import com.elrorio.inet.AuthException;
import com.elrorio.inet.protocol.AuthRequest;
import com.elrorio.inet.protocol.Reporter;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

public class ClientSession extends AuthRequest {

    public static final int PROTOCOL_VERSION = 2;
    public static int openCount = 0;
    private static final String assertMessage = decode(toChars(""));

    public ClientSession(Connection c, Reporter reporting) throws IOException {
        super(2, c, reporting);
        this.initialize();
        this.start();
    }

    protected ClientSession(int versionId, Connection c, Reporter reporting) throws IOException {
        super(versionId, c, reporting);
    }

    @Override
    public RemoteFile openFile(String path) {
        Assert.notNull(path);
        return new RenamableEntry(path, this);
    }

    @Override
    public RemoteFile openChild(RemoteFile file, String child) {
        Assert.notNull(file);
        Assert.notNull(child);
        Assert.isTrue(file instanceof RenamableEntry, assertMessage);
        return new RenamableEntry((RenamableEntry) file, child, this);
    }

    @Override
    public RemoteFile openChildWithContext(RemoteFile file, String child, FileAttributes ctx) {
        int openCount = ClientSession.openCount;

        Assert.notNull(file);
        Assert.notNull(child);
        Assert.isTrue(file instanceof RenamableEntry, assertMessage);
        RenamableEntry entry = new RenamableEntry((RenamableEntry) file, child, ctx, this);
        if (AbstractEvent.mode != 0) {
            ++openCount;
            ClientSession.openCount = openCount;
        }

        return entry;
    }

    public void rename(String src, String dest) throws AuthException {
        sendRequest(new RenameRequest(src, dest));
    }

    // Reverses the XOR obfuscation of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
