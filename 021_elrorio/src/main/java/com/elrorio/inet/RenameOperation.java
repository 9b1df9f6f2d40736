package com.elrorio.inet;

import com.elrorio.inet.remote.ErrorResult;
import com.elrorio.inet.remote.RemoteEntry;
import com.elrorio.inet.q.FileEntry;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class RenameOperation extends RemoteEntry {

    private static final String strings = decode(prepare(""));

    /**
     * Creates rename operation.
     *
     * @param name        name
     * @param environment environment
     */
    public RenameOperation(final String name, final ConnectedClient environment) {
        super(name, environment);
    }

    /**
     * Creates rename operation.
     *
     * @param parent      parent operation
     * @param name        name
     * @param environment environment
     */
    public RenameOperation(final RenameOperation parent, final String name, final ConnectedClient environment) {
        super(parent, name, environment);
    }

    /**
     * Creates rename operation.
     *
     * @param parent      parent operation
     * @param name        name
     * @param folder      parent folder
     * @param environment environment
     */
    protected RenameOperation(final RenameOperation parent, final String name, final Container2 folder, final ConnectedClient environment) {
        super(parent, name, folder, environment);
    }

    /**
     * Gives the current file the name of the other file.
     *
     * @param other the other file
     * @throws ErrorResult if it can't be performed
     */
    @Override
    public void renameTo(final FileEntry other) throws ErrorResult {
        final boolean suspended = ConnectedClient.suspended;
        Assert.notNull(other);
        Assert.isTrue(other instanceof RemoteEntry, strings);
        final String toName = other.getName();
        final ConnectedClient h = (ConnectedClient) environment;
        h.authenticate(name, toName);
        name = toName;
        if (suspended) {
            ++AbstractEvent.counter;
        }
    }

    /**
     * Decodes a masked character array into a <code>String</code>.
     *
     * @param value masked characters
     * @return <code>String</code>
     */
    private static String decode(final char[] value) {
        for (int i = 0, n = value.length; n > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 59;
                    break;
            }
            value[i] = (char) (value[i] ^ key);
        }
        return new String(value).intern();
    }

    /**
     * Converts a <code>String</code> to characters, unmasking a single-character value.
     *
     * @param value <code>String</code> to convert
     * @return characters
     */
    private static char[] prepare(final String value) {
        final char[] buffer = value.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x3b;
        }
        return buffer;
    }

}
