package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

public class ReverseProxyUpdatedEvent extends DomainEvent<ReverseProxyUpdatedEvent.Handler> {

    private transient RemoteResourceDescriptor descriptor;
    private String reverseProxyName;
    private static final String[] strings;

    static {
        // Decodes the string table used by the methods below
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u000e';
        int offset = -1;
        outer: while (true) {
            int key = 127;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentStage) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0019';
                                    offset = -1;
                                    break;
                            }
                            key = 33;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] targetChars = target;
                        int charIndex = targetIndex;
                        int xorKey = keyValue;
                        char original = target[targetIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 85;
                                break;
                            case 1:
                                mask = 3;
                                break;
                            case 2:
                                mask = 19;
                                break;
                            case 3:
                                mask = 16;
                                break;
                            case 4:
                                mask = 113;
                                break;
                            case 5:
                                mask = 52;
                                break;
                            default:
                                mask = 26;
                                break;
                        }
                        targetChars[charIndex] = (char) (original ^ (xorKey ^ mask));
                        position++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

    public static Resources getHelp() {
        return new Resources(strings[4]);
    }

    public ReverseProxyUpdatedEvent(String domainName, RemoteResourceDescriptor descriptor) {
        super(domainName);
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        this.reverseProxyName = this.descriptor.getName();
    }

    public String getReverseProxyName() {
        return this.reverseProxyName;
    }

    public RemoteResourceDescriptor descriptor() {
        return this.descriptor;
    }

    public interface Handler extends EventHandler {
        void handle(ReverseProxyUpdatedEvent event, EventContext context);
    }

    @Override
    public void accept(ReverseProxyUpdatedEvent.Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        StringBuilder builder;
        (builder = new StringBuilder()).append(ReverseProxyUpdatedEvent.strings[6]).append(this.id).append('\'').append(ReverseProxyUpdatedEvent.strings[5]).append(this.applicationInstanceId).append('\'').append(ReverseProxyUpdatedEvent.strings[0]).append(this.domainName).append('\'').append(ReverseProxyUpdatedEvent.strings[1]).append(this.calendar).append(ReverseProxyUpdatedEvent.strings[3]).append(this.descriptor).append(ReverseProxyUpdatedEvent.strings[2]).append(this.reverseProxyName).append('\'').append('}');
        return builder.toString();
    }
}
