package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.Internal;
import com.elrorio.util.net.PortRange;

@Internal
public class PassiveTransferConfiguration {

    private String outerIp;
    private String innerIpRegexp;
    private Integer lowerPortBound;
    private Integer upperPortBound;
    private static final String[] STRINGS;

    // Decodes the string table used by toString()
    static {
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int chunkLength = 17;
        int key = 4;
        boolean lastSegment = false;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packed.length()) {
                chunkLength = packed.charAt(position);
                position++;
                continue;
            }
            if (lastSegment) {
                break;
            }
            packed = "";
            chunkLength = 39;
            key = 107;
            position = 0;
            lastSegment = true;
        }
        STRINGS = strings;
    }

    public PassiveTransferConfiguration(String outerIp, String innerIpRegexp, Integer lowerPortBound, Integer upperPortBound) {
        this.outerIp = outerIp;
        this.innerIpRegexp = innerIpRegexp;
        this.lowerPortBound = lowerPortBound;
        this.upperPortBound = upperPortBound;
    }

    public PassiveTransferConfiguration(PassiveTransferConfiguration other) {
        this(other.outerIp, other.innerIpRegexp, other.lowerPortBound, other.upperPortBound);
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
        if (lowerPortBound != null && upperPortBound != null) {
            return new PortRange(lowerPortBound, upperPortBound);
        }
        return null;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(STRINGS[2]).append(outerIp).append('\'')
                .append(STRINGS[0]).append(innerIpRegexp).append('\'')
                .append(STRINGS[3]).append(lowerPortBound)
                .append(STRINGS[1]).append(upperPortBound)
                .append('}').toString();
    }
}
