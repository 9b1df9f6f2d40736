package com.elrorio.inet.ftp;

import com.elrorio.util.ExceptionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Scanner;

public class AddressArguments {

    private static final String[] messages;

    static {
        String[] decoded = new String[8];
        int count = unpack("", '\u0015', 95, decoded, 0);
        unpack("", '\u0002', 86, decoded, count);
        messages = decoded;
    }

    // Splits a packed string into segments (each later one prefixed by its length char) and decodes them into target
    private static int unpack(String packed, int firstLength, int key, String[] target, int start) {
        int length = packed.length();
        int segmentLength = firstLength;
        int offset = 0;
        while (true) {
            target[start++] = decode(packed.substring(offset, offset + segmentLength), key);
            offset += segmentLength;
            if (offset >= length) {
                return start;
            }
            segmentLength = packed.charAt(offset);
            offset++;
        }
    }

    // XOR-decodes a segment with the key and a rotating 7-entry mask
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static String trimToDigits(String value) throws IOException {
        try {
            return value.substring(indexOfFirstDigit(value), indexOfLastDigit(value) + 1);
        } catch (Exception e) {
            throw ExceptionUtil.wrap(e);
        }
    }

    public static TransportAddress parseHostPortBytes(String that) throws IOException {
        String flag = StreamUtil.getFlag();

        try {
            Scanner scanner = new Scanner(that).useDelimiter("");
            
            byte rawAddress[] = new byte[4];

            for (int i = 0; i < rawAddress.length; i++) {
                if (flag == null) break;
                rawAddress[i] = (byte) scanner.nextInt();
            }
            
            InetAddress address = InetAddress.getByAddress(rawAddress);

            int port = (scanner.nextInt() << 8) | scanner.nextInt();

            return new TransportAddress(address, port);
        } catch (Exception e) {
            throw ExceptionUtil.wrap(e);
        }
    }

    public static TransportAddress parseFamilyAddress(String that) throws IOException {
        String flag = StreamUtil.getFlag();

        try {
            Scanner scanner = new Scanner(that).useDelimiter("");

            String rawFamily = scanner.next();

            if (!AddressFamily.IP.number.equals(rawFamily))
                throw new Exception(String.format(messages[7], rawFamily));

            byte rawAddress[] = new byte[scanner.nextInt()];

            for (int i = 0; i < rawAddress.length; i++) {
                if (flag == null) break;
                rawAddress[i] = (byte) scanner.nextInt();
            }

            InetAddress address = InetAddress.getByAddress(rawAddress);

            scanner.nextInt();

            int port = (scanner.nextInt() << 8) | scanner.nextInt();

            return new TransportAddress(address, port);
        } catch (Exception e) {
            throw ExceptionUtil.wrap(e);
        }
    }

    public static int parseInteger(String text) throws IOException {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            throw ExceptionUtil.wrap(e);
        }
    }

    public static TransportAddress parseHostPort(String that) throws IOException {
        try {
            Scanner scanner = new Scanner(that).useDelimiter(messages[6]);

            scanner.next();

            String host = scanner.next();
            int port = scanner.nextInt();

            return new TransportAddress(host, port);
        } catch (Exception e) {
            throw ExceptionUtil.wrap(e);
        }
    }

    public static String formatPortArgument(TransportAddress address) throws IOException {
        StreamUtil.getFlag();

        String argument;
        try {
            InetAddress anInternetAddress = address.inetAddress();

            if (!(anInternetAddress instanceof Inet4Address))
                throw new IOException(messages[0] + address);

            byte[] bytes = anInternetAddress.getAddress();
            int port = address.getPort();

            argument = String.format(
                    messages[1], bytes[0] & 0xff,
                    bytes[1] & 0xff,
                    bytes[2] & 0xff,
                    bytes[3] & 0xff,
                    (port >> 8) & 0xff,
                    port & 0xff
            );
        } catch (Exception e) {
            throw ExceptionUtil.wrap(e);
        }

        if (Parameters.getFlag() != null) {
            StreamUtil.setFlag("");
        }
        return argument;
    }

    public static String formatAddressArgument(TransportAddress address) throws IOException {
        try {

            InetAddress anInternetAddress = address.inetAddress();

            byte[] bytes = anInternetAddress.getAddress();
            int port = address.getPort();

            if (anInternetAddress instanceof Inet4Address) {
                return String.format(
                        messages[4], bytes[0] & 0xff,
                        bytes[1] & 0xff,
                        bytes[2] & 0xff,
                        bytes[3] & 0xff,
                        (port >> 8) & 0xff,
                        port & 0xff
                );
            } else {
                return String.format(
                        messages[3], bytes[0] & 0xff,
                        bytes[1] & 0xff,
                        bytes[2] & 0xff,
                        bytes[3] & 0xff,
                        bytes[4] & 0xff,
                        bytes[5] & 0xff,
                        (port >> 8) & 0xff,
                        port & 0xff
                );
            }
        } catch (Exception e) {
            throw ExceptionUtil.wrap(e);
        }
    }

    public static String formatExtendedAddress(TransportAddress address) throws IOException {
        try {
            InetAddress anInternetAddress = address.inetAddress();

            String familyNumber = AddressFamilyResolver.familyOf(anInternetAddress).number;
            String anAddress = anInternetAddress.getHostAddress();
            int port = address.getPort();

            return String.format(
                    messages[2], familyNumber,
                    anAddress,
                    Integer.toString(port)
            );
        } catch (Exception e) {
            throw ExceptionUtil.wrap(e);
        }
    }

    public static String formatPortNumber(int port) {
        return String.format(messages[5], port);
    }

    private static int indexOfFirstDigit(String text) {
        int i = 0;
        String flag = StreamUtil.getFlag();

        for (int length = text.length(); i < length; i++) {
            boolean digit = Character.isDigit(text.charAt(i));

            if (flag == null) return digit ? 1 : 0;
            if (digit) return i;
            if (flag != null) continue;

            break;
        }

        return -1;
    }

    private static int indexOfLastDigit(String text) {
        String flag = StreamUtil.getFlag();

        for (int i = text.length() - 1; i >= 0; i--) {
            boolean digit = Character.isDigit(text.charAt(i));

            if (flag == null) return digit ? 1 : 0;
            if (digit) return i;
            if (flag != null) continue;

            break;
        }

        return -1;
    }

    private AddressArguments() {
        super();
    }
}
