package com.elrorio.util.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressUtil {

    private static final Pattern ipPattern;
    private static final String[] messages;

    private AddressUtil() {}

    static {
        // Decodes the string table used by this class
        String[] decryptedMessages = new String[2];

        int messageIndex = 0;
        String encryptedMessage = "";
        int chunkLength = '>';
        int encryptedMessageIndex = -1;

        while (true) {
            encryptedMessageIndex++;
            char[] chars = encryptedMessage.substring(encryptedMessageIndex, encryptedMessageIndex + chunkLength).toCharArray();

            for (int charIndex = 0; charIndex < chars.length; ++charIndex) {
                byte mask;
                switch (charIndex % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 117;
                }

                chars[charIndex] = (char) (chars[charIndex] ^ (23 ^ mask));
            }

            decryptedMessages[messageIndex++] = new String(chars).intern();
            if ((encryptedMessageIndex += chunkLength) < encryptedMessage.length()) {
                chunkLength = encryptedMessage.charAt(encryptedMessageIndex);
            } else {
                break;
            }
        }

        messages = decryptedMessages;
        ipPattern = Pattern.compile(messages[0]);
    }

    public static boolean hostsEqual(String first, String second) {
        boolean result;
        try {
            if (!InetAddress.getByName(first).equals(InetAddress.getByName(second))) {
                result = false;
            } else {
                result = true;
            }
        } catch (Throwable e) {
            result = first != null && first.equalsIgnoreCase(second);
        }

        return result;
    }

    public static boolean hostPortEqual(String hostA, int portA, String hostB, int portB) {
        return portA == portB && hostsEqual(hostA, hostB);
    }

    public static boolean addressesEqual(TransportAddress first, TransportAddress second) {
        return first.getPort() == second.getPort() && hostsEqual(first.getHost(), second.getHost());
    }

    public static InetAddress nextAddress(InetAddress current) throws UnknownHostException {
        byte[] bytes = current.getAddress();

        int i;
        for(i = bytes.length - 1; i >= 0; --i) {
            if (bytes[i] != -1) {
                break;
            }

            bytes[i] = 0;
        }

        if (i < 0) {
            throw new UnknownHostException();
        } else {
            ++bytes[i];
            return InetAddress.getByAddress(bytes);
        }
    }

    public static InetAddress[] expandCidr(String hostList) throws UnknownHostException {
        InetAddress[] addresses;
        Matcher matcher = ipPattern.matcher(hostList);
        if (matcher.matches()) {
            // Groups 1-4 are the address octets, group 5 the prefix length
            int prefix = (Integer.parseInt(matcher.group(1)) & 255) << 24 | (Integer.parseInt(matcher.group(2)) & 255) << 16 | (Integer.parseInt(matcher.group(3)) & 255) << 8 | Integer.parseInt(matcher.group(4)) & 255;
            int bits = Integer.parseInt(matcher.group(5));
            int eMask = -1 << 32 - bits;
            if ((prefix & eMask) != prefix) {
                throw new IllegalArgumentException(messages[1]);
            }

            int count = 1 << 32 - bits;
            addresses = new InetAddress[count];

            for(int index = 0; index < count; ++index) {
                addresses[index] = addressFromInt(prefix++);
            }
        } else {
            addresses = new InetAddress[1];
            addresses[0] = InetAddress.getByName(hostList);
        }

        return addresses;
    }

    public static InetAddress addressFromInt(int address) throws UnknownHostException {
        byte[] bytes = new byte[]{(byte)(255 & address >>> 24), (byte)(255 & address >>> 16), (byte)(255 & address >>> 8), (byte)(255 & address)};
        InetAddress result = InetAddress.getByAddress(bytes);
        return result;
    }

    public static String resolveIp(String original) {
        try {
            return InetAddress.getByName(original).getHostAddress();
        } catch (Throwable e) {
            return original;
        }
    }
}
