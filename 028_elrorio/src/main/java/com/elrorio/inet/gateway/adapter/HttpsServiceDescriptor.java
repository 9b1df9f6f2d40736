package com.elrorio.inet.gateway.adapter;

import static com.elrorio.inet.gateway.domain.connection.Protocol.HTTPS;

import com.elrorio.inet.gateway.domain.AdditionalHttpHeader;
import com.elrorio.inet.gateway.domain.RegexpRewriteRule;
import com.elrorio.inet.gateway.operation.proxy.HttpData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.TestParameters;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Internal
public class HttpsServiceDescriptor extends ProxyServiceDescriptor {

    private String key;
    private boolean useRewriteRules;
    private List<RuleEntry> rewriteEntries = new ArrayList<>();
    private boolean contentReplacementRequired;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        Preconditions.checkNotNull((Object)key);
        this.key = key;
    }

    public boolean isUseRewriteRules() {
        return useRewriteRules;
    }

    public void setUseRewriteRules(boolean useRewriteRules) {
        this.useRewriteRules = useRewriteRules;
    }

    public List<RuleEntry> getRewriteEntries() {
        return rewriteEntries;
    }

    public void setRewriteEntries(List<RuleEntry> rewriteEntries) {
        Preconditions.checkNotNull(rewriteEntries);
        this.rewriteEntries = rewriteEntries;
    }

    public boolean isContentReplacementRequired() {
        return contentReplacementRequired;
    }

    public void setContentReplacementRequired(boolean contentReplacementRequired) {
        this.contentReplacementRequired = contentReplacementRequired;
    }

    @Override
    public ProxyServiceData asServiceDescriptor() {
        String[] rewriteRules = new String[rewriteEntries.size()];
        int i = 0;
        for (RuleEntry ruleEntry: rewriteEntries) {
            rewriteRules[i++] = ruleEntry.getRuleName();
        }
        ProxyServiceData serviceData = new ProxyServiceData(
                UUID.randomUUID().toString(),
                this.address,
                connectionDescriptor(),
                cluster(),
                HTTPS,
                HTTPS.name(),
                HTTPS,
                HTTPS.name(),
                key,
                false,
                false,
                null,
                new HttpData(
                        rewriteRules,
                        new TestParameters("/", testParameter, ""),
                        Time.seconds(60L).toMillis(),
                        null, null, null,
                        new String[]{},
                        new RegexpRewriteRule[]{},
                        new AdditionalHttpHeader[]{}
                ),
                null,
                null,
                0
        );

        return serviceData;
    }

    private static final String testParameter = decode("", 24);

    // Decodes an obfuscated string constant.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
        } while (++i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 20;
            case 1:
                return 77;
            case 2:
                return 82;
            case 3:
                return 105;
            case 4:
                return 36;
            case 5:
                return 7;
            default:
                return 9;
        }
    }
}
