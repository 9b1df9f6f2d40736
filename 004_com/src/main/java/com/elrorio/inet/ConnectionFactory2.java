package com.elrorio.inet;

import com.elrorio.Duration;
import com.elrorio.Preconditions2;

import java.util.logging.Logger;

public class ConnectionFactory2 implements SessionFactory {

    private static final Function defaults = Functions.resolveTypes(new Function());

    private static final int defaultWindowSize = 1052;
    private static final int defaultBufferSize = PacketLayout.remainingLength(defaultWindowSize);
    private static final int defaultChunkSize = 4096;
    private static final int defaultMaxLength = 4194304;
    private static final int defaultRetries = 4;
    private static final int defaultPollAttempts = 4;

    private final int windowSize;
    private final int bufferSize;
    private final int chunkSize;
    private final int retries;
    private final int timeout;
    private final int maxLength;

    public static int instanceCount = 0;

    public static ConnectionFactory2 create() {
        return new ConnectionFactory2(
            defaultWindowSize,
            defaultBufferSize,
            defaultChunkSize,
            defaultPollAttempts,
            defaultRetries,
            defaultMaxLength
        );
    }

    public ConnectionFactory2(int windowSize, int bufferSize, int chunkSize, int retries, int timeout, int maxLength) {
        Preconditions2.checkGreaterOrEqual(windowSize, 0L, strings[0]);
        this.windowSize = windowSize;
        Preconditions2.checkInRange(bufferSize, 0L, windowSize, strings[1]);
        this.bufferSize = bufferSize;
        Preconditions2.checkGreaterOrEqual(chunkSize, 0L, strings[4]);
        this.chunkSize = chunkSize;
        Preconditions2.checkGreaterOrEqual(retries, 0L, strings[2]);
        this.retries = retries;
        Preconditions2.checkGreaterOrEqual(timeout, 0L, strings[3]);
        this.timeout = timeout;
        Preconditions2.checkGreaterOrEqual(maxLength, 0L, strings[5]);
        this.maxLength = maxLength;
    }

    @Override
    public ProxyConnector createSession(int connectionId, Duration duration, Logger log) {
        return new SocketChannelHandler(
            defaults,
            windowSize,
            bufferSize,
            chunkSize,
            retries,
            connectionId,
            timeout,
            maxLength,
            duration,
            log
        );
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(strings[6]);
        sb.append(windowSize);
        sb.append(strings[9]);
        sb.append(bufferSize);
        sb.append(strings[7]);
        sb.append(chunkSize);
        sb.append(strings[8]);
        sb.append(maxLength);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] strings = {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars(""))
    };

    private static char[] xorChars(String str) {
        char[] key = str.toCharArray();
        int length = key.length;
        if(length < 2) key[0] ^= 0x21;
        return key;
    }

    private static String xorDecode(char[] encodedStr) {
        int howMany = encodedStr.length;
        int step = 0;
        while (howMany > step) {
            char encodedChar = encodedStr[step];
            int decodeMask;
            switch (step % 5) {
                case 0:
                    decodeMask = 112;
                    break;
                case 1:
                    decodeMask = 14;
                    break;
                case 2:
                    decodeMask = 115;
                    break;
                case 3:
                    decodeMask = 59;
                    break;
                default:
                    decodeMask = 33;
                    break;
            }
            encodedChar = (char) (encodedChar ^ decodeMask);
            encodedStr[step] = encodedChar;

            step += 1;
            howMany = encodedStr.length;
        }
        return (new String(encodedStr)).intern();
    }

}
