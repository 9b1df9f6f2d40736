package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.RegexpRewriteRule;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.proxy.Cache;
import com.elrorio.inet.gateway.operation.proxy.HttpData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Internal;

import java.util.Arrays;

@Internal
public class HttpServiceConfiguration implements IntVersioned {

    private long connectionTimeoutMillis;
    private Integer socketBufferSizeBytes;
    private String natHost;
    private Cache cache;
    private String[] cipherSuites;
    private RegexpRewriteRule[] rewriteRules;

    private int version;

    public HttpServiceConfiguration() {
    }

    public HttpServiceConfiguration(long connectionTimeoutMillis, Integer socketBufferSizeBytes, String natHost,
                                    Cache cache, String[] cipherSuites, RegexpRewriteRule[] rewriteRules,
                                    int version) {
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        this.socketBufferSizeBytes = socketBufferSizeBytes;
        this.natHost = natHost;
        this.cache = cache;
        this.cipherSuites = cipherSuites;
        this.rewriteRules = rewriteRules;
        this.version = version;
    }

    public HttpServiceConfiguration(HttpServiceConfiguration data) {
        this(
                data.connectionTimeoutMillis,
                data.socketBufferSizeBytes,
                data.natHost,
                data.cache != null ? new Cache(data.cache) : null,
                data.cipherSuites,
                data.rewriteRules,
                data.version);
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

    public String getNatHost() {
        return natHost;
    }

    public void setNatHost(String natHost) {
        this.natHost = natHost;
    }

    public Cache getCache() {
        return cache;
    }

    public void setCache(Cache cache) {
        this.cache = cache;
    }

    public String[] getCipherSuites() {
        return cipherSuites;
    }

    public void setCipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public RegexpRewriteRule[] getRewriteRules() {
        return rewriteRules;
    }

    public void setRewriteRules(RegexpRewriteRule[] rewriteRules) {
        this.rewriteRules = rewriteRules;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    public void update(ProxyServiceData serviceData) {
        Protocol protocol = serviceData.getClientProtocol();
        if (protocol != Protocol.HTTP && protocol != Protocol.HTTPS) {
            return;
        }

        HttpData httpData = serviceData.getHttpData();
        if (httpData == null) {
            httpData = new HttpData();
            serviceData.setHttpData(httpData);
        }

        httpData.setConnectionTimeoutMillis(connectionTimeoutMillis);
        httpData.setSocketBufferSizeBytes(socketBufferSizeBytes);
        httpData.setNatHost(natHost);
        httpData.setCache(cache);
        httpData.setCipherSuites(cipherSuites);
        httpData.setRegexpRewriteRules(rewriteRules);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(toStringLabels[1]).append(connectionTimeoutMillis);
        builder.append(toStringLabels[5]).append(socketBufferSizeBytes);
        builder.append(toStringLabels[2]).append(natHost).append('\'');
        builder.append(toStringLabels[3]).append(cache);
        builder.append(toStringLabels[4]).append(Arrays.toString(cipherSuites));
        builder.append(toStringLabels[6]).append(Arrays.toString(rewriteRules));
        builder.append(toStringLabels[0]).append(version);
        builder.append('}');
        return builder.toString();
    }

    private static final String[] toStringLabels;

    static {
        String[] labels = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\n';
        int mask = 70;
        boolean secondPart = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 37;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 4;
                        break;
                    case 4:
                        key = 19;
                        break;
                    case 5:
                        key = 96;
                        break;
                    default:
                        key = 4;
                        break;
                }
                chars[i] ^= mask ^ key;
            }
            labels[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
            } else if (!secondPart) {
                // the remaining labels are packed in a second string decoded with another mask
                encoded = "";
                length = encoded.length();
                chunkLength = '\u0018';
                mask = 19;
                index = -1;
                secondPart = true;
            } else {
                break;
            }
        }
        toStringLabels = labels;
    }
}
