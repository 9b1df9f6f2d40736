package com.elrorio.inet;

import com.elrorio.inet.file.FileAttributes;
import com.elrorio.inet.file.FileSettings;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExtendedOptions extends AttributeFlags
{

    protected static final int FLAG_BIT = 64;
    protected boolean extended;

    public ExtendedOptions()
    {
        extended = false;
    }

    public static AttributeFlags readOptions(InputStream stream, String charset)
        throws IOException
    {
        ExtendedOptions o;
        o = new ExtendedOptions();
        int fvalue;
        fvalue = UInt32.readInt(stream);
        o.setOwner((fvalue & 1) != 0);
        o.setGroup((fvalue & 2) != 0);
        o.setPermissions((fvalue & 4) != 0);
        boolean at;
        at = (fvalue & 8) != 0;
        boolean mt;
        mt = (fvalue & 0x10) != 0;
        boolean ct;
        ct = (fvalue & 0x20) != 0;
        o.setTimes(at, mt, ct);
        o.setExtended((fvalue & 0x40) != 0);
        return o;
    }

    public static void writeOptions(FileSettings settings, FileAttributes attributes, OutputStream stream)
        throws IOException
    {
        AttributeFlags o;
        o = fromSettings2(settings, attributes);
        o.writeTo(stream);
    }

    protected static AttributeFlags fromSettings2(FileSettings settings, FileAttributes attributes)
    {
        Assert.notNull(settings);
        Assert.notNull(attributes);
        boolean any;
        any = settings.isAccessTime() || settings.isModificationTime() || settings.isCreationTime();
        boolean mtime;
        mtime = settings.isModificationTime();
        boolean atime;
        atime = settings.isAccessTime();
        ExtendedOptions o;
        o = new ExtendedOptions();
        o.setTimes(any, mtime, atime);
        boolean owner;
        owner = attributes.isOwner();
        o.setOwner(owner);
        boolean group;
        group = attributes.isGroup();
        o.setGroup(group);
        boolean perms;
        perms = attributes.isPermissions();
        o.setPermissions(perms);
        boolean ext;
        ext = settings.isExtended();
        o.setExtended(ext);
        return o;
    }

    public boolean getExtended()
    {
        return extended;
    }

    public void setExtended(boolean extensions)
    {
        extended = extensions;
    }

    @Override
    protected int toFlagBits()
    {
        int flag;
        flag = super.toFlagBits();
        if(getExtended())
        {
            flag |= 0x40;
        }
        return flag;
    }

    @Override
    public FileSettings toSettings()
    {
        FileSettings p;
        p = super.toSettings();
        boolean ext;
        ext = getExtended();
        p.setExtended(ext);
        return p;
    }
}
