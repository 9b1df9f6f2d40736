package com.elrorio.inet;

import com.elrorio.inet.file.FileNode;
import com.elrorio.inet.ftp3.RemoteTransferException;
import com.elrorio.inet.ftp3.AbstractSession;
import com.elrorio.inet.ftp3.SessionHandler;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

public class SessionFactory extends AbstractSession {

    public static final int DEFAULT_VERSION = 2;
    public static int createdCount;

    private static final String assertMessage = decrypt(toChars(""));

    public SessionFactory(Connection connection, SessionHandler handler) throws IOException {
        super(DEFAULT_VERSION, connection, handler);
        initialize();
        start();
    }

    protected SessionFactory(int version, Connection connection, SessionHandler handler) throws IOException {
        super(version, connection, handler);
    }

    @Override
    public FileNode createSession(String path) {
        Assert.notNull(path);
        return new NamedNode(path, this);
    }

    @Override
    public FileNode createChildSession(FileNode parentPath, String path) {
        Assert.notNull(parentPath);
        Assert.notNull(path);
        Assert.isTrue(parentPath instanceof NamedNode, assertMessage);
        return new NamedNode((NamedNode) parentPath, path, this);
    }

    @Override
    public FileNode createChildSessionWithListener(FileNode parentPath, String path, Counters settings) {
        Assert.notNull(parentPath);
        Assert.notNull(path);
        Assert.isTrue(parentPath instanceof NamedNode, assertMessage);
        final NamedNode newNode = new NamedNode((NamedNode) parentPath, path, settings, this);
        createdCount = AbstractEvent.active ? createdCount + 1 : createdCount;
        return newNode;
    }

    public void sendRequest(String reqType, String targetPath) throws RemoteTransferException {
        sendMessage(new PathRequest(reqType, targetPath));
    }

    private static char[] toChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'y';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int char__idx = 0, char__len = chars.length; char__idx < char__len; char__idx++) {
            final int reducedIdx = char__idx % 5;
            final int xorValue;
            switch (reducedIdx) {
                case 0:
                    xorValue = '\f';
                    break;
                case 1:
                    xorValue = 26;
                    break;
                case 2:
                    xorValue = 'z';
                    break;
                case 3:
                    xorValue = 'c';
                    break;
                default:
                    xorValue = 'y';
            }
            final char decryptedChar = (char) (chars[char__idx] ^ xorValue);
            chars[char__idx] = decryptedChar;
        }
        return new String(chars).intern();
    }
}
