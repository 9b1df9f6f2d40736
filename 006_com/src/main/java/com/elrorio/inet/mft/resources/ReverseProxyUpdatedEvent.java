package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

public class ReverseProxyUpdatedEvent extends DomainEvent<ReverseProxyUpdatedEvent.Handler> {
    private transient RemoteResourceDescriptor descriptor;
    private String reverseProxyName;

    public static Resources getHelp() {
        return new Resources(strings[1]);
    }

    /**
     * Constructor
     */
    public ReverseProxyUpdatedEvent(
            String id,
            RemoteResourceDescriptor descriptor
    ) {
        super(id);
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        this.reverseProxyName = this.descriptor.getName();

    }

    /**
     * Returns reverse proxy name
     *
     * @return reverse proxy name
     */
    public String getReverseProxyName() {
        return this.reverseProxyName;
    }

    /**
     * Returns reverse proxy descriptor
     *
     * @return reverse proxy descriptor
     */
    public RemoteResourceDescriptor descriptor() {
        return descriptor;
    }

    @Override
    public void accept(final Handler handler, final EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return strings[3] + id + '\'' +
                strings[2] + applicationInstanceId + '\'' +
                strings[4] + domainName + '\'' +
                strings[0] + descriptor +

                strings[5] + reverseProxyName + '\'' +
                '}';
    }

    /**
     * Handler interface for the {@code ReverseProxyUpdatedEvent}.
     */
    public interface Handler extends EventHandler {

        /**
         * Handles the {@code ReverseProxyUpdatedEvent}.
         */
        void handle(
                ReverseProxyUpdatedEvent event,
                EventContext context
        );

    }

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\r';
        int position = -1;
        outer: while (true) {
            int key = 42;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] buffer = chunk.toCharArray();
                int charCount = buffer.length;
                int offset = 0;
                int limit = charCount;
                int xorKey = key;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        if (limit <= offset) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u000e';
                                    position = -1;
                                    break;
                            }
                            key = 114;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int mixKey = xorKey;
                    int target = offset;
                    while (true) {
                        char current = buffer[target];
                        int mask;
                        switch (offset % 7) {
                            case 0:
                                mask = 60;
                                break;
                            case 1:
                                mask = 28;
                                break;
                            case 2:
                                mask = 7;
                                break;
                            case 3:
                                mask = 12;
                                break;
                            case 4:
                                mask = 116;
                                break;
                            case 5:
                                mask = 110;
                                break;
                            default:
                                mask = 1;
                                break;
                        }
                        buffer[target] = (char) (current ^ (mixKey ^ mask));
                        offset++;
                        if (xorKey != 0) {
                            checkLimit = 1;
                            break;
                        }
                        mixKey = xorKey;
                        target = xorKey;
                    }
                }
            }
        }
    }
}
