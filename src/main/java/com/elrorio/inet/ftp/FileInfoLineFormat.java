package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;

public final class FileInfoLineFormat
    implements FileInfoFormat
{

    public FileInfoLineFormat()
    {
    }

    public String format(FileInfo fileinfo)
    {
        Assert.notNull(fileinfo);
        StringBuffer stringbuffer = new StringBuffer(EMPTY_PREFIX);
        stringbuffer.append(new FormatToken(INODE_LABEL, fileinfo.getInode()));
        if(fileinfo.getType() == '-')
        {
            stringbuffer.append(new FormatToken(TYPE_FILE));
            stringbuffer.append(new FormatToken(SIZE_LABEL, fileinfo.getLength()));
        } else
        if(fileinfo.getType() == 'd')
            stringbuffer.append(new FormatToken(TYPE_DIRECTORY));
        stringbuffer.append(new FormatToken(TIME_LABEL, fileinfo.getModificationTime()));
        if(fileinfo.canUpdatePermissions())
            if(fileinfo.isReadable() && fileinfo.isWritable())
                stringbuffer.append(new FormatToken(PERMISSIONS_LABEL, READ_WRITE_VALUE));
            else
            if(fileinfo.isReadable())
                stringbuffer.append(new FormatToken(PERMISSIONS_LABEL, READ_ONLY_VALUE));
            else
            if(fileinfo.isWritable())
                stringbuffer.append(new FormatToken(PERMISSIONS_LABEL, WRITE_ONLY_VALUE));
            else
                stringbuffer.append(new FormatToken(PERMISSIONS_LABEL, NO_ACCESS_VALUE));
        stringbuffer.append("\t");
        stringbuffer.append(fileinfo.getName());
        stringbuffer.append(LINE_TERMINATOR);
        return stringbuffer.toString();
    }

    public FileInfo parse(String s)
    {
        Assert.notNull(s);
        Assert.isTrue(s.startsWith(EMPTY_PREFIX), strings[1]);
        Assert.isTrue(s.endsWith(LINE_TERMINATOR), strings[1]);
        Assert.greater(s.indexOf("\t"), 0L, strings[1]);
        Assert.greater(s.length(), strings[0].length() + 1, strings[1]);
        int separatorIndex = s.lastIndexOf("\t");
        String name = s.substring(separatorIndex + 1, s.length() - LINE_TERMINATOR.length());
        String fields = s.substring(EMPTY_PREFIX.length(), separatorIndex);
        FileInfo fileinfo = new FileInfo();
        fileinfo.setName(name);
        for(int position = 0; position < fields.length(); position++)
        {
            FormatToken formattoken = FormatToken.tokenAt(fields, position);
            if(formattoken.getKey() == TYPE_FILE)
                fileinfo.setType('-');
            else
            if(formattoken.getKey() == TYPE_DIRECTORY)
                fileinfo.setType('d');
            else
            if(formattoken.getKey() == SIZE_LABEL)
                fileinfo.setLength(Long.parseLong(formattoken.getValue()));
            else
            if(formattoken.getKey() == INODE_LABEL)
                fileinfo.setInode(Integer.parseInt(formattoken.getValue()));
            else
            if(formattoken.getKey() == TIME_LABEL)
            {
                fileinfo.setModificationTime(Long.parseLong(formattoken.getValue()));
            } else
            if(formattoken.getKey() == PERMISSIONS_LABEL)
            {
                if(formattoken.getValue().equals(READ_WRITE_VALUE))
                {
                    fileinfo.setReadable(true);
                    fileinfo.setWritable(true);
                } else
                if(formattoken.getValue().equals(READ_ONLY_VALUE))
                {
                    fileinfo.setReadable(true);
                    fileinfo.setWritable(false);
                } else
                if(formattoken.getValue().equals(WRITE_ONLY_VALUE))
                {
                    fileinfo.setReadable(false);
                    fileinfo.setWritable(true);
                } else
                if(formattoken.getValue().equals(NO_ACCESS_VALUE))
                {
                    fileinfo.setReadable(false);
                    fileinfo.setWritable(false);
                }
            }
            // Move to the end of the current token; the loop step skips its separator.
            position = fields.indexOf("", position);
            if(position == -1)
                break;
        }
        return fileinfo;
    }

    private static char[] prepare(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 'm';
        return chars;
    }

    // Restores a masked string constant with a repeating five-character key.
    private static String decode(char chars[])
    {
        int length = chars.length;
        for(int index = 0; length > index; index++)
            chars[index] ^= "}nx\tm".toCharArray()[index % 5];

        return (new String(chars)).intern();
    }

    public static final String EMPTY_PREFIX = "";
    public static final String FIELD_SEPARATOR = "\t";
    public static final String LINE_TERMINATOR;
    public static final String TYPE_FILE = "";
    public static final String TYPE_DIRECTORY = "";
    public static final String SIZE_LABEL = "";
    public static final String TIME_LABEL = "";
    public static final String INODE_LABEL = "";
    public static final String PERMISSIONS_LABEL;
    public static final String UNUSED_LABEL = "";
    public static final String READ_ONLY_VALUE;
    public static final String WRITE_ONLY_VALUE;
    public static final String READ_WRITE_VALUE;
    public static final String NO_ACCESS_VALUE;
    public static final int FIELD_COUNT = 3;
    private static final String strings[];

    static 
    {
        String values[] = new String[2];
        WRITE_ONLY_VALUE = decode(prepare(""));
        LINE_TERMINATOR = decode(prepare(""));
        READ_WRITE_VALUE = decode(prepare(""));
        PERMISSIONS_LABEL = decode(prepare(""));
        READ_ONLY_VALUE = decode(prepare(""));
        NO_ACCESS_VALUE = decode(prepare(""));
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        strings = values;
    }
}
