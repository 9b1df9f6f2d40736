package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.RawData;
import com.elrorio.inet.gateway.operation.proxy.UdpData;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Internal;

import java.util.Arrays;

import static com.elrorio.inet.gateway.domain.connection.Protocol.RAW;
import static com.elrorio.inet.gateway.domain.connection.Protocol.RAW_SSL;
import static com.elrorio.inet.gateway.domain.connection.Protocol.UDP;

@Internal
public class RawServiceConfiguration implements IntVersioned {
    private long connectionTimeoutMillis;
    private Integer socketBufferSizeBytes;
    private int bufferSize;
    private String[] cipherSuites;
    private int version;

    public RawServiceConfiguration(long connectionTimeoutMillis, Integer socketBufferSizeBytes, int bufferSize, String[] cipherSuites, int version) {
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        this.socketBufferSizeBytes = socketBufferSizeBytes;
        this.bufferSize = bufferSize;
        this.cipherSuites = cipherSuites;
        this.version = version;
    }

    public RawServiceConfiguration(RawServiceConfiguration configuration) {
        this(configuration.connectionTimeoutMillis, configuration.socketBufferSizeBytes, configuration.bufferSize, configuration.cipherSuites, configuration.version);
    }

    public RawServiceConfiguration() {
    }

    public long getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public Integer getSocketBufferSizeBytes() {
        return socketBufferSizeBytes;
    }

    public void setSocketBufferSizeBytes(Integer socketBufferSizeBytes) {
        this.socketBufferSizeBytes = socketBufferSizeBytes;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public String[] getCipherSuites() {
        return cipherSuites;
    }

    public void setCipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    public void update(ProxyServiceData data) {
        if (data.getClientProtocol() == RAW || data.getClientProtocol() == RAW_SSL) {
            RawData rawData = data.getRawData();

            if (rawData == null) {
                rawData = new RawData();
                data.setRawData(rawData);
            }
            rawData.setConnectionTimeoutMillis(connectionTimeoutMillis);
            rawData.setSocketBufferSizeBytes(socketBufferSizeBytes);
            rawData.setBufferSize(bufferSize);
            rawData.setCipherSuites(cipherSuites);
        }

        if (data.getClientProtocol() == UDP) {
            UdpData udpData = data.getUdpData();

            if (udpData == null) {
                udpData = new UdpData();
                data.setUdpData(udpData);
            }
            udpData.setConnectionTimeoutMillis(connectionTimeoutMillis);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] labels = toStringLabels;
        return builder.append(labels[0]).append(connectionTimeoutMillis).append(labels[2]).append(socketBufferSizeBytes)
                .append(labels[1]).append(bufferSize).append(labels[3]).append(Arrays.toString(cipherSuites)).append(labels[4])
                .append(version).append('}').toString();
    }

    private static final String[] toStringLabels;

    static {
        // Decodes the labels used by toString()
        String[] labels = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = '1';
        int position = -1;
        int key = 48;
        boolean lastGroup = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastGroup) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u000f';
            position = -1;
            key = 110;
            lastGroup = true;
        }
        toStringLabels = labels;
    }
}
