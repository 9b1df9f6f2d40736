package com.elrorio.inet;

import com.elrorio.inet.client.BaseClient;
import com.elrorio.inet.client.RenameException;
import com.elrorio.inet.client.Timeouts;
import com.elrorio.inet.file.FileNode;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

/**
 * Protocol client that resolves remote file nodes and renames remote files.
 */
public class ProtocolClient extends BaseClient {
    /**
     * Version of this protocol client.
     */
    public static final int VERSION = 2;
    public static boolean dirty;

    private static final String strings = decode(prepareKey(""));

    /**
     * Creates a ProtocolClient instance.
     *
     * @param c  the underlying connection to the server
     * @param to the set of timeouts to be used
     * @throws java.io.IOException on I/O exception
     */
    public ProtocolClient(Connection c, Timeouts to)
            throws IOException {
        super(VERSION, c, to);
        initialize();
        negotiateVersion();
    }

    protected ProtocolClient(int version, Connection c, Timeouts to)
            throws IOException {
        super(version, c, to);
    }

    /**
     * Makes a node having the given name.
     *
     * @param name the name of the file
     * @return the node instance having the given name
     */
    @Override
    public FileNode resolve(String name) {
        Assert.notNull(name);
        return new ChildNode(name, this);
    }

    /**
     * Makes a child node having the given name and parent.
     *
     * @param parent the parent of the child to be made
     * @param name   the name of the file
     * @return the child node instance having the given name and parent
     */
    @Override
    public FileNode resolve(FileNode parent, String name) {
        Assert.notNull(parent);
        Assert.notNull(name);
        Assert.isTrue(parent instanceof ChildNode, strings);
        return new ChildNode(((ChildNode) parent), name, this);
    }

    /**
     * Makes a child node having the given name, parent and state.
     *
     * @param parent the parent of the child to be made
     * @param name   the name of the file
     * @param state  the connection state
     * @return the child node instance having the given name and parent
     */
    @Override
    public FileNode resolve(FileNode parent, String name, ConnectionState state) {
        boolean wasDirty = dirty;
        Assert.notNull(parent);
        Assert.notNull(name);
        Assert.isTrue(parent instanceof ChildNode, strings);
        ChildNode node = new ChildNode((ChildNode) parent, name, state, this);
        if (AbstractEvent.debugMode) {
            dirty = !wasDirty;
        }
        return node;
    }

    /**
     * Renames a remote file.
     *
     * @param from the remote path of the file
     * @param to   the path to which to rename the remote file
     * @throws com.elrorio.inet.client.RenameException if the rename request fails
     */
    public void rename(String from, String to)
            throws RenameException {
        send(new RenameMessage(from, to));
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String decode(char[] a) {
        final char[] keys = {0x15, 0x27, 0x6D, 0x04, 0x40};
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] ^= keys[i % keys.length];
        }
        return new String(a).intern();
    }
}
