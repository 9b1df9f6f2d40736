/*
 * Holds an MDTM request, with a required pathname and an optional time, and converts it to and
 * from text. When a time is present it is written in UTC between the name and the pathname, as
 * yyyyMMddHHmmss plus .SSS only when the milliseconds are non-zero. On read, Assembler decides
 * whether the first argument is a time by trying to parse it. When parsing fails, that argument is
 * joined back onto the rest as part of the pathname.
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

public final class MdtmCommand extends Command
{
    public static final String SHORT_DATE_FORMAT_PATTERN = "yyyyMMddHHmmss";
    public static final String LONG_DATE_FORMAT_PATTERN = "yyyyMMddHHmmss.SSS";
    private final String pathname;
    /**
     * Null means no time is sent; getDateString then returns null.
     */
    private final Date date;

    public MdtmCommand(Session session, String pathname, Date date)
    {
        super(session);
        Assert.isValidString(pathname);
        this.pathname = pathname;
        this.date = date;
    }

    public String getPathname()
    {
        return pathname;
    }

    public Date getDate()
    {
        return date;
    }

    public String getDateString()
    {
        if (date == null)
        {
            return null;
        }

        // Whole-second times use the 14-digit form; others add ".SSS" milliseconds. For example, a
        // time 250 ms past a second ends in ".250". The formatter uses UTC.
        SimpleDateFormat format = date.getTime() % 1000L == 0
            ? utcFormat(SHORT_DATE_FORMAT_PATTERN)
            : utcFormat(LONG_DATE_FORMAT_PATTERN);

        return format.format(date);
    }

    /**
     * Builds a new formatter on each call, so no SimpleDateFormat instance, which is not
     * thread-safe, is ever shared.
     */
    private static SimpleDateFormat utcFormat(String pattern)
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public String getName()
    {
        return "MDTM";
    }

    public String getParametersString()
    {
        // Date.toString renders in the default time zone, unlike the UTC text that getDateString
        // produces for the wire.
        return new StringBuffer().append("pathname=").append(pathname).append("; date=").append(date).toString();
    }

    protected void accept(EventHandler h)
    {
        ((Handler) h).handle(this);
    }

    public static interface Handler extends EventHandler
    {

        void handle(MdtmCommand command);

    }

    public static final class Assembler implements CommandAssembler
    {

        public String getCommandName()
        {
            return "MDTM";
        }

        public Class getCommandClass()
        {
            return MdtmCommand.class;
        }

        public String getCommandDescription()
        {
            return "Syntax: MDTM <SP> <pathname> <CRLF>. Retrieve modification date of the specified file.";
        }

        public boolean isExtension()
        {
            return true;
        }

        public void storeCommand(Command command, OutputStream out) throws IOException
        {
            MdtmCommand cmd = (MdtmCommand) command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);

            // A null time leaves out the token entirely, so only the pathname follows the name.
            String dateString = cmd.getDateString();
            if (dateString != null)
            {
                Lexeme.writeValue(dateString, "UTF-8", false, true, out);
            }

            Lexeme.writeValue(cmd.getPathname(), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in) throws IOException
        {
            if (!Lexeme.readValue(in, false, "UTF-8").equalsIgnoreCase(getCommandName()))
            {
                return null;
            }

            // The first argument stops at a space; the second read runs to end of stream, so it
            // holds everything else.
            String value1 = Lexeme.readValue(in, false, "UTF-8");
            String value2 = Lexeme.readValue(in, true, "UTF-8");

            if (value2 == null) // a single parameter is the pathname, without a date
            {
                return new MdtmCommand(session, value1, null);
            }

            if (value1 != null)
            {
                Date date = restoreDate(value1);

                // "MDTM my file.txt" reads "my" and "file.txt". "my" does not parse, so the
                // pathname becomes "my file.txt" with no time. Several spaces between the two
                // parts collapse to one.
                String pathname = date != null ? value2 : new StringBuffer().append(value1).append(' ').append(value2).toString();

                return new MdtmCommand(session, pathname, date);
            }

            throw new IllegalArgumentException();
        }

        /**
         * Pads one or two fractional digits to three so they mean tenths and hundredths: ".5"
         * becomes ".500", which is 500 ms, where SSS would read "5" as 5 ms. The long pattern is
         * tried first, then the 14-digit one; null means neither parsed.
         */
        private Date restoreDate(String dateString)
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
