package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The <code>TimestampedCommand</code> represents an FTP command with a timestamp and text.
 *
 * @see com.elrorio.inet.ftp.command.Command
 */
public final class TimestampedCommand extends Command {

    public static final String FORMAT_MILLIS = fromXorChars( toXorChars("") ),
                               FORMAT_SECONDS = fromXorChars( toXorChars(""));

    private final Date date;
    private final String text;

    public TimestampedCommand(ConnectionContext con, Date date, String text) {
        super(con);

        Assert.notNull(date);
        this.date = date;

        Assert.isValidString(text);
        this.text = text;
    }

    public Date getDate() {
        return date;
    }

    public String formatDate() {
        boolean hasMillis = date.getTime() % 1000 != 0;
        DateFormat df = hasMillis ? new SimpleDateFormat(FORMAT_MILLIS) : new SimpleDateFormat(FORMAT_SECONDS);

        return df.format(date);
    }

    public String getText() {
        return text;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[1] + formatDate() + strings[0] + text;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TimestampedCommandHandler)handler).handle(this);
    }

    //--------Obfuscated strings below------------------------------------------------------------

    private static final String strings[] = {
            fromXorChars( toXorChars("")),
            fromXorChars( toXorChars("")),
            fromXorChars( toXorChars(""))
    };

    private static char[] toXorChars(String str)
    {
        char res[] = str.toCharArray();
        if (res.length < 2) {res[0] ^= 92;}
        return res;
    }

    private static String fromXorChars(char[] cs)
    {
        for (int i = 0, j = cs.length; i < j; i++)
        {
            switch (i % 5)
            {
                case 0: cs[i] ^= 13; break;
                case 1: cs[i] ^= 125; break;
                case 2: cs[i] ^= 78; break;
                case 3: cs[i] ^= 76; break;
                default:cs[i] ^= 92; break;
            }
        }
        String s = new String(cs);
        return s.intern();
    }
}
