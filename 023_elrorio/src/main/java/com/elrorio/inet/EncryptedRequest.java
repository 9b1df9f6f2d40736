package com.elrorio.inet;

import com.elrorio.inet.file.FileAttributes;
import com.elrorio.inet.file.FileLocation;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.AuthException;
import com.elrorio.inet.protocol.AuthRequest;
import com.elrorio.inet.protocol.Request;
import com.elrorio.inet.protocol.RequestContext;
import com.elrorio.util.Assert;

/**
 * Request whose body is built by the protocol client from a file location
 * and its attributes.
 */
public class EncryptedRequest extends Request {
    private static byte[] encryptRequest(RequestContext requestContext, FileLocation location,
            FileAttributes attributes) throws AuthException {
        Assert.notNull(requestContext);
        Assert.notNull(location);
        Assert.notNull(attributes);

        MessageAttributes messageAttributes = new MessageAttributes();
        messageAttributes.setType(FileType.REGULAR);

        return ((ProtocolClient)requestContext.getClient()).exportEntry(
            requestContext.getRequestId(), location, attributes, messageAttributes);
    }

    public EncryptedRequest(RequestContext requestContext, FileLocation location, FileAttributes attributes)
            throws AuthException {
        this(encryptRequest(requestContext, location, attributes), (AuthRequest)requestContext.getClient());
        context = requestContext;
    }

    protected EncryptedRequest(byte[] data, AuthRequest packetWriter) {
        super(data, packetWriter);
    }
}
