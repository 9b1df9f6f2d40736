package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.RegexpRewriteRule;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.proxy.HttpData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.TestParameters;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * HTTP service descriptor.
 */
@ApplicationMarker
public class HttpServiceDescriptor extends ProxyServiceDescriptor {

    private boolean useRewriteRules;
    private List<RuleEntry> rewriteEntries = new ArrayList<RuleEntry>();
    private boolean contentReplacementRequired;

    public boolean isUseRewriteRules() {
        return useRewriteRules;
    }

    public void setUseRewriteRules(boolean useRewriteRules) {
        this.useRewriteRules = useRewriteRules;
    }

    /**
     * Returns list of rules.
     *
     * @return list of rules
     */
    public List<RuleEntry> getRewriteEntries() {
        return rewriteEntries;
    }

    /**
     * Sets list of rules.
     *
     * @param rewriteEntries list of rules, not {@code null}
     */
    public void setRewriteEntries(List<RuleEntry> rewriteEntries) {
        Preconditions.checkNotNull(rewriteEntries);
        this.rewriteEntries = rewriteEntries;
    }

    /**
     * Returns {@code true} if content replacement is required.
     *
     * @return {@code true} if content replacement is required
     */
    public boolean isContentReplacementRequired() {
        return contentReplacementRequired;
    }

    /**
     * Sets flag to indicate if content replacement is required.
     *
     * @param contentReplacementRequired flag to indicate if content replacement is required
     */
    public void setContentReplacementRequired(boolean contentReplacementRequired) {
        this.contentReplacementRequired = contentReplacementRequired;
    }

    /** {@inheritDoc} */
    @Override
    public ProxyServiceData asServiceDescriptor() {
        String[] entries = new String[rewriteEntries.size()];

        int i = 0;
        for (RuleEntry entry : rewriteEntries) {
            entries[i++] = entry.getRuleName();
        }
        return new ProxyServiceData(UUID.randomUUID().toString(), address, connectionDescriptor(),
                cluster(), Protocol.HTTP, Protocol.HTTP.name, Protocol.HTTP, Protocol.HTTP.name,
                null, false, false, null, new HttpData(entries, new TestParameters("/", testHost, ""),
                Time.seconds(60L).toMillis(), null, null, null, new String[0],
                new RegexpRewriteRule[0]), null, null, 0);
    }

    private static final String testHost;

    static {
        // decodes the encoded string
        int[] mask = {61, 116, 5, 7, 102, 127, 74};
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (76 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        testHost = new String(chars).intern();
    }
}
