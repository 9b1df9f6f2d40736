package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.RegexpRewriteRule;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.proxy.Cache;
import com.elrorio.inet.gateway.operation.proxy.HttpData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.IntVersioned;

import java.util.Arrays;

/**
 * HTTP service configuration item.
 */
@ApplicationMarker
public class HttpServiceConfiguration implements IntVersioned {

    private long connectionTimeoutMillis;
    private Integer socketBufferSizeBytes;
    private String natHost;
    private Cache cache;
    private String[] cipherSuites;
    private RegexpRewriteRule[] rewriteRules;
    private int version;
    private static final String[] texts;

    static {
        // decodes two encoded blocks of length-prefixed chunks
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int chunkLength = '2';
        int key = 64;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < encoded.length()) {
                chunkLength = encoded.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                lastBlock = true;
                encoded = "";
                chunkLength = '\u000b';
                key = 48;
                position = -1;
            }
        }
        texts = decoded;
    }

    private static String decode(String chunk, int key) {
        int[] mask = {5, 2, 12, 101, 74, 101, 13};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Creates service configuration using provided initialization parameters.
     *
     * @param connectionTimeoutMillis connection timeout in milliseconds
     * @param socketBufferSizeBytes   socket buffer size in bytes, optional
     * @param natHost                 NAT host
     * @param cache                   service cache
     * @param cipherSuites            supported cipher suites
     * @param rewriteRules            regexp rewrite rules
     * @param version                 service configuration version number
     */
    public HttpServiceConfiguration(long connectionTimeoutMillis, Integer socketBufferSizeBytes, String natHost, Cache cache, String[] cipherSuites, RegexpRewriteRule[] rewriteRules, int version) {
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        this.socketBufferSizeBytes = socketBufferSizeBytes;
        this.natHost = natHost;
        this.cache = cache;
        this.cipherSuites = cipherSuites;
        this.rewriteRules = rewriteRules;
        this.version = version;
    }

    /**
     * Create copy of given {@code HttpServiceConfiguration}.
     *
     * @param configuration configuration to copy
     */
    public HttpServiceConfiguration(HttpServiceConfiguration configuration) {
        this(configuration.connectionTimeoutMillis, configuration.socketBufferSizeBytes, configuration.natHost, configuration.cache != null ? new Cache(configuration.cache) : null, configuration.cipherSuites, configuration.rewriteRules, configuration.version);
    }

    public HttpServiceConfiguration() {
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

    /**
     * Applies this configuration to the HTTP data of the given service if it uses HTTP or HTTPS.
     *
     * @param data service data to update
     */
    public void update(ProxyServiceData data) {
        if (data.getClientProtocol() == Protocol.HTTP ||
                data.getClientProtocol() == Protocol.HTTPS) {
            HttpData httpData = data.getHttpData();
            if (httpData == null) {
                httpData = new HttpData();
                data.setHttpData(httpData);
            }

            httpData.setConnectionTimeoutMillis(connectionTimeoutMillis);
            httpData.setSocketBufferSizeBytes(socketBufferSizeBytes);
            httpData.setNatHost(natHost);
            httpData.setCache(cache);
            httpData.setCipherSuites(cipherSuites);
            httpData.setRegexpRewriteRules(rewriteRules);
        }
    }

    @Override
    public String toString() {
        return texts[0] + connectionTimeoutMillis +
                texts[4] + socketBufferSizeBytes +
                texts[5] + natHost + '\'' +
                texts[6] + cache +
                texts[1] + Arrays.toString(cipherSuites) +
                texts[2] + Arrays.toString(rewriteRules) +
                texts[3] + version +
                '}';
    }
}
