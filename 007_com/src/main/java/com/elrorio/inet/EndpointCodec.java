package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class EndpointCodec extends CodecBase {

    private static final int typeCode = 0;

    @Override
    public Message3 read(InputStream anInput) throws IOException {
        checkTag(ByteCodec.readValue(anInput) & 255);
        int aType = ByteCodec.readValue(anInput) & 255;
        boolean oldCompatFlag = CodecBase.isCompatDisabled();
        {
        {
            int dummy0 = ByteCodec.readValue(anInput) & 255;
        }
        InetAddress anAddress = InetAddressCodec.readAddress(anInput);
        int aPort = ShortCodec.readBigEndianValue(anInput) & 65535;
        EndpointRecord result = new EndpointRecord(aType, anAddress, aPort);
        if(oldCompatFlag) { Parameters.setFlag(!Parameters.isFlagClear()); }
        return result;
    }
        }

    @Override
    public void write(Message3 aMessage, OutputStream anOutput) throws IOException {
        EndpointRecord aCast = (EndpointRecord) aMessage; 
        ByteCodec.writeValue(((byte) expectedTag), anOutput);
        ByteCodec.writeValue(((byte) aCast.type), anOutput);
        ByteCodec.writeValue(((byte) typeCode), anOutput);
        InetAddressCodec.writeAddress(aCast.address, anOutput);
        ShortCodec.writeBigEndianValue(((short) aCast.port), anOutput);
    }

}
