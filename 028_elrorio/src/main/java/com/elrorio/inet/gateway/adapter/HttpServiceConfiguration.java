package com.elrorio.inet.gateway.adapter;

import static com.elrorio.inet.gateway.domain.connection.Protocol.HTTP;
import static com.elrorio.inet.gateway.domain.connection.Protocol.HTTPS;

import com.elrorio.inet.gateway.domain.AdditionalHttpHeader;
import com.elrorio.inet.gateway.domain.RegexpRewriteRule;
import com.elrorio.inet.gateway.operation.proxy.Cache;
import com.elrorio.inet.gateway.operation.proxy.HttpData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.Internal;
import com.elrorio.util.IntVersioned;

import java.util.Arrays;

@Internal
public class HttpServiceConfiguration implements IntVersioned {

    private long connectionTimeoutMillis;
    private Integer socketBufferSizeBytes;
    private String natHost;
    private Cache cache;
    private String[] cipherSuites;
    private RegexpRewriteRule[] rewriteRules;
    private AdditionalHttpHeader[] additionalHeaders;
    private int version;

    public HttpServiceConfiguration(long connectionTimeoutMillis, Integer socketBufferSizeBytes, String natHost,
                                    Cache cache, String[] cipherSuites, RegexpRewriteRule[] rewriteRules,
                                    AdditionalHttpHeader[] additionalHeaders, int version) {
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        this.socketBufferSizeBytes = socketBufferSizeBytes;
        this.natHost = natHost;
        this.cache = cache;
        this.cipherSuites = cipherSuites;
        this.rewriteRules = rewriteRules;
        this.additionalHeaders = additionalHeaders;
        this.version = version;
    }

    public HttpServiceConfiguration(HttpServiceConfiguration configuration) {
        this(configuration.connectionTimeoutMillis, configuration.socketBufferSizeBytes, configuration.natHost,
                configuration.cache != null ? new Cache(configuration.cache) : null,
                configuration.cipherSuites, configuration.rewriteRules,
                configuration.additionalHeaders, configuration.version);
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

    public AdditionalHttpHeader[] getAdditionalHeaders() {
        return additionalHeaders;
    }

    public void setAdditionalHeaders(AdditionalHttpHeader[] additionalHeaders) {
        this.additionalHeaders = additionalHeaders;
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
        if (serviceData.getClientProtocol() != HTTP && serviceData.getClientProtocol() != HTTPS) {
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
        httpData.setAdditionalHeaders(additionalHeaders);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[3]).append(connectionTimeoutMillis).append(strings[0]).append(socketBufferSizeBytes).append(strings[7]).append(natHost).append('\'').append(strings[6]).append(cache).append(strings[5]).append(Arrays.toString(cipherSuites)).append(strings[2]).append(Arrays.toString(rewriteRules)).append(strings[1]).append(Arrays.toString(additionalHeaders)).append(strings[4]).append(version).append('}');
        return sb.toString();
    }

    private static final String[] strings = decodeStrings();

    // Rebuilds the obfuscated string table from its two packed parts.
    private static String[] decodeStrings() {
        String[] result = new String[8];
        int count = unpack("", 24, 102, result, 0);
        unpack("", 8, 120, result, count);
        return result;
    }

    // Each packed part holds chunks, every chunk after the first preceded by its length.
    private static int unpack(String packed, int firstLength, int key, String[] result, int count) {
        int index = 0;
        int length = firstLength;
        while (true) {
            result[count++] = decode(packed.substring(index, index + length), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index++);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
        } while (++i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 3;
            case 1:
                return 46;
            case 2:
                return 70;
            case 3:
                return 117;
            case 4:
                return 100;
            case 5:
                return 78;
            default:
                return 62;
        }
    }

}
