package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;

public class ClientKeyUsedEvent extends DomainEvent<ClientKeyUsedEvent.Handler> {

    private String alias;
    private boolean certificateUsed;
    private static final String[] STRINGS = parseStrings();

    public ClientKeyUsedEvent(String domain, String alias, boolean certificateUsed) {
        super(domain);

        Parameters.assertNotNull(alias);
        this.alias = alias;
        this.certificateUsed = certificateUsed;
    }

    @Override
    public void accept(Handler handler, EventContext eventContext) {
        handler.handle(this, eventContext);
    }

    public String getAlias() {
        return alias;
    }

    public boolean isCertificateUsed() {
        return certificateUsed;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        String[] strings = STRINGS;
        sb.append(strings[1]).append(alias).append('\'');
        sb.append(strings[0]).append(certificateUsed);
        sb.append('}');
        return sb.toString();
    }

    // Decodes the string constants used by this class.
    private static String[] parseStrings() {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0012';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (98 ^ mask(index)));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if (position >= encodedLength) {
                return strings;
            }
            partLength = encoded.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 10;
            case 1:
                return 57;
            case 2:
                return 81;
            case 3:
                return 82;
            case 4:
                return 18;
            case 5:
                return 114;
            default:
                return 56;
        }
    }

    public interface Handler extends EventHandler {

        void handle(ClientKeyUsedEvent event, EventContext eventContext);
    }
}
