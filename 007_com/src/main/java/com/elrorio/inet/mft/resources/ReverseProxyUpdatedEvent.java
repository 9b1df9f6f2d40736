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
        return new Resources(decodedStrings[1]);
    }

    public ReverseProxyUpdatedEvent(String applicationInstanceId, RemoteResourceDescriptor descriptor) {
        super(applicationInstanceId);
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        this.reverseProxyName = this.descriptor.getName();
    }

    public String getReverseProxyName() {
        return reverseProxyName;
    }

    public RemoteResourceDescriptor descriptor() {
        return descriptor;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public static interface Handler extends EventHandler {

        public void handle(ReverseProxyUpdatedEvent e, EventContext eventContext);

    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("");
        sb.append(decodedStrings[5]).append(id).append('\'');
        sb.append(decodedStrings[2]).append(applicationInstanceId).append('\'');
        sb.append(decodedStrings[4]).append(domainName).append('\'');
        sb.append(decodedStrings[0]).append(descriptor);
        sb.append(decodedStrings[3]).append(reverseProxyName).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static final String[] decodedStrings;
    // Decodes the string table from two encoded parts, each made of length-prefixed chunks.
    static {
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\r';
        int position = -1;
        int key = 15;
        boolean firstPart = true;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (!firstPart) {
                break;
            }
            firstPart = false;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u000e';
            position = -1;
            key = 105;
        }
        decodedStrings = strings;
    }
}
