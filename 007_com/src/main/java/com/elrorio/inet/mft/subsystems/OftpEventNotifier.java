package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.InetException;
import com.elrorio.inet.ChannelValue;
import com.elrorio.inet.OftpEventPoster;
import com.elrorio.inet.OftpFileEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

/**
 * Posts OFTP message events into an event context.
 */
public class OftpEventNotifier implements OftpEventPoster {

    private final EventContext eventContext;
    private static final String EVENT_KIND;

    // Decodes the event kind constant
    static {
        char[] chars = "".toCharArray();
        int[] masks = {79, 12, 65, 118, 18, 49, 70};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (72 ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        EVENT_KIND = new String(chars).intern();
    }

    /**
     * Creates OftpEventNotifier
     * @param eventContext the <code>EventContext</code> to post events to.
     */
    public OftpEventNotifier(EventContext eventContext) {
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
    }

    /**
     * Posts an event for an OFTP message.
     * @param folder the folder of the message.
     * @param filename the filename of the message.
     * @return true if the event was posted, false if posting was refused with <code>ChannelValue</code>.
     * @throws InetException if posting an event fails.
     */
    @Override
    public boolean postEvent(String folder, String filename) throws InetException {
        try {
            eventContext.post(new OftpFileEvent(folder, filename, EVENT_KIND));
            return true;
        } catch (ChannelValue ce) {
            return false;
        }catch (Exception e) {
            throw new InetException(e);
        }
    }
}
