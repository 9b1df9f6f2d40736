package com.elrorio.inet.ftp;

import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Scanner;

public class FtpAddressUtil {
    private static final String[] messages;

    static {
        String[] encoded = new String[8];
        int count = 0;
        // Decodes the message table: two blocks of length-prefixed chunks, each XOR-ed with a block key and a rotating mask
        String encodedData = "";
        int dataLength = "".length();
        int chunkLength = 17;
        int offset = -1;
        int key1 = 3;
        boolean lastBlock = false;

        while (true) {
            offset++;
            String raw = encodedData.substring(offset, offset + chunkLength);
            char[] cv = raw.toCharArray();
            int ci = 0, cl = cv.length;
            do {
                int mask;
                switch (ci % 7) {
                    case 0:
                        mask = 0x19;
                        break;
                    case 1:
                        mask = 0x18;
                        break;
                    case 2:
                        mask = 0x60;
                        break;
                    case 3:
                        mask = 0x2A;
                        break;
                    case 4:
                        mask = 0x46;
                        break;
                    case 5:
                        mask = 0x2A;
                        break;
                    default:
                        mask = 0x7A;
                        break;
                }
                cv[ci] = (char) (cv[ci] ^ (key1 ^ mask));
                ci++;
            } while (ci < cl);
            encoded[count++] = new String(cv).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = encodedData.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encodedData = "";
            dataLength = "".length();
            chunkLength = 29;
            offset = -1;
            key1 = 45;
            lastBlock = true;
        }

        messages = encoded;
    }

    public static String trimToDigits(String value) throws IOException {
        try {
            int start = firstDigitIndex(value);
            int end = lastDigitIndex(value);
            return value.substring(start, end + 1);
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    public static TransportAddress parseAddressList(String addressListString) throws IOException {
        Parameters[] parameters = TextIo.getParameters();
        try {
            Scanner scanner = new Scanner(addressListString).useDelimiter("");
            byte[] address = new byte[4];
            for (int i = 0; i < address.length; i++) {
                try {
                    if (parameters == null) {
                        break;
                    }
                    address[i] = (byte) scanner.nextInt();
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
            InetAddress inetAddress = InetAddress.getByAddress(address);
            int port = (scanner.nextInt() << 8) | scanner.nextInt();
            return new TransportAddress(inetAddress, port);
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    public static TransportAddress parseFamilyAddress(String familyAddressString) throws IOException {
        Parameters[] parameters = TextIo.getParameters();
        try {
            Scanner scanner = new Scanner(familyAddressString).useDelimiter("");
            String family = scanner.next();
            try {
                if (!AddressFamily.IP.number.equals(family)) {
                    throw new Exception(String.format(messages[1], family));
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            byte[] address = new byte[scanner.nextInt()];
            for (int i = 0; i < address.length; i++) {
                try {
                    if (parameters == null) {
                        break;
                    }
                    address[i] = (byte) scanner.nextInt();
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
            InetAddress inetAddress = InetAddress.getByAddress(address);
            scanner.nextInt();
            int port = (scanner.nextInt() << 8) | scanner.nextInt();
            return new TransportAddress(inetAddress, port);
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    public static int parsePort(String portNumber) throws IOException {
        try {
            return Integer.parseInt(portNumber);
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    public static TransportAddress parseHostAndPort(String hostAndPortString) throws IOException {
        try {
            Scanner scanner = new Scanner(hostAndPortString).useDelimiter(messages[2]);
            scanner.next();
            String host = scanner.next();
            int port = scanner.nextInt();
            return new TransportAddress(host, port);
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    public static String formatPortArgument(TransportAddress address) throws IOException {
        TextIo.getParameters();
        String result;
        try {
            InetAddress inetAddress = address.inetAddress();
            try {
                if (inetAddress instanceof Inet4Address) {
                } else {
                    throw new IOException(messages[4] + address);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            byte[] hostAddress = inetAddress.getAddress();
            int port = address.getPort();
            result = String.format(
                    messages[0],
                    hostAddress[0] & 0xFF,
                    hostAddress[1] & 0xFF,
                    hostAddress[2] & 0xFF,
                    hostAddress[3] & 0xFF,
                    (port >> 8) & 0xFF,
                    port & 0xFF
            );
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
        if (Parameters.current() != null) {
            TextIo.setParameters(new Parameters[3]);
        }
        return result;
    }

    public static String formatHostPort(TransportAddress address) throws IOException {
        try {
            InetAddress inetAddress = address.inetAddress();
            byte[] hostAddress = inetAddress.getAddress();
            int port = address.getPort();
            return inetAddress instanceof Inet4Address ? String.format(
                    messages[7],
                    hostAddress[0] & 0xFF,
                    hostAddress[1] & 0xFF,
                    hostAddress[2] & 0xFF,
                    hostAddress[3] & 0xFF,
                    (port >> 8) & 0xFF,
                    port & 0xFF
            ) : String.format(
                    messages[6],
                    hostAddress[0] & 0xFF,
                    hostAddress[1] & 0xFF,
                    hostAddress[2] & 0xFF,
                    hostAddress[3] & 0xFF,
                    hostAddress[4] & 0xFF,
                    hostAddress[5] & 0xFF,
                    (port >> 8) & 0xFF,
                    port & 0xFF
            );
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    public static String formatFamilyAddress(TransportAddress address) throws IOException {
        try {
            InetAddress inetAddress = address.inetAddress();
            String familyNumber = AddressFamilyLookup.familyOf(inetAddress).number;
            String ipAddress = inetAddress.getHostAddress();
            int port = address.getPort();
            return String.format(messages[5], familyNumber, ipAddress, Integer.toString(port));
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    public static String formatInt(int i) {
        return String.format(messages[3], i);
    }

    private static int firstDigitIndex(String s) {
        Parameters[] parameters = TextIo.getParameters();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            if (parameters == null) {
                return Character.isDigit(s.charAt(i)) ? 1 : 0;
            }
            if (Character.isDigit(s.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    private static int lastDigitIndex(String s) {
        Parameters[] parameters = TextIo.getParameters();
        for (int i = s.length() - 1; i >= 0; i--) {
            if (parameters == null) {
                return Character.isDigit(s.charAt(i)) ? 1 : 0;
            }
            if (Character.isDigit(s.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    private FtpAddressUtil() {
    }
    private static Exception passThrough(Exception e) {
        return e;
    }

}
