package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.EventPublishException;
import com.elrorio.inet.EventPublisher;
import com.elrorio.inet.EventRejectedException;
import com.elrorio.inet.OftpEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

/**
 * Delivers OFTP workflow events to the event context.
 */
public class OftpEventPublisher implements EventPublisher {

    private final EventContext eventContext;
    private static final String SOURCE;

    // Decodes the XOR-encoded source string.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (123 ^ mask));
            index++;
        } while (index < chars.length);
        SOURCE = new String(chars).intern();
    }

    /**
     * Creates an event publisher.
     *
     * @param eventContext event context used for event delivery
     */
    public OftpEventPublisher(EventContext eventContext) {
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
    }

    /**
     * Posts an event.
     *
     * @param eventName name of the event
     * @param eventData event data
     * @return true when event posted successfully, false when the event context rejected it
     */
    @Override
    public boolean publish(String eventName, String eventData) throws EventPublishException {
        try {
            eventContext.post(new OftpEvent(eventName, eventData, SOURCE));
            return true;
        } catch (EventRejectedException e) {
            return false;
        } catch (Exception e) {
            throw new EventPublishException(e);
        }
    }
}
