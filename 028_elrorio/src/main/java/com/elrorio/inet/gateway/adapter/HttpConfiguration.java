package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.AdditionalHttpHeader;
import com.elrorio.inet.gateway.domain.RegexpRewriteRule;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.util.ArrayList;
import java.util.List;

@Internal
public class HttpConfiguration {

    private long timeout;
    private String natHost;
    private String[] cipherSuites;
    private String[] enabledProtocols;
    private List<RewriteRule> rewriteRules;

    public HttpConfiguration(long timeout, String natHost, String[] cipherSuites, String[] enabledProtocols, List<RewriteRule> rewriteRules) {
        this.timeout = timeout;
        this.natHost = natHost;
        this.cipherSuites = cipherSuites;
        this.enabledProtocols = enabledProtocols;
        this.rewriteRules = rewriteRules;
    }

    public HttpConfiguration() {
        this(Time.seconds(30L).toMillis(), "", null, createDefaultProtocols(), new ArrayList<RewriteRule>());
    }

    private static String[] createDefaultProtocols() {
        return new String[] { strings[2], strings[4], strings[3],
                strings[0], strings[1] };
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getNatHost() {
        return natHost;
    }

    public void setNatHost(String natHost) {
        this.natHost = natHost;
    }

    public String[] getCipherSuites() {
        return cipherSuites;
    }

    public void setCipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public String[] getEnabledProtocols() {
        return enabledProtocols;
    }

    public void setEnabledProtocols(String[] enabledProtocols) {
        this.enabledProtocols = enabledProtocols;
    }

    public List<RewriteRule> getRewriteRules() {
        return rewriteRules;
    }

    public void setRewriteRules(List<RewriteRule> rewriteRules) {
        Preconditions.checkNotNull(rewriteRules);
        this.rewriteRules = rewriteRules;
    }

    public HttpServiceConfiguration asHttpServiceConfiguration() {
        RegexpRewriteRule[] regexpRules = new RegexpRewriteRule[rewriteRules.size()];
        int i = 0;
        for (RewriteRule rewriteRule: rewriteRules) {
            regexpRules[i++] = rewriteRule.asRegexpRewriteRule();
        }
        return new HttpServiceConfiguration(
                timeout,
                null,
                natHost,
                null,
                cipherSuites,
                regexpRules,
                new AdditionalHttpHeader[]{},
                0
        );
    }

    private static final String[] strings = decodeStrings();

    // Rebuilds the obfuscated string table from its two packed parts.
    private static String[] decodeStrings() {
        String[] result = new String[5];
        int count = unpack("", 7, 92, result, 0);
        unpack("", 7, 22, result, count);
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
                return 82;
            case 1:
                return 88;
            case 2:
                return 36;
            case 3:
                return 28;
            case 4:
                return 14;
            case 5:
                return 18;
            default:
                return 89;
        }
    }
}
