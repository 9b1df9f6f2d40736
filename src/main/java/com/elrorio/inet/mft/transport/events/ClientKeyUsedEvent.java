package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;

public class ClientKeyUsedEvent
    extends DomainEvent<ClientKeyUsedEvent.Handler>
{

    private String alias;
    private boolean certificateUsed;

    public ClientKeyUsedEvent(String domain, String alias, boolean certificateUsed)
    {
        super(domain);
        Parameters.assertNotNull(alias);
        this.alias = alias;
        this.certificateUsed = certificateUsed;
    }

    @Override
    public void accept(Handler handler, EventContext context)
    {
        handler.handle(this, context);
    }

    public String getAlias() {
        return alias;
    }

    public boolean isCertificateUsed() {
        return certificateUsed;
    }

    @Override
    public String toString()
    {
        return lookupStrings[1] + alias + '\'' + lookupStrings[0] + certificateUsed + '}';
    }

    private static final String[] lookupStrings;

    // decodes the lookup strings used by this class
    static {
        String[] strCache = new String[2];
        int index = 0;
        String encodedData = "";
        int dataLen = encodedData.length();
        int partitionLen = 18;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encodedData.substring(pos, pos + partitionLen).toCharArray();
            int i = 0;
            do {
                int salt;
                switch (i % 7) {
                    case 0:
                        salt = 56;
                        break;
                    case 1:
                        salt = 81;
                        break;
                    case 2:
                        salt = 77;
                        break;
                    case 3:
                        salt = 59;
                        break;
                    case 4:
                        salt = 77;
                        break;
                    case 5:
                        salt = 19;
                        break;
                    default:
                        salt = 9;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (110 ^ salt));
                i++;
            } while (i < chars.length);
            strCache[index++] = new String(chars).intern();
            if ((pos += partitionLen) < dataLen) {
                partitionLen = encodedData.charAt(pos);
            } else {
                break;
            }
        }
        lookupStrings = strCache;
    }

    public interface Handler
        extends EventHandler
    {

        void handle(ClientKeyUsedEvent event, EventContext context);
    }
}
