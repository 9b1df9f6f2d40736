package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

/**
 * Transport route definition
 */
public class TransportRoute {

    /** Name of the route */
    public String name;
    /** Lower bound of the route */
    public long lowerBound;
    /** Upper bound of the route */
    public long upperBound;
    /** Local address of the route */
    public TransportAddress localAddress;
    /** Remote address of the route */
    public TransportAddress remoteAddress;
    /** Description of the route */
    public String description;

    public TransportRoute() {
    }

    /**
     * Creates a TransportRoute with the given attributes
     *
     * @param name Name of the route
     * @param lowerBound Lower bound of the route
     * @param upperBound Upper bound of the route
     * @param localAddress Local address of the route
     * @param remoteAddress Remote address of the route
     * @param description Description of the route
     */
    public TransportRoute(String name, long lowerBound, long upperBound, TransportAddress localAddress, TransportAddress remoteAddress, String description) {
        super();
        Parameters.assertNotNull(name);
        this.name = name;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        this.description = description;
        if (Parameters.getSharedFlags() != null) {
            setSharedStrings(new String[4]);
        }
    }

    /**
     * Restituisce una rappresentazione TransportRoute come una stringa
     */
    public String toString() {
        String[] strings = getSharedStrings();
        String result = labels[3] + name + '\'' +
                labels[1] + lowerBound +
                labels[2] + upperBound +
                labels[4] + localAddress +
                labels[0] + remoteAddress +
                labels[5] + description + '\'' +
                '}';
        if (strings == null) {
            Parameters.setSharedFlags(new int[1]);
        }
        return result;
    }

    /** Variable Container */
    private static String[] sharedStrings;

    private static final String[] labels;

    /** Variable Setter */
    public static void setSharedStrings(String[] strings) {
        sharedStrings = strings;
    }

    /** Variable Getter */
    public static String[] getSharedStrings() {
        return sharedStrings;
    }

    /** Static Constructor, decodes the labels used by toString from two encoded parts */
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u0010';
        setSharedStrings(new String[4]);
        int key = 28;
        boolean secondPart = false;
        int index = -1;
        while (true) {
            char[] chars = encoded.substring(++index, index + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < length) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            length = encoded.length();
            segmentLength = '\u000f';
            index = -1;
            key = 70;
        }
        labels = decoded;
    }
}
