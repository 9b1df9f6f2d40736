package com.elrorio.inet.lb.subsystems.strategies.regular;

import com.elrorio.inet.loadbalancer.ConnectionFactory;
import com.elrorio.inet.loadbalancer.ConnectionListener;
import com.elrorio.inet.loadbalancer.ConnectionStrategy;
import com.elrorio.inet.lb.subsystems.strategies.ConnectionResultListener;
import com.elrorio.util.Assert;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncRawConnection;

class RegularConnectionStrategy implements ConnectionStrategy<SyncRawConnection> {

    private final ConnectionDescriptor descriptor;

    public RegularConnectionStrategy(ConnectionDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public void connect(final ConnectionFactory<SyncRawConnection> factory, SyncRawConnection connection,
                        ConnectionListener<SyncRawConnection> listener) {
        try {
            factory.createAsyncConnector(descriptor).start(new ConnectionResultListener(this, connection, listener));
        } catch (final Exception e) {
            listener.onConnectionFailed(this, connection, e);
        }
    }

	private static final String strings = decodeXor(toXorChars(""));

    @Override
    public String toString() {
        return strings + descriptor + "";
    }

    // XOR-based string decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    private static String decodeXor(char[] xorChars) {
        for (int i = 0; i < xorChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 32;
                    break;
            }
            xorChars[i] = (char) (xorChars[i] ^ key);
        }
        return new String(xorChars).intern();
    }
}
