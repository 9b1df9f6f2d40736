package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class AddressCodec implements DataCodec<Message3> {

    @Override
    public Message3 read(InputStream anInput) throws IOException {
        InetAddress anAddress = InetAddressCodec.readAddress(anInput);
        int aPort = ShortCodec.readBigEndianValue(anInput) & 65535;
        {
        AddressPortMessage result= new AddressPortMessage(anAddress, aPort);
                return result;
        }
        
    }

    @Override
    public void write(Message3 aMessage, OutputStream anOutput) throws IOException {
        AddressPortMessage aValue = (AddressPortMessage) aMessage;
        InetAddressCodec.writeAddress(aValue.address, anOutput);
        ShortCodec.writeBigEndianValue(((short) aValue.port), anOutput);
    }

}
