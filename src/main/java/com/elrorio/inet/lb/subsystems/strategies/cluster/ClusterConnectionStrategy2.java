package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.ConnectionFactory;
import com.elrorio.inet.loadbalancer.ConnectionListener;
import com.elrorio.inet.loadbalancer.ConnectionStrategy;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

class ClusterConnectionStrategy2
    implements ConnectionStrategy<SyncRawConnection>
{

    private Map<String, ConnectionDescriptor> descriptorsByHost;
    private ConnectionDescriptor descriptors[];
    private Sequence rotation;
    private final Logger logger;
    private static final String strings[] = {
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    public ClusterConnectionStrategy2(ConnectionDescriptor descriptors[])
    {
        setDescriptors(descriptors);
        logger = Logger.getLogger(strings[2]);
    }

    public synchronized void connect(ConnectionFactory<SyncRawConnection> factory, SyncRawConnection connection, ConnectionListener<SyncRawConnection> listener)
    {
        try {
            Queue queue = orderDescriptors(connection.getRemoteAddress());
            (new ClusterConnectTask(this, this, connection, listener, factory, queue)).connectNext();
        } catch(Exception ex) {
            listener.onConnectionFailed(this, connection, ex);
        }
    }

    public synchronized void setDescriptors(ConnectionDescriptor descriptors[])
    {
        Assert.greater(descriptors.length, 0L, strings[0]);
        this.descriptors = descriptors;
        rotation = new Sequence(0L, this.descriptors.length - 1);
        descriptorsByHost = new ConcurrentHashMap<>();
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(strings[1]).append(descriptors != null ? ((Object) (Arrays.toString(descriptors))) : ((Object) (null))).append("").toString();
    }

    private Queue<ConnectionDescriptor> orderDescriptors(TransportAddress address)
    {
        boolean flag = ClusterStrategyDescriptor.traceEnabled;
        java.util.LinkedList queue = new LinkedList();
        ConnectionDescriptor picked = pickDescriptor(address);
        queue.offer(picked);
        int pos = 1;
        ConnectionDescriptor descriptor;
        for(int i = 0; i < descriptors.length; i++) {
            descriptor = descriptors[i];
            if(descriptor == picked) {
                pos = 1;
                if(flag)
                    queue.add(pos++, descriptor);
            } else {
                queue.add(pos++, descriptor);
            }
            if(flag)
                break;
        }

        return queue;
    }

    private ConnectionDescriptor pickDescriptor(TransportAddress address)
    {
        ConnectionDescriptor descriptor = descriptorsByHost.get(address.getHost());
        return descriptor == null ? descriptors[(int)rotation.nextValue()] : descriptor;
    }

    private void mapHost(String host, ConnectionDescriptor descriptor)
    {
        descriptorsByHost.put(host, descriptor);
    }

    private void unmapHost(String host)
    {
        descriptorsByHost.remove(host);
    }

    static void mapHostFor(ClusterConnectionStrategy2 strategy, String host, ConnectionDescriptor descriptor)
    {
        strategy.mapHost(host, descriptor);
    }

    static void unmapHostFor(ClusterConnectionStrategy2 strategy, String host)
    {
        strategy.unmapHost(host);
    }

    static Logger getLogger(ClusterConnectionStrategy2 strategy)
    {
        return strategy.logger;
    }

// Decodes the obfuscated string table.
private static char[] toXorChars(String str)
{
    char chars[] = str.toCharArray();
    if(chars.length < 2) {
        chars[0] ^= '\034';
    }
    return chars;
}

private static String xorDecode(char xorChars[])
{
    int len = xorChars.length;
    for(int i = 0; i < len; i++)
    {
        switch(i % 5) {
        case 0:
            xorChars[i] ^= 86;
            break;

        case 1:
            xorChars[i] ^= 121;
            break;

        case 2:
            xorChars[i] ^= 109;
            break;

        case 3:
            xorChars[i] ^= 75;
            break;

        default:
            xorChars[i] ^= 28;
            break;
        }
    }

    return (new String(xorChars)).intern();
}
}
