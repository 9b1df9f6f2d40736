/*
 * Holds an MFCT request that sets a file's creation time; both the time and the pathname are
 * required. Assembler writes the name, then the time in UTC as yyyyMMddHHmmss, with .SSS added
 * only for non-zero milliseconds, then the pathname. On read the first argument is parsed as the
 * time, and the rest of the line, spaces included, becomes the pathname. A time that parses in
 * neither pattern comes back as null and is passed to the constructor, which asserts it is
 * non-null. accept passes the command to an MfctCommand.Handler.
 */
package com.elrorio.inet.ftp.common.commands;

import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class MfctCommand extends Command
{
    public static final String SHORT_DATE_FORMAT_PATTERN = "yyyyMMddHHmmss";
    public static final String LONG_DATE_FORMAT_PATTERN = "yyyyMMddHHmmss.SSS";
    private final Date date;
    private final String pathname;

    public MfctCommand(Session session, Date date, String pathname)
    {
        super(session);
        // The time is required here, so getDateString has no null branch.
        Assert.notNull(date);
        this.date = date;
        Assert.isValidString(pathname);
        this.pathname = pathname;
    }

    public Date getDate()
    {
        return date;
    }

    public String getDateString()
    {
        // Whole-second times use the 14-digit form; any other time adds ".SSS" milliseconds. The
        // formatter uses UTC.
        SimpleDateFormat format = date.getTime() % 1000L == 0
            ? utcFormat(SHORT_DATE_FORMAT_PATTERN)
            : utcFormat(LONG_DATE_FORMAT_PATTERN);

        return format.format(date);
    }

    /**
     * A fresh formatter on each call keeps SimpleDateFormat, which is not thread-safe, out of
     * shared state.
     */
    private static SimpleDateFormat utcFormat(String pattern)
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public String getPathname()
    {
        return pathname;
    }

    public String getName()
    {
        return "MFCT";
    }

    public String getParametersString()
    {
        // Shows the time in the same UTC text that is used on the wire.
        return new StringBuffer().append("date=").append(getDateString()).append("; pathname=").append(pathname).toString();
    }

    protected void accept(EventHandler h)
    {
        ((Handler) h).handle(this);
    }

    public static interface Handler extends EventHandler
    {

        void handle(MfctCommand command);

    }

    public static final class Assembler implements CommandAssembler
    {

        public String getCommandName()
        {
            return "MFCT";
        }

        public Class getCommandClass()
        {
            return MfctCommand.class;
        }

        public String getCommandDescription()
        {
            return "Syntax: MFCT <SP> <time-val> <SP> <pathname> <CRLF>. Set creation date for the specified file.";
        }

        public boolean isExtension()
        {
            return true;
        }

        public void storeCommand(Command command, OutputStream out) throws IOException
        {
            MfctCommand cmd = (MfctCommand) command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(cmd.getDateString(), "UTF-8", false, true, out);
            Lexeme.writeValue(cmd.getPathname(), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in) throws IOException
        {
            if (!Lexeme.readValue(in, false, "UTF-8").equalsIgnoreCase(getCommandName()))
            {
                return null;
            }

            // The time token stops at the next space. The pathname read below runs to end of
            // stream, so a pathname may contain spaces.
            String dateStr = Lexeme.readValue(in, false, "UTF-8");
            Date date = restoreDate(dateStr);
            String pathname = Lexeme.readValue(in, true, "UTF-8");

            return new MfctCommand(session, date, pathname);
        }

        /**
         * Pads a one- or two-digit fraction to three digits, so ".25" becomes ".250", which is 250
         * ms rather than 25. Parsing tries the long pattern, then the plain 14-digit one, and
         * returns null if both fail.
         */
        private Date restoreDate(String dateString) throws IOException
        {
            int dot = dateString.indexOf('.');
            int digits = dateString.length() - dot - 1;
            if (dot >= 0 && digits > 0 && digits < 3)
            {
                dateString = digits == 1 ? dateString + "00" : dateString + "0";
            }
            try
            {
                return utcFormat(LONG_DATE_FORMAT_PATTERN).parse(dateString);
            }
            catch (ParseException e)
            {
                try
                {
                    return utcFormat(SHORT_DATE_FORMAT_PATTERN).parse(dateString);
                }
                catch (ParseException ignore)
                {
                    return null;
                }
            }
        }

    }

}
