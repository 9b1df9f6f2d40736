package com.elrorio.inet.gateway.domain;

import com.elrorio.inet.gateway.domain.cluster.ClusterHost;
import com.elrorio.inet.gateway.domain.cluster.HostBalancer;
import com.elrorio.inet.gateway.domain.connection.ConnectionFactory;
import com.elrorio.inet.gateway.domain.connection.ConnectionTestHandler;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.atomic.AtomicReference;

@ApplicationMarker
public class Cluster {


    private final String name;

    private final Protocol protocol;

    private final AtomicReference<HostBalancer> balancing;

    private final int version;

    private static final String NO_HOST_MESSAGE;


    public Cluster(String name, Protocol protocol, HostBalancer select, int version) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(protocol);
        this.protocol = protocol;
        Preconditions.checkNotNull(select);
        this.balancing = new AtomicReference<>(select);
        this.version = version;
        if (Preconditions.getMarker() == null) {
            RegexpRewriteRule.setPending(new Preconditions[1]);
        }
    }

    public String name() {
        return this.name;
    }

    public int version() {
        return version;
    }

    public void update(HostBalancer newBalancer) {
        Preconditions.checkNotNull(newBalancer);
        balancing.set(newBalancer);
    }

    public SyncRawConnection connectionFor(TransportAddress clientAddress, ConnectionFactory connectionFactory) throws Connector.OperationException {
        HostBalancer current = balancing.get();
        ClusterHost host = current.select(clientAddress.getHost());
        if(host != null) {
            return host.connectionFor(clientAddress.getHost(), protocol, connectionFactory);
        }
        throw new Connector.OperationException(NO_HOST_MESSAGE);
    }

    public void test(ConnectionTestHandler helper, ClusterTestListener listener) {
        HostBalancer current = balancing.get();
        current.test(helper, new ClusterTestAdapter(this, listener));
    }





    // decodes the message used when no host can be selected
    static {
        final char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (121 ^ mask));
            i++;
        } while (i < chars.length);
        NO_HOST_MESSAGE = new String(chars).intern();
    }




}
