package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;

@Internal
public class BlockIpRequest {

    public TransportAddress gatewayAddress;
    public TransportAddress serverAddress;
    public Long periodMillis;
    private static String[] labels;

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
        IpAccessRule.getState();
        StringBuilder stringbuilder = new StringBuilder();
        String labels[] = BlockIpRequest.labels;
        String s1 = stringbuilder.append(labels[1]).append(gatewayAddress).append(labels[2]).append(serverAddress).append(labels[0]).append(periodMillis).append('}').toString();
        if(Preconditions.getState() != null)
            IpAccessRule.setState(new String[5]);
        return s1;
    }

    static {
        String labels[] = new String[3];
        int labelIndex = 0;
        String label = "";
        int block = label.length();
        char firstChar = '\017';
        int strCount = -1;
        int key = 26;
        do {
            String chunk = label.substring(++strCount, strCount + firstChar);
            char chars[] = chunk.toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 111;
                        break;

                    case 1:
                        mask = 100;
                        break;

                    case 2:
                        mask = 44;
                        break;

                    case 3:
                        mask = 92;
                        break;

                    case 4:
                        mask = 8;
                        break;

                    case 5:
                        mask = 59;
                        break;

                    default:
                        mask = 32;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);

            labels[labelIndex++] = (new String(chars)).intern();
            if ((strCount += firstChar) < block)
                firstChar = label.charAt(strCount);
            else
                break;
        } while (true);
        BlockIpRequest.labels = labels;
    }
}
