package com.elrorio.inet;

import com.elrorio.inet.file.ExtendedAttribute;
import com.elrorio.inet.file.FileAttributes;
import com.elrorio.inet.file.FileRequest;
import com.elrorio.inet.file.FileSettings;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.AuthException;
import com.elrorio.util.Assert;

public class FileEntry2 extends RemoteFileNameEntry
{

    public FileEntry2(String name, ProtocolClient owner)
    {
        super(name, owner);
    }

    public FileEntry2(FileEntry2 parent, String name, ProtocolClient owner)
    {
        super(parent, name, owner);
    }

    protected FileEntry2(FileEntry2 parent, String name, MessageAttributes attrs, ProtocolClient owner)
    {
        super(parent, name, attrs, owner);
    }

    @Override
    public FileType getFileType()
        throws AuthException
    {
        FileType fileType;
        loadAttributes();
        fileType = ((MessageAttributes)fileAttributes).getFileType();
        FileType result;
        result = fileType;
        return result;
    }

    @Override
    public String getPermissions()
        throws AuthException
    {
        String permString;
        loadAttributes();
        permString = ((MessageAttributes)fileAttributes).getPermissions();
        String result;
        result = permString;
        return result;
    }

    @Override
    public void setPermissions(String permString)
        throws AuthException
    {
        Assert.notNull(permString);
        loadAttributes();
        ((MessageAttributes)fileAttributes).setPermissions(permString);
        storeAttributes();
    }

    @Override
    public String getOwner()
        throws AuthException
    {
        String ownerString;
        loadAttributes();
        ownerString = ((MessageAttributes)fileAttributes).getOwner();
        String result;
        result = ownerString;
        return result;
    }

    @Override
    public void setOwner(String ownerString)
        throws AuthException
    {
        Assert.notNull(ownerString);
        loadAttributes();
        ((MessageAttributes)fileAttributes).setOwner(ownerString);
        storeAttributes();
    }

    @Override
    public long getSize()
        throws AuthException
    {
        long value;
        loadAttributes();
        value = ((MessageAttributes)fileAttributes).getSize();
        long result;
        result = value;
        return result;
    }

    @Override
    public long getAllocationSize()
        throws AuthException
    {
        long value;
        loadAttributes();
        value = ((MessageAttributes)fileAttributes).getAllocationSize();
        long result;
        result = value;
        return result;
    }

    @Override
    public long getAccessTime()
        throws AuthException
    {
        long value;
        loadAttributes();
        value = ((MessageAttributes)fileAttributes).getAccessTime();
        long result;
        result = value;
        return result;
    }

    @Override
    public long getCreationTime()
        throws AuthException
    {
        long value;
        loadAttributes();
        value = ((MessageAttributes)fileAttributes).getCreationTime();
        long result;
        result = value;
        return result;
    }

    @Override
    public long getModificationTime()
        throws AuthException
    {
        long value;
        loadAttributes();
        value = ((MessageAttributes)fileAttributes).getModificationTime();
        long result;
        result = value;
        return result;
    }

    @Override
    public long getChangeTime()
        throws AuthException
    {
        long value;
        loadAttributes();
        value = ((MessageAttributes)fileAttributes).getChangeTime();
        long result;
        result = value;
        return result;
    }

    @Override
    public ExtendedAttribute[] getExtendedAttributes()
        throws AuthException
    {
        ExtendedAttribute complexTypes[];
        loadAttributes();
        complexTypes = ((MessageAttributes)fileAttributes).getExtendedAttributes();
        ExtendedAttribute result[];
        result = complexTypes;
        return result;
    }

    @Override
    public void setExtendedAttributes(ExtendedAttribute complexTypes[])
        throws AuthException
    {
        Assert.notNull(complexTypes);
        loadAttributes();
        ((MessageAttributes)fileAttributes).setExtendedAttributes(complexTypes);
        storeAttributes();
    }

    @Override
    public void makeDirectory()
        throws AuthException
    {
        if(exists())
        {
            return;
        } else
        {
            MessageAttributes attributes;
            attributes = new MessageAttributes();
            attributes.setFileType(FileType.DIRECTORY_LINK);
            client.createDirectory(path, attributes);
            resetAttributes();
            return;
        }
    }

    @Override
    public FileRequest createRequest(FileSettings properties, FileAttributes attributes)
        throws AuthException
    {
        Assert.notNull(properties);
        Assert.notNull(attributes);
        return new EncryptedRequest(this, properties, attributes);
    }
}
