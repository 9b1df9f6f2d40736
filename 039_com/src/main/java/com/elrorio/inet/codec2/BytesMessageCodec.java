package com.elrorio.inet.codec2;

import com.elrorio.inet.message.BytesMessage;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.ShortByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntCodec.readBigEndianValue(input);
        String[] decodedStrings = CodecEntry.getDecodedStrings();
        int sequence = IntCodec.readBigEndianValue(input);
        int total = IntCodec.readBigEndianValue(input);
        int offset = IntCodec.readBigEndianValue(input);
        byte[] data = ShortByteArrayCodec.readBigEndianValue(input);
        Message2 message2 = new BytesMessage(id, sequence, total, offset, data);
        if (!Parameters.isFlagSet())
            CodecEntry.setDecodedStrings(new String[1]);
        return message2;
    }

    @Override
    public void write(Message2 object, OutputStream output) throws IOException {
        BytesMessage msg = (BytesMessage) object;
        IntCodec.writeBigEndianValue(msg.id, output);
        String[] decodedStrings = CodecEntry.getDecodedStrings();
        IntCodec.writeBigEndianValue(msg.sequence, output);
        IntCodec.writeBigEndianValue(msg.total, output);
        IntCodec.writeBigEndianValue(msg.offset, output);
        boolean flag;
        try {
            ShortByteArrayCodec.writeBigEndianValue(msg.data, output);
            if (decodedStrings == null)
                return;
            flag = Parameters.isFlagSet();
        } catch (IOException ex) {
            throw wrapException(ex);
        }
        Parameters.setFlag(flag);
    }

    private static IOException wrapException(IOException cause) {
        return cause;
    }
}
