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
        StringBuffer stringbuffer = new StringBuffer("");
        stringbuffer.append(new FormatField("", fileinfo.getInode()));
        if(fileinfo.getType() == '-')
        {
            stringbuffer.append(new FormatField(""));
            stringbuffer.append(new FormatField("", fileinfo.getLength()));
        } else
        if(fileinfo.getType() == 'd')
            stringbuffer.append(new FormatField(""));
        stringbuffer.append(new FormatField("", fileinfo.getModificationTime()));
        if(fileinfo.canUpdatePermissions())
            if(fileinfo.isReadable() && fileinfo.isWritable())
                stringbuffer.append(new FormatField(permissionKey, readWriteValue));
            else
            if(fileinfo.isReadable())
                stringbuffer.append(new FormatField(permissionKey, readableValue));
            else
            if(fileinfo.isWritable())
                stringbuffer.append(new FormatField(permissionKey, writableValue));
            else
                stringbuffer.append(new FormatField(permissionKey, noAccessValue));
        stringbuffer.append("\t");
        stringbuffer.append(fileinfo.getName());
        stringbuffer.append(terminator);
        return stringbuffer.toString();
    }

    public FileInfo parse(String s)
    {
        Assert.notNull(s);
        Assert.isTrue(s.startsWith(""), strings[0]);
        Assert.isTrue(s.endsWith(terminator), strings[0]);
        Assert.greater(s.indexOf("\t"), 0L, strings[0]);
        Assert.greater(s.length(), strings[1].length() + 1, strings[0]);
        int j = s.lastIndexOf("\t");
        String s1 = s.substring(j + ("\t").length(), s.length() - terminator.length());
        String s2 = s.substring("".length(), j);
        FileInfo fileinfo = new FileInfo();
        fileinfo.setName(s1);
        int k = 0;
        do
        {
            if(k >= s2.length())
                break;
            FormatField formatfield = FormatField.parse(s2, k);
            if(formatfield.getKey() == "")
                fileinfo.setType('-');
            else
            if(formatfield.getKey() == "")
                fileinfo.setType('d');
            else
            if(formatfield.getKey() == "")
                fileinfo.setLength(Long.parseLong(formatfield.getValue()));
            else
            if(formatfield.getKey() == "")
                fileinfo.setInode(Integer.parseInt(formatfield.getValue()));
            else
            if(formatfield.getKey() == "")
                fileinfo.setModificationTime(Long.parseLong(formatfield.getValue()));
            else
            if(formatfield.getKey() == permissionKey)
                if(formatfield.getValue().equals(readWriteValue))
                {
                    fileinfo.setReadable(true);
                    fileinfo.setWritable(true);
                } else
                if(formatfield.getValue().equals(readableValue))
                {
                    fileinfo.setReadable(true);
                    fileinfo.setWritable(false);
                } else
                if(formatfield.getValue().equals(writableValue))
                {
                    fileinfo.setReadable(false);
                    fileinfo.setWritable(true);
                } else
                if(formatfield.getValue().equals(noAccessValue))
                {
                    fileinfo.setReadable(false);
                    fileinfo.setWritable(false);
                }
            k = s2.indexOf("", k);
            if(k != -1)
                k++;
        } while(k != -1);

        return fileinfo;
    }

    private static char[] toKeyChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x73;
        return ac;
    }

    // XORs each character with one of five key values chosen by its position
    private static String decrypt(char ac[])
    {
        int i = 0;
        for(int j = ac.length; j > i; i++)
            ac[i] ^= i % 5 != 0 ? ((char) (i % 5 != 1 ? ((char) (i % 5 != 2 ? ((char) (i % 5 != 3 ? 115 : 10)) : 125)) : 25)) : 118;

        return (new String(ac)).intern();
    }

    public static final String prefix = "";
    public static final String separator = "\t";
    public static final String terminator;
    public static final String fileTypeMarker = "";
    public static final String directoryTypeMarker = "";
    public static final String lengthKey = "";
    public static final String inodeKey = "";
    public static final String modifiedKey = "";
    public static final String permissionKey;
    public static final String reservedKey = "";
    public static final String readableValue;
    public static final String writableValue;
    public static final String readWriteValue;
    public static final String noAccessValue;
    public static final int fieldCount = 3;
    private static final String strings[];

    static 
    {    	
    	permissionKey = decrypt(toKeyChars(""));
    	terminator = decrypt(toKeyChars(""));
    	noAccessValue = decrypt(toKeyChars(""));
    	readableValue = decrypt(toKeyChars(""));
    	writableValue = decrypt(toKeyChars(""));
    	readWriteValue = decrypt(toKeyChars(""));
    	
    	String as[] = new String[2];
    	as[0] = decrypt(toKeyChars(""));
    	as[1] = decrypt(toKeyChars(""));
    	strings = as;
    }
}
