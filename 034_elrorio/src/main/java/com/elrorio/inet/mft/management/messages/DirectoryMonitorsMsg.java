/*
 * Wraps an array of DirectoryMonitor objects in a manager message tied to a session and id. Its
 * name and parameter text come from a static string table that the class initializer rewrites once
 * by passing each entry through toKeyedChars and then xorDecode. accept hands the message to a
 * handler cast to DirectoryMonitorsMsg$Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DirectoryMonitorsMsg extends ManagerMsg {

    private final DirectoryMonitor[] monitors;

    public DirectoryMonitorsMsg(Session session, long id, DirectoryMonitor[] monitors) {
        super(session, id);
        // A null array is refused before assignment. getMonitors returns this same array rather
        // than a copy, so callers share it.
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    public DirectoryMonitor[] getMonitors() {
        return monitors;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // The id is appended in decimal, so id 42 ends the text with 42.
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DirectoryMonitorsMsg$Handler) handler).handle(this);
    }

    private static final String[] strings = {
        "",
        ""
    };

    private static char[] toKeyedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 26);

        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String xorDecode(char chars[]) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            // The key repeats every five characters: index 7 gives 7 % 5 = 2 and uses 99.
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 63);
                    break;
                case 1:
                    c = (char) (c ^ 65);
                    break;
                case 2:
                    c = (char) (c ^ 99);
                    break;
                case 3:
                    c = (char) (c ^ 13);
                    break;
                default:
                    c = (char) (c ^ 26);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    static {
        strings[0] = xorDecode(toKeyedChars(strings[0]));
        strings[1] = xorDecode(toKeyedChars(strings[1]));
    }
}
