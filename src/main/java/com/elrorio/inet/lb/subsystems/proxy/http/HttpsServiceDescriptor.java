package com.elrorio.inet.lb.subsystems.proxy.http;

import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.loadbalancer.RewriteRuleEntry;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.TransportAddress;

import java.util.Collections;
import java.util.List;

@SuppressObfuscation
public class HttpsServiceDescriptor extends ProxyServiceDescriptor {
    private String key;
    private boolean useRewriteRules;
    private List<RewriteRuleEntry> rewriteEntries;
    private static final String[] encodedStrings = {
        decodeStrings(toCharsForDecoding("")), 
        decodeStrings(toCharsForDecoding("")),
        decodeStrings(toCharsForDecoding("")), 
        decodeStrings(toCharsForDecoding(""))
    };

    public HttpsServiceDescriptor(TransportAddress transportAddress,ConnectionStrategyDescriptor connectionStrategyDescriptor,
            String key, boolean useRewriteRules, List<RewriteRuleEntry> rewriteEntries){
        super(transportAddress, connectionStrategyDescriptor);
        Assert.notNull(key);
        this.key = key;
        this.useRewriteRules = useRewriteRules;
        Assert.notNull(rewriteEntries);
        this.rewriteEntries = rewriteEntries;
    }

    public HttpsServiceDescriptor(){
        this.rewriteEntries = Collections.emptyList();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        Assert.notNull(key);
        this.key = key;
    }

    public boolean isUseRewriteRules() {
        return useRewriteRules;
    }

    public void setUseRewriteRules(boolean useRewriteRules) {
        this.useRewriteRules = useRewriteRules;
    }

    public List<RewriteRuleEntry> getRewriteEntries() {
        return rewriteEntries;
    }

    public void setRewriteEntries(List<RewriteRuleEntry> rewriteEntries) {
        Assert.notNull(rewriteEntries);
        this.rewriteEntries = rewriteEntries;
    }

    @Override
    public String toString() {
        return encodedStrings[2] + key + '\'' + 
               encodedStrings[1] + useRewriteRules + encodedStrings[3] + 
               rewriteEntries + encodedStrings[0] + super.toString();
    }

    // Decodes the obfuscated string constants.
    private static char[] toCharsForDecoding(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
