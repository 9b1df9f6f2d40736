package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>NamedValueCommand</code> represents an FTP command with a single parameter.
 *
 * @see com.elrorio.inet.ftp.command.Command
 */
public final class NamedValueCommand extends Command {

    private final String value;

    public NamedValueCommand(ConnectionContext con, String value) {
        super(con);

        Assert.notNull(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((NamedValueCommandHandler)handler).handle(this);
    }

    //--------Obfuscated strings below------------------------------------------------------------

    public static final String TITLE = fromXorChars( toXorChars("")), LABEL = fromXorChars( toXorChars(""));

    private static final String strings[] = {
            fromXorChars( toXorChars("")),
            fromXorChars( toXorChars(""))
    };

    private static char[] toXorChars(String str)
    {
        char res[] = str.toCharArray();
        if (res.length < 2) {res[0] ^= 56;}
        return res;
    }

    private static String fromXorChars(char[] cs)
    {
        for (int i = 0, j = cs.length; i < j; i++)
        {
            switch (i % 5)
            {
                case 0: cs[i] ^= 62; break;
                case 1: cs[i] ^= 51; break;
                case 2: cs[i] ^= 71; break;
                case 3: cs[i] ^= 32; break;
                default:cs[i] ^= 56; break;
            }
        }
        String s = new String(cs);
        return s.intern();
    }
}
