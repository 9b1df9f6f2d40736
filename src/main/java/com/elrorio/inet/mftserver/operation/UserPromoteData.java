package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

/**
 * Data for promoting users.
 */
@ApplicationMarker
public class UserPromoteData {

    public String[] userNames;
    public TransportAddress serverAddress;
    public String administratorName;
    public String administratorPassword;
    public String domainName;
    public boolean accountOverwritingRequired;

    public UserPromoteData(
            String[] userNames, String serverHost, int serverPort, String name, String password, String domainName,
            boolean accountOverwritingRequired) {

        this(userNames, new TransportAddress(serverHost, serverPort),
                name, password, domainName, accountOverwritingRequired);
    }

    public UserPromoteData(
            String[] userNames, TransportAddress serverAddress, String administratorName, String administratorPassword,
            String domainName, boolean accountOverwritingRequired) {

        Parameters.assertNotNull(userNames);
        this.userNames = userNames;

        Parameters.assertNotNull(serverAddress);
        this.serverAddress = serverAddress;

        Parameters.assertNotNull(administratorName);
        this.administratorName = administratorName;

        Parameters.assertNotNull(administratorPassword);
        this.administratorPassword = administratorPassword;

        Parameters.assertNotNull(domainName);
        this.domainName = domainName;

        this.accountOverwritingRequired = accountOverwritingRequired;

        if (Parameters.getFlags() != null) {
            setCachedKey("");
        }
    }

    public UserPromoteData() {
    }

    @Override
    public String toString() {
        String key = getCachedKey();
        String result = new StringBuilder().append(strings[1]).append(Arrays.toString(userNames))
                .append(strings[4]).append(serverAddress)
                .append(strings[3]).append(administratorName).append('\'')
                .append(strings[0]).append(domainName).append('\'')
                .append(strings[2]).append(accountOverwritingRequired)
                .append('}').toString();
        if (key == null) {
            Parameters.setFlags(new int[3]);
        }
        return result;
    }

    //<editor-fold defaultstate="collapsed" desc="Constants">
    private static String cachedKey;
    private static final String[] strings;

    // Decodes the packed string table: two blocks, each a sequence of length-prefixed chunks.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setCachedKey("");
        int chunkLength = '-';
        int position = -1;
        int key = 25;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (key == 25) {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0015';
                position = -1;
                key = 112;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static void setCachedKey(String key) {
        cachedKey = key;
    }

    public static String getCachedKey() {
        return cachedKey;
    }
    //</editor-fold>
}
