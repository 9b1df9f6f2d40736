package com.elrorio.inet.lb.subsystems.strategies.roundrobin;

import com.elrorio.inet.Message;
import com.elrorio.inet.loadbalancer.ConnectionFactory;
import com.elrorio.inet.loadbalancer.ConnectionListener;
import com.elrorio.inet.loadbalancer.ConnectionStrategy;
import com.elrorio.inet.lb.subsystems.strategies.ConnectionResultListener;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncRawConnection;

import java.util.Arrays;

class RoundrobinConnectionStrategy implements ConnectionStrategy<SyncRawConnection> {

    private final ConnectionDescriptor[] descriptors;
    private final Sequence sequence;

    public RoundrobinConnectionStrategy(ConnectionDescriptor[] descriptors) {
        int counter = RoundrobinStrategyDescriptor.counter;
        Assert.greater(descriptors.length, 0L, strings[0]);
        this.descriptors = descriptors;
        this.sequence = new Sequence(0L, this.descriptors.length - 1);
        if (counter != 0) {
            Message.flag = !Message.flag;
        }
    }

    public void connect(final ConnectionFactory<SyncRawConnection> factory, SyncRawConnection connection,
                        ConnectionListener<SyncRawConnection> listener) {
        try {
            factory.createAsyncConnector(descriptors[(int) sequence.nextValue()])
                    .start(new ConnectionResultListener(this, connection, listener));
        } catch (final Exception e) {
            listener.onConnectionFailed(this, connection, e);
        }
    }

    @Override
    public String toString() {
        int counter = RoundrobinStrategyDescriptor.counter;
        String s = strings[1] + (descriptors == null ? null : Arrays.toString(descriptors)) + "";
        if (Message.flag) {
            counter++;
            RoundrobinStrategyDescriptor.counter = counter;
        }
        return s;
    }

	// XOR-based string decoding
	private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x29;
		}
		return chars;
	}

	private static String decodeString(char[] cs) {
		for (int j = 0, k = cs.length; j < k; ++j) {
			char c = 'R' ;
			switch (j % 5) {
			case 0:
				c = 31 ;
				break;
			case 1:
				c = '\u0046';
				break;
			case 2:
				c = '\u0011';
				break;
			case 3:
				c = '\u0044';
				break;
			case 4:
				c = ')';
				break;
			}
			cs[j] ^= c;
		}
		return new String(cs).intern();
	}
}
