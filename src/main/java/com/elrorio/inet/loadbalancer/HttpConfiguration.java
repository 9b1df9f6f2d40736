package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.SuppressObfuscation;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@SuppressObfuscation
public class HttpConfiguration {

    private long timeout;
    private String natHost;

    private String[] cipherSuites;
    private String[] enabledProtocols;

    private List<RegexpRewriteRule> rewriteRules;

    public HttpConfiguration(long timeout, String natHost, String[] cipherSuites, String[] enabledProtocols, List<RegexpRewriteRule> rewriteRules) {
        this.timeout = timeout;
        this.natHost = natHost;
        this.cipherSuites = cipherSuites;
        this.enabledProtocols = enabledProtocols;
        Assert.notNull(rewriteRules);
        this.rewriteRules = rewriteRules;
    }

    public HttpConfiguration(HttpConfiguration configuration) {
        this(
            configuration.timeout,
            configuration.natHost,
            configuration.cipherSuites,
            configuration.enabledProtocols,
            new LinkedList<RegexpRewriteRule>(configuration.rewriteRules));
    }

    public HttpConfiguration() {
        natHost = "";
        enabledProtocols = new String[]{
                stringTable[3],
                stringTable[5]
        };

        RegexpRewriteRule firstClientServerRule = new RegexpRewriteRule(
                stringTable[4],
                stringTable[16],
                stringTable[11],
                stringTable[0],
                RegexpRewriteRule.Scope.HEADERS_AND_CONTENT,
            RewriteDirection.CLIENT_SERVER);

        RegexpRewriteRule secondClientServerRule = new RegexpRewriteRule(
                stringTable[12],
                stringTable[8],
                stringTable[6],
                stringTable[2],
                RegexpRewriteRule.Scope.HEADERS_AND_CONTENT,
            RewriteDirection.CLIENT_SERVER);

        RegexpRewriteRule firstServerClientRule = new RegexpRewriteRule(
                stringTable[17],
                stringTable[9],
                stringTable[15],
                stringTable[1],
                RegexpRewriteRule.Scope.HEADERS_AND_CONTENT,
            RewriteDirection.SERVER_CLIENT);

        RegexpRewriteRule secondServerClientRule = new RegexpRewriteRule(
                stringTable[13],
                stringTable[14],
                stringTable[10],
                stringTable[7],
                RegexpRewriteRule.Scope.HEADERS_AND_CONTENT,
            RewriteDirection.SERVER_CLIENT);

        rewriteRules = CollectionTools.list(firstClientServerRule, secondClientServerRule, firstServerClientRule, secondServerClientRule);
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


    public List<RegexpRewriteRule> getRewriteRules() {
        return rewriteRules;
    }

    public void setRewriteRules(List<RegexpRewriteRule> rewriteRules) {
        Assert.notNull(rewriteRules);
        this.rewriteRules = rewriteRules;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(stringTable[22]).append(timeout);
        builder.append(stringTable[18]).append(natHost).append('\'');
        builder.append(stringTable[21]).append(Arrays.toString(cipherSuites));
        builder.append(stringTable[20]).append(Arrays.toString(enabledProtocols));
        builder.append(stringTable[19]).append(rewriteRules).append('}');
        return builder.toString();
    }

    private static final String[] stringTable = new String[]{
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars(""))
    };


    private static char[] toScrambledChars(String str) {
        char[] result = str.toCharArray();
        if(result.length < 2) {
            result[0] ^= 59;
        }
        return result;
    }

    private static String unscrambleString(char[] input) {
        char[] data = input;
        for(int i = 0, length = data.length; i < length; ++i) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 91;
                    break;

                case 1:
                    mask = 41;
                    break;

                case 2:
                    mask = 13;
                    break;

                case 3:
                    mask = 53;
                    break;

                default:
                    mask = 59;
            }
            data[i] ^= mask;
        }
        return new String(data).intern();
    }
}
