package com.elrorio.inet;

import com.elrorio.inet.serial.Encoder;
import com.elrorio.inet.serial.SerialTypes;
import com.elrorio.inet.serial.Serializer;
import com.elrorio.inet.wire.BinaryRequest;
import com.elrorio.inet.remote.ErrorResult;
import com.elrorio.inet.wire.Request;
import com.elrorio.inet.wire.RequestFormat;
import com.elrorio.util.Assert;

public class EncryptedRequest
    extends BinaryRequest {


    private static byte[] encryptPayload(
        Request request,
        Serializer serializer,
        Encoder encoder)
        throws ErrorResult {

        Assert.notNull(request);
        Assert.notNull(serializer);
        Assert.notNull(encoder);

        IdTable serializerTable = new IdTable();
        serializerTable.add(SerialTypes.STANDARD);

        RequestEncoder messageSerializer = (RequestEncoder) request.getFormat();
        return messageSerializer.encode(
            request.getBody(),
            serializer,
            encoder,
            serializerTable);
    }


    public EncryptedRequest(
        Request request,
        Serializer serializer,
        Encoder encoder)
        throws ErrorResult {

        this(encryptPayload(request, serializer, encoder), (RequestFormat) request.getFormat());
        this.request = request;
    }

    protected EncryptedRequest(byte[] payload, RequestFormat info) {
        super(payload, info);
    }
}
