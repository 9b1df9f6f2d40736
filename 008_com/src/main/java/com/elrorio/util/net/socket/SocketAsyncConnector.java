package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.util.concurrent.ExecutorService;

public class SocketAsyncConnector extends AbstractService<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection> {

    private final SocketConnector base;
    private final ExecutorService executorService;

    private static final String[] STRINGS = {decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))};

    public SocketAsyncConnector(ConnectionDescriptor descriptor, Integer receiveBufferSize, Integer sendBufferSize, ExecutorService executorService) {
        base = new SocketConnector(descriptor, receiveBufferSize, sendBufferSize);

        Assert.notNull(executorService);
        this.executorService = executorService;
    }

    public TransportAddress getBoundAddress() {
        return null;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[1]).append(base).append(STRINGS[0]).append(executorService).append('}').toString();
    }

    @Override
    protected void actualStart() throws Exception {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                SocketAsyncConnector.this.run();
            }
        });
    }

    protected void run() {
        try {
            SyncRawConnection connection = base.connect();
            context.onConnection(this, connection);
        } catch (Exception e) {
            context.onError(this, new ConnectorException(e));
        }
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    // Decodes the XOR-masked string constants.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
