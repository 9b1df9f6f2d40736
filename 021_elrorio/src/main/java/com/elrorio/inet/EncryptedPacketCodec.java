package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EncryptedPacketCodec implements CodecTable
{
    @Override
    public int getMessageType()
    {
        return 20;
    }

    @Override
    public Class[] getMessageClasses()
    {
        return new Class[]{KeySetMessage.class};
    }

    @Override
    public void writeMessage(Message message, OutputStream output) throws IOException
    {
        KeySetMessage keySetMessage = (KeySetMessage)message;
        output.write(keySetMessage.getSeed());
        BytesIo.writeBytes(keySetMessage.getKeyOne(), output);
        BytesIo.writeBytes(keySetMessage.getKeyTwo(), output);
        BytesIo.writeBytes(keySetMessage.getKeyThree(), output);
        BytesIo.writeBytes(keySetMessage.getKeyFour(), output);
        BytesIo.writeBytes(keySetMessage.getKeyFive(), output);
        BytesIo.writeBytes(keySetMessage.getKeySix(), output);
        BytesIo.writeBytes(keySetMessage.getKeySeven(), output);
        BytesIo.writeBytes(keySetMessage.getKeyEight(), output);
        BytesIo.writeBytes(keySetMessage.getKeyNine(), output);
        BytesIo.writeBytes(keySetMessage.getKeyTen(), output);
        BooleanValue.writeBoolean(keySetMessage.isFlag(), output);
        UnsignedInt.writeUnsignedInt(keySetMessage.getLifetime(), output);
    }


    @Override
    public Message readMessage(Session connection, InputStream input) throws IOException
    {
        byte[] seed = new byte[16];
        IOTools.read(seed, input);
        byte[] keyOne = BytesIo.readBytes(input);
        byte[] keyTwo = BytesIo.readBytes(input);
        byte[] keyThree = BytesIo.readBytes(input);
        byte[] keyFour = BytesIo.readBytes(input);
        byte[] keyFive = BytesIo.readBytes(input);
        byte[] keySix = BytesIo.readBytes(input);
        byte[] keySeven = BytesIo.readBytes(input);
        byte[] keyEight = BytesIo.readBytes(input);
        byte[] keyNine = BytesIo.readBytes(input);
        byte[] keyTen = BytesIo.readBytes(input);
        boolean flag = BooleanValue.readBoolean(input);
        long lifetime = UnsignedInt.readUnsignedInt(input);

        return new KeySetMessage(connection, seed, keyOne, keyTwo, keyThree, keyFour, keyFive, keySix, keySeven, keyEight,
                keyNine, keyTen, flag, lifetime);
    }
}
