package com.elrorio.inet;

import com.elrorio.util.Logger;

import java.io.PrintStream;

public class RecordLogger extends Logger
{

    private static final String[] strings = { decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")) };

    private final static char[] toCharBuffer(String str) {
        final char[] chars = str.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x6e;
        return chars;
    }

    /* restores an obfuscated string constant */
    private static String decodeString(char chars[])
    {
        for(int j = 0; j < chars.length; j++)
            chars[j] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? (char)110 : (char)63 : (char)28 : (char)45 : (char)26;

        return (new String(chars)).intern();
    }

    public RecordLogger(Level level, PrintStream out)
    {
        super(level, out);
    }


    public RecordLogger(PrintStream printstream)
    {
        super(printstream);
    }


    public void logStartup()
    {
        info(strings[3]);
    }


    public void logShutdown()
    {
        info(strings[0]);
    }


    public void logIdle()
    {
        info(strings[8]);
    }


    public void logEvent(AlgorithmNegotiation event)
    {
        if(getLevel().compareTo(Level.INFO) > 0)
        {
            return;
        } else
        {
            info((new StringBuffer()).append(strings[7]).append(event).toString());
            return;
        }
    }


    public void logRecord(VersionRecord record)
    {
        if(getLevel().compareTo(Level.INFO) > 0)
        {
            return;
        } else
        {
            info((new StringBuffer()).append(strings[2]).append(record).toString());
            return;
        }
    }


    public void logRecordDetail(VersionRecord record)
    {
        if(getLevel().compareTo(Level.INFO) > 0)
        {
            return;
        } else
        {
            info((new StringBuffer()).append(strings[4]).append(record).toString());
            return;
        }
    }


    public void logNotice(Message notice)
    {
        if(getLevel().compareTo(Level.INFO) > 0)
        {
            return;
        } else
        {
            info((new StringBuffer()).append(strings[1]).append(notice).toString());
            return;
        }
    }


    public void logNoticeDetail(Message notice)
    {
        if(getLevel().compareTo(Level.INFO) > 0)
        {
            return;
        } else
        {
            info((new StringBuffer()).append(strings[5]).append(notice).toString());
            return;
        }
    }


    public void logError(Throwable e)
    {
        error((new StringBuffer()).append(strings[6]).append(e.toString()).toString());
    }


}
