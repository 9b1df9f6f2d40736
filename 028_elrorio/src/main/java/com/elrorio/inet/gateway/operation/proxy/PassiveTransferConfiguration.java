package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.Internal;
import com.elrorio.util.net.PortRange;

@Internal
public class PassiveTransferConfiguration {
    private String outerIp;
    private String innerIpRegexp;
    private Integer lowerPortBound;
    private Integer upperPortBound;
    private static final String[] TEXT;

    // Unpacks the encoded string table used by toString()
    static {
        String[] strings = new String[4];
        int count = 0;
        String[] packed = {"", ""};
        char[] firstLengths = {'\u0011', '\u0011'};
        int[] keys = {23, 114};
        int[] mask = {89, 48, 43, 65, 127, 75, 17};
        for (int pass = 0; pass < packed.length; pass++) {
            String source = packed[pass];
            int sourceLength = source.length();
            char chunkLength = firstLengths[pass];
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[pass] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                if ((offset += chunkLength) >= sourceLength) {
                    break;
                }
                chunkLength = source.charAt(offset);
            }
        }
        TEXT = strings;
    }

    public PassiveTransferConfiguration(String outerIp, String innerIpRegexp, Integer lowerPortBound,
                                        Integer upperPortBound) {
        this.outerIp = outerIp;
        this.innerIpRegexp = innerIpRegexp;
        this.lowerPortBound = lowerPortBound;
        this.upperPortBound = upperPortBound;
    }

    public PassiveTransferConfiguration(PassiveTransferConfiguration configuration) {
        this(configuration.outerIp, configuration.innerIpRegexp, configuration.lowerPortBound,
                configuration.upperPortBound);
    }

    public PassiveTransferConfiguration() {
    }

    public String getOuterIp() {
        return outerIp;
    }

    public void setOuterIp(String outerIp) {
        this.outerIp = outerIp;
    }

    public String getInnerIpRegexp() {
        return innerIpRegexp;
    }

    public void setInnerIpRegexp(String innerIpRegexp) {
        this.innerIpRegexp = innerIpRegexp;
    }

    public Integer getLowerPortBound() {
        return lowerPortBound;
    }

    public void setLowerPortBound(Integer lowerPortBound) {
        this.lowerPortBound = lowerPortBound;
    }

    public Integer getUpperPortBound() {
        return upperPortBound;
    }

    public void setUpperPortBound(Integer upperPortBound) {
        this.upperPortBound = upperPortBound;
    }

    public PortRange portRange() {
        return lowerPortBound != null && upperPortBound != null ? new PortRange(lowerPortBound,
                upperPortBound) : null;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(TEXT[3]).append(outerIp).append('\'').append(TEXT[0]).append(
                innerIpRegexp).append('\'').append(TEXT[2]).append(lowerPortBound).append(TEXT[1]).append(
                this.upperPortBound).append('}').toString();
    }
}
