package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.cluster.BalancingAlgorithm;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.cluster.ClusterData;
import com.elrorio.inet.gateway.operation.cluster.ClusterHostData;
import com.elrorio.util.Internal;

import java.util.Arrays;
import java.util.Map;

import static com.elrorio.util.Preconditions.checkGreaterThan;
import static com.elrorio.util.Preconditions.checkNotNull;

@Internal
public class ClusterDescriptor {

    private static final Map<String, Protocol> PROTOCOLS;
    private String name;
    private String serviceType;
    private long bindingPeriodMillis;
    private HostDescriptor[] hosts;
    private static final String[] messages;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        checkNotNull(name);
        this.name = name;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        checkNotNull(serviceType);
        this.serviceType = serviceType;
    }

    public long getBindingPeriodMillis() {
        return bindingPeriodMillis;
    }

    public void setBindingPeriodMillis(long bindingPeriodMillis) {
        checkGreaterThan(bindingPeriodMillis, 0L, messages[4]);
        this.bindingPeriodMillis = bindingPeriodMillis;
    }

    public HostDescriptor[] getHosts() {
        return hosts;
    }

    public void setHosts(HostDescriptor[] hosts) {
        checkNotNull(hosts);
        this.hosts = hosts;
    }

    public ClusterData asClusterDescriptor() {
        ClusterHostData[] hostData = new ClusterHostData[hosts.length];
        String[] flags = DatabaseConfiguration3.getCachedStrings();
        int i = 0;
        for (HostDescriptor host : hosts) {
            hostData[i++] = host.asClusterHost();
            // Only the first host is converted once the shared array is set
            if (flags != null) {
                break;
            }
        }
        return new ClusterData(name, protocol(), BalancingAlgorithm.ROUND_ROBIN, 0L, hostData, 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ClusterDescriptor that = (ClusterDescriptor) o;

        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return messages[3] + name + '\'' + messages[1] + serviceType + '\'' + messages[2] + bindingPeriodMillis + messages[0] +
               Arrays.toString(hosts) + '}';
    }

    private Protocol protocol() {
        Protocol protocol = PROTOCOLS.get(serviceType);
        return protocol != null ? protocol : Protocol.RAW;
    }

    static {
        // Decodes the messages from two sequences of length-prefixed encoded chunks
        String[] strings = new String[5];
        int i = 0;
        String s = "";
        int length = s.length();
        int chunkLength = 8;
        int index = -1;
        int key = 45;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] stringChars = s.substring(index, index + chunkLength).toCharArray();
            int keyIndex = 0;
            do {
                int mask;
                switch (keyIndex % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                stringChars[keyIndex] = (char) (stringChars[keyIndex] ^ (key ^ mask));
                keyIndex++;
            } while (keyIndex < stringChars.length);

            strings[i++] = new String(stringChars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = s.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            s = "";
            length = s.length();
            chunkLength = 25;
            index = -1;
            key = 95;
            secondPart = true;
        }
        messages = strings;
        PROTOCOLS = new ProtocolMap();
    }
}
