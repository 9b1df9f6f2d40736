package com.elrorio.inet;

import com.elrorio.inet.path.RemotePath;
import com.elrorio.inet.protocol.ClientContext;
import com.elrorio.inet.remote.ErrorResult;
import com.elrorio.inet.protocol.ProtocolClient;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

/**
 * Client for protocol version 2.
 */
public class ConnectedClient extends ProtocolClient {

    public ConnectedClient(Connection c, ClientContext s) throws IOException {
        super(protocolVersion, c, s);
        startSession();
        initialize();
    }

    protected ConnectedClient(int ver, Connection c, ClientContext s) throws IOException {
        super(ver, c, s);
    }

    @Override
    public RemotePath createEntry(String name) {
        Assert.notNull(name);
        return new RenameOperation(name, this);
    }

    @Override
    public RemotePath createEntryIn(RemotePath dir, String name) {
        Assert.notNull(dir);
        Assert.notNull(name);
        Assert.isTrue(dir instanceof RenameOperation, errors);

        return new RenameOperation((RenameOperation) dir, name, this);
    }

    @Override
    public RemotePath createEntryWith(RemotePath dir, String name, Container2 data) {
        boolean suspendedBefore = suspended;
        Assert.notNull(dir);
        Assert.notNull(name);
        Assert.isTrue(dir instanceof RenameOperation, errors);

        RenameOperation entry = new RenameOperation((RenameOperation) dir, name, data, this);
        if (AbstractEvent.state != 0) {
            suspended = !suspendedBefore;
        }
        return entry;
    }

    public void authenticate(String login, String pwd) throws ErrorResult {
        sendRequest(new LoginRequest(login, pwd));
    }

    public static final int protocolVersion = 2;
    public static boolean suspended;

    private static final String errors = decode(toChars(""));

    // String constants are stored XOR-encoded and decoded on class load.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
