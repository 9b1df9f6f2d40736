/*
 * Wraps a list of connection options taken from a connect request, control message or handshake
 * reply, and looks up single options by their exact class. The resolve methods each search for one
 * option type and return its value, or the caller's default when the list holds none of that type.
 * The time lookup turns the stored value into a Time measured in seconds.
 */
package com.elrorio.inet;

import com.elrorio.util.Time;

import java.util.Iterator;
import java.util.List;

import static com.elrorio.util.Checks.checkNotNull;

public class ExtensionSet {

    /**
     * The three factories share the caller's extensions list rather than copying it, so later
     * changes to that list are visible here.
     */
    public static ExtensionSet fromConnectRequest(ConnectRequest connectRequest) {
        return new ExtensionSet(connectRequest.extensions);
    }

    public static ExtensionSet fromControlMessage(ControlMessage controlMessage) {
        return new ExtensionSet(controlMessage.extensions);
    }

    public static ExtensionSet fromHandshakeReply(HandshakeReply handshakeReply) {
        return new ExtensionSet(handshakeReply.extensions);
    }

    public ExtensionSet(List<ConnectOption> extensions) {
        checkNotNull(extensions);
        this.extensions = extensions;
    }

    /**
     * Looks only for a BlockSizeOption; for example, with no such option and a default of 32768,
     * the result is 32768.
     */
    public int resolveInt(int defaultValue) {
        BlockSizeOption extension = findExtension(BlockSizeOption.class);
        return extension != null ? extension.value() : defaultValue;
    }

    public Long resolveLong(Long defaultValue) {
        LongExtension extension = findExtension(LongExtension.class);
        return extension != null ? extension.value() : defaultValue;
    }

    /**
     * The option's value is read as a count of seconds, so a stored 30 yields Time.seconds(30).
     */
    public Time resolveTime(Time defaultValue) {
        TimeExtension extension = findExtension(TimeExtension.class);
        return extension != null ? Time.seconds(extension.value()) : defaultValue;
    }

    /**
     * Returns the first option in list order whose runtime class is exactly clazz, or null when
     * none matches or the list is empty.
     */
    public <O extends ConnectOption> O findExtension(Class<O> clazz) {
        String[] flags = RuntimeFlags.values();
        Iterator<ConnectOption> iterator = this.extensions.iterator();

        ConnectOption extension;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            extension = iterator.next();
            // Compares classes by identity, so an instance of a subclass of clazz does not match.
            if (extension.getClass() == clazz) {
                return (O) extension;
            }
        } while (flags != null);

        return null;
    }

    @Override
    public String toString() {
        return PREFIX + this.extensions + '}';
    }

    private final List<ConnectOption> extensions;
    private static final String PREFIX;

    // decodes the prefix string
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 64;
                    break;
                case 4:
                    key = 97;
                    break;
                case 5:
                    key = 61;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (81 ^ key));
            index++;
        } while (index < chars.length);
        PREFIX = new String(chars).intern();
    }
}
