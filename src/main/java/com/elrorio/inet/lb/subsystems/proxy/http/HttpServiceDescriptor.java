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
public class HttpServiceDescriptor extends ProxyServiceDescriptor {

    private boolean useRewriteRules;
    private List<RewriteRuleEntry> rewriteEntries;
    private static final String[] encodedStrings = {
        decodeStrings(toCharsForDecoding("")), 
        decodeStrings(toCharsForDecoding("")), 
        decodeStrings(toCharsForDecoding(""))
    };

    public HttpServiceDescriptor(TransportAddress transportAddress,
            ConnectionStrategyDescriptor connectionStrategyDescriptor,
            boolean useRewriteRules, List<RewriteRuleEntry> rewriteEntries){
        super(transportAddress, connectionStrategyDescriptor);
        this.useRewriteRules = useRewriteRules;
        Assert.notNull(rewriteEntries);
        this.rewriteEntries = rewriteEntries;
    }

    public HttpServiceDescriptor(){
        this.rewriteEntries = Collections.emptyList();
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
        return encodedStrings[0] + useRewriteRules + encodedStrings[1] + rewriteEntries + encodedStrings[2] +
                super.toString();
    }

    // Decodes the obfuscated string constants.
    private static char[] toCharsForDecoding(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
