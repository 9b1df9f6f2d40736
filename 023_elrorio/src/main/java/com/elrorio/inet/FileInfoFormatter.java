package com.elrorio.inet;

import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;

import java.util.Date;

public final class FileInfoFormatter implements FileInfoFormat
{
    private static final HeaderFormatter defaultCodec = new HeaderFormatter();

    public String format(FileInfo info)
    {
        ItemAttributes attrs = new ItemAttributes(info.getName());
        attrs.setSize(new Long(info.getLength()));
        attrs.setCreated(new Date(info.getModificationTime()));
        if(info.getType() == 'd' && info.getName().equals("."))
        {
            attrs.setOwner(EntryType.CURRENT_DIRECTORY);
        }
        else
        {
            attrs.setOwner(info.getType() == 'd' ? EntryType.DIRECTORY : EntryType.FILE );
        }

        OptionSet options = new OptionSet();
        if(info.getType() == 'd')
        {
            // directory permissions
            options.setOptionG(info.isWritable());
            options.setOptionD(info.isReadable());
            options.setOptionH(info.isWritable());
            options.setOptionB(info.isWritable());
            options.setOptionF(info.isReadable());
            options.setOptionE(info.isWritable());
        }
        else
        {
            // file permissions
            options.setOptionA(info.isWritable());
            options.setOptionI(info.isReadable());
            options.setOptionJ(info.isWritable());
        }
        options.setOptionC(info.isWritable());
        attrs.setPermissions(options);

        return defaultCodec.format2(attrs);
    }

    public FileInfo parse(String text)
    {
        ItemAttributes attrs = defaultCodec.parse2(text);
        FileInfo info = new FileInfo();
        if(attrs.getName() != null)
        {
            info.setName(attrs.getName());
        }

        if(attrs.getSize() != null)
        {
            info.setLength(attrs.getSize().longValue());
        }

        if(attrs.getCreated() != null)
        {
            info.setModificationTime(attrs.getCreated().getTime());
        }

        if(attrs.getOwner() != null)
        {
            info.setType(attrs.getOwner() == EntryType.DIRECTORY ? 'd' : '-');
        }

        if(attrs.getPermissions() != null)
        {
            OptionSet options = attrs.getPermissions();
            info.setReadable(
                options.getOptionD() ||
                options.getOptionF() ||
                options.getOptionI());
            info.setWritable(
                options.getOptionG() ||
                options.getOptionH() ||
                options.getOptionB() ||
                options.getOptionE() ||
                options.getOptionA() ||
                options.getOptionJ());
        }

        return info;
    }
}
