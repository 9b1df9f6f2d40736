package com.elrorio.inet;

import com.elrorio.inet.client.EncryptedPacket;
import com.elrorio.inet.client.NodeBase;
import com.elrorio.inet.client.RenameException;
import com.elrorio.inet.client.ValidationContext;
import com.elrorio.inet.file.FileAccessMode;
import com.elrorio.inet.file.FileOpenMode;
import com.elrorio.inet.file.FileType;
import com.elrorio.util.Assert;

public class SecureMessage
        extends EncryptedPacket
{
    private static byte[] encryptRequest(NodeBase node, FileAccessMode accessMode, FileOpenMode openMode)
            throws RenameException
    {
        Assert.notNull(node);
        Assert.notNull(accessMode);
        Assert.notNull(openMode);
        ProtocolConfig config = new ProtocolConfig();
        config.setFileType(FileType.REGULAR);
        return ((Encryptor) node.getProtocol()).encrypt(node.getPath(), accessMode, openMode, config);
    }

    public SecureMessage(NodeBase node, FileAccessMode accessMode, FileOpenMode openMode)
            throws RenameException
    {
        this(encryptRequest(node, accessMode, openMode), (ValidationContext)node.getProtocol());
        this.node = node;
    }

    protected SecureMessage(byte[] encrypted, ValidationContext protocol)
    {
        super(encrypted, protocol);
    }

}
