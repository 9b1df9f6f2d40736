package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.Date;

public final class SessionInfo
{
    public static final int STATUS_NONE = 0;
    public static final long UNSET = -1L;
    private long offset;
    private Date timestamp;
    private String owner;
    private int flags;
    private String path;
    private int mode;
    private String contentType;
    private String host;
    private String user;
    private String group;
    private String label;
    private long rangeStart;
    private long rangeEnd;
    public static int state;
    private static final String messages[] = {
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))
    };

    public SessionInfo()
    {
        timestamp = new Date();
        mode = 0;
        flags = 0;
        rangeStart = -1L;
        rangeEnd = -1L;
    }

    public SessionInfo(SessionInfo sessioninfo)
    {
        timestamp = sessioninfo.timestamp;
        owner = sessioninfo.owner;
        flags = sessioninfo.flags;
        path = sessioninfo.path;
        mode = sessioninfo.mode;
        contentType = sessioninfo.contentType;
        host = sessioninfo.host;
        user = sessioninfo.user;
        group = sessioninfo.group;
        label = sessioninfo.label;
        rangeStart = sessioninfo.rangeStart;
        rangeEnd = sessioninfo.rangeEnd;
    }

    public long getOffset()
    {
        return offset;
    }

    public void setOffset(long l)
    {
        offset = l;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(Date date)
    {
        Assert.notNull(date);
        timestamp = date;
    }

    public String getOwner()
    {
        return owner;
    }

    public void setOwner(String s)
    {
        owner = s;
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int i)
    {
        flags = i;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String s)
    {
        path = s;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int i)
    {
        mode = i;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String s)
    {
        host = s;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String s)
    {
        user = s;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String s)
    {
        contentType = s;
    }

    public String getGroup()
    {
        return group;
    }

    public void setGroup(String s)
    {
        group = s;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String s)
    {
        label = s;
    }

    public long getRangeStart()
    {
        return rangeStart;
    }

    public void setRangeStart(long l)
    {
        rangeStart = l;
    }

    public long getRangeEnd()
    {
        return rangeEnd;
    }

    public void setRangeEnd(long l)
    {
        rangeEnd = l;
    }

    public String toString()
    {
        int flowFlag = AbstractDomainEvent.flowFlag;
        String s = messages[4] + offset + messages[8] + timestamp + messages[7] + owner + '\'' + messages[2] + flags + messages[9] + path + '\'' + messages[1] + mode + messages[6] + contentType + '\'' + messages[10] + host + '\'' + messages[11] + user + '\'' + messages[3] + group + '\'' + messages[0] + label + '\'' + messages[12] + rangeStart + messages[5] + rangeEnd + '}';
        if(flowFlag != 0)
        {
            AbstractEvent.flowToggle = !AbstractEvent.flowToggle;
        }
        return s;
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 81;
        return ac;
    }

    // XOR-decodes an encoded string with a repeating five-character key
    private static String decodeString(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++)
        {
            ac[j] = (char)(ac[j] ^ ("g+CkQ".charAt(j % 5)));
        }

        return (new String(ac)).intern();
    }
}
