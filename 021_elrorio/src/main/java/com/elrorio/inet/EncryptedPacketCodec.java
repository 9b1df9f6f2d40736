package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.IOTools;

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
        ByteArrayIo.writeBytes(keySetMessage.getKeyOne(), output);
        ByteArrayIo.writeBytes(keySetMessage.getKeyTwo(), output);
        ByteArrayIo.writeBytes(keySetMessage.getKeyThree(), output);
        ByteArrayIo.writeBytes(keySetMessage.getKeyFour(), output);
        ByteArrayIo.writeBytes(keySetMessage.getKeyFive(), output);
        ByteArrayIo.writeBytes(keySetMessage.getKeySix(), output);
        ByteArrayIo.writeBytes(keySetMessage.getKeySeven(), output);
        ByteArrayIo.writeBytes(keySetMessage.getKeyEight(), output);
        ByteArrayIo.writeBytes(keySetMessage.getKeyNine(), output);
        ByteArrayIo.writeBytes(keySetMessage.getKeyTen(), output);
        BooleanValue.writeBoolean(keySetMessage.isFlag(), output);
        UnsignedInt.writeUnsignedInt(keySetMessage.getLifetime(), output);
    }


    @Override
    public Message readMessage(Session connection, InputStream input) throws IOException
    {
        byte[] seed = new byte[16];
        IOTools.read(seed, input);
        byte[] keyOne = ByteArrayIo.readBytes(input);
        byte[] keyTwo = ByteArrayIo.readBytes(input);
        byte[] keyThree = ByteArrayIo.readBytes(input);
        byte[] keyFour = ByteArrayIo.readBytes(input);
        byte[] keyFive = ByteArrayIo.readBytes(input);
        byte[] keySix = ByteArrayIo.readBytes(input);
        byte[] keySeven = ByteArrayIo.readBytes(input);
        byte[] keyEight = ByteArrayIo.readBytes(input);
        byte[] keyNine = ByteArrayIo.readBytes(input);
        byte[] keyTen = ByteArrayIo.readBytes(input);
        boolean flag = BooleanValue.readBoolean(input);
        long lifetime = UnsignedInt.readUnsignedInt(input);

        return new KeySetMessage(connection, seed, keyOne, keyTwo, keyThree, keyFour, keyFive, keySix, keySeven, keyEight,
                keyNine, keyTen, flag, lifetime);
    }
}
