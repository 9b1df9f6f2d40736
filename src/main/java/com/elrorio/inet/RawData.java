package com.elrorio.inet;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

/**
 * RawData holds basic transport socket settings.
 * <br/>The parameters that you can set using this class are the following:
 * <br/>- <code>Connection timeout</code> - number of milliseconds to wait for a transport socket connection to be completed;
 * <br/>- <code>Socket buffer size</code> - size of the transport socket buffer in bytes;
 * <br/>- <code>Buffer size</code> - buffer size in bytes;
 * <br/>- <code>Enabled SSL cipher suites</code> - String array of enabled SSL cipher suites
 *
 * @see #setConnectionTimeoutMillis(long)
 * @see #setSocketBufferSizeBytes(Integer)
 * @see #setBufferSize(int)
 * @see #setCipherSuites(String[])
 */
@ClassMarker
public class RawData {

    private long connectionTimeoutMillis;
    private Integer socketBufferSizeBytes;
    private int bufferSize;
    private String[] cipherSuites;

    public RawData(long connectionTimeoutMillis, Integer socketBufferSizeBytes, int bufferSize, String[] cipherSuites) {
        int i = RawData.initialOffset();
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        this.socketBufferSizeBytes = socketBufferSizeBytes;
        this.bufferSize = bufferSize;
        this.cipherSuites = cipherSuites;
        if (Parameters.getStateFlag()) {
            RawData.setInitState(++i);
        }
    }

    public RawData(RawData other) {
        this(other.connectionTimeoutMillis, other.socketBufferSizeBytes, other.bufferSize, other.cipherSuites);
    }

    public RawData() {
    }

    /**
     * Returns the connection timeout.
     *
     * @return time (in milliseconds) to wait for a connection to be successfully established.
     */
    public long getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    /**
     * Sets the time (in milliseconds) to wait for the connection to be successfully established.
     *
     * @param connectionTimeoutMillis long
     */
    public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    /**
     * Returns the transport socket buffer size.
     *
     * @return transport socket buffer size (in bytes)
     */
    public Integer getSocketBufferSizeBytes() {
        return socketBufferSizeBytes;
    }

    /**
     * Sets the size of the transport socket buffer in bytes.
     *
     * @param socketBufferSizeBytes the buffer size in bytes
     */
    public void setSocketBufferSizeBytes(Integer socketBufferSizeBytes) {
        this.socketBufferSizeBytes = socketBufferSizeBytes;
    }

    /**
     * Returns the buffer size.
     *
     * @return buffer size in bytes
     */
    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * Sets the buffer size.
     *
     * @param bufferSize int
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Returns the enabled cipher suites.
     *
     * @return enabled cipher suites
     */
    public String[] getCipherSuites() {
        return cipherSuites;
    }

    /**
     * Sets the enabled cipher suites.
     *
     * @param cipherSuites String[]
     */
    public void setCipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    @Override
    public String toString() {
        int i = RawData.getInitState();
        String str = new StringBuilder()
                .append(decodedStrings[0]).append(connectionTimeoutMillis)
                .append(decodedStrings[2]).append(socketBufferSizeBytes)
                .append(decodedStrings[3]).append(bufferSize)
                .append(decodedStrings[1]).append(Arrays.toString(cipherSuites))
                .append('}')
                .toString();

        if (i == 0) {
            Parameters.setStateFlag(!Parameters.getStateFlag());
        }

        return str;
    }

    private static final String[] decodedStrings;

    static {
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '!';
        setInitState(88);
        int seed = 124;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 118;
                        break;
                    case 4:
                        key = 64;
                        break;
                    case 5:
                        key = 98;
                        break;
                    default:
                        key = 37;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // switch to the second encoded block
            data = "";
            dataLength = data.length();
            chunkLength = '\u0018';
            offset = -1;
            seed = 11;
            lastPart = true;
        }
        decodedStrings = strings;
    }

    private static int initState;

    public static void setInitState(int i) {
        initState = i;
    }

    public static int getInitState() {
        return initState;
    }

    public static int initialOffset() {
        if (RawData.getInitState() == 0) {
            return 41;
        } else {
            return 0;
        }
    }

}
