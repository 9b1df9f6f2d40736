package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.net.PortRange;

@ApplicationMarker
public class PassiveTransferConfiguration {

    private String outerIp;
    private String innerIpRegexp;
    private Integer lowerPortBound;
    private Integer upperPortBound;
    private static final String[] STRINGS;

    // Decodes the string table used by toString.
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0011';
        int offset = -1;
        outer: while (true) {
            int key = 38;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int passCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyValue = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int remaining = limit;
                            switch (currentPass) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0011';
                                    offset = -1;
                                    break;
                            }
                            key = 55;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int xorKey = keyCopy;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int baseKey = xorKey;
                        char original = target[targetIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 59;
                                break;
                            case 1:
                                mask = 104;
                                break;
                            case 2:
                                mask = 10;
                                break;
                            case 3:
                                mask = 109;
                                break;
                            case 4:
                                mask = 1;
                                break;
                            case 5:
                                mask = 29;
                                break;
                            default:
                                mask = 74;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (baseKey ^ mask));
                        position++;
                        if (keyCopy != 0) {
                            decoding = 1;
                            break;
                        }
                        xorKey = keyCopy;
                        target = buffer;
                        targetIndex = keyCopy;
                    }
                }
            }
        }
    }

    public PassiveTransferConfiguration(String outerIp, String innerIpRegexp, Integer lowerPortBound, Integer upperPortBound) {
        this.outerIp = outerIp;
        this.innerIpRegexp = innerIpRegexp;
        this.lowerPortBound = lowerPortBound;
        this.upperPortBound = upperPortBound;
    }

    public PassiveTransferConfiguration(PassiveTransferConfiguration configuration) {
        this(configuration.outerIp, configuration.innerIpRegexp, configuration.lowerPortBound, configuration.upperPortBound);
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
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = PassiveTransferConfiguration.STRINGS;
        return builder.append(strings[1]).append(outerIp).append('\'').append(strings[2]).append(innerIpRegexp).append('\'')
                .append(strings[0]).append(lowerPortBound).append(strings[3]).append(upperPortBound).append('}').toString();
    }
}
