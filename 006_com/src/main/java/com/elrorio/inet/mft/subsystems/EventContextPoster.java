package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.AccessCheckEvent;
import com.elrorio.inet.AccessCheckException;
import com.elrorio.inet.AccessChecker;
import com.elrorio.inet.InetCancelException;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

public class EventContextPoster implements AccessChecker {

    private final EventContext eventContext;
    private static final String eventName;

    static {
        eventName = decode("");
    }

    // XOR-decodes the stored event name
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (122 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public EventContextPoster(EventContext eventContext) {
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
    }

    @Override
    public boolean check(String fileName, String remoteAddress) throws AccessCheckException {
        try {
            eventContext.post(new AccessCheckEvent(fileName, remoteAddress, eventName));
            return true;
        } catch (InetCancelException ignored) {
            return false;
        } catch (Exception e) {
            throw new AccessCheckException(e);
        }
    }
}
