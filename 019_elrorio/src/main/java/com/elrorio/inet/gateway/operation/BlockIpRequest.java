package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;

@Internal
public class BlockIpRequest {


    public TransportAddress gatewayAddress;
    public TransportAddress serverAddress;
    public Long periodMillis;

    public BlockIpRequest(TransportAddress gatewayAddress, TransportAddress serverAddress, Long periodMillis) {
        Preconditions.checkNotNull(gatewayAddress);
        this.gatewayAddress = gatewayAddress;
        Preconditions.checkNotNull(serverAddress);
        this.serverAddress = serverAddress;
        this.periodMillis = periodMillis;
    }

    public BlockIpRequest() {
    }

    @Override
    public String toString() {
        IpAccessRule.getFlags();
        String result = strings[0] + gatewayAddress + strings[2] + serverAddress + strings[1] +
                periodMillis + '}';
        if (!Preconditions.isFlagSet()) {
            IpAccessRule.setFlags(new int[2]);
        }
        return result;
    }
    private static final String[] strings;

    // decodes the packed message fragments at class load
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001f';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int position = 0;
            int limit = chunkSize;
            char[] buffer = chunk;
            int key = 60;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] source = buffer;
                    int sourceIndex = position;
                    while (true) {
                        char[] target = source;
                        int targetIndex = sourceIndex;
                        int mask = currentKey;
                        char ch = source[sourceIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 32;
                                break;
                            case 1:
                                salt = 44;
                                break;
                            case 2:
                                salt = 16;
                                break;
                            case 3:
                                salt = 63;
                                break;
                            case 4:
                                salt = 5;
                                break;
                            case 5:
                                salt = 106;
                                break;
                            default:
                                salt = 127;
                                break;
                        }
                        target[targetIndex] = (char) (ch ^ (mask ^ salt));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        source = buffer;
                        sourceIndex = key;
                    }
                    state = 1;
                    continue;
                }
                int limitCopy = limit;
                char[] bufferCopy = buffer;
                int keyCopy = key;
                limit = limitCopy;
                if (limitCopy <= position) {
                    String value = new String(buffer).intern();
                    int limitSnapshot = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }
}
