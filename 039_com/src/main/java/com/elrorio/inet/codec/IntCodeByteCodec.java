package com.elrorio.inet.codec;

import com.elrorio.inet.message.CodeByteMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.ResponseCode;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntCodeByteCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int val = IntCodec.readBigEndianValue(in);
        // Masking keeps the code in 0..255, so a byte read as -56 becomes 200.
        int code = ByteCodec.readValue(in) & 0xFF;

        return new CodeByteMessage(val, ResponseCode.forCode(code));
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        CodeByteMessage codeByteMessage = (CodeByteMessage) msg;
        IntCodec.writeBigEndianValue(codeByteMessage.value, out);
        // The cast keeps only the low 8 bits, so codes must be in 0..255 to survive the round
        // trip.
        ByteCodec.writeValue((byte) codeByteMessage.code.code, out);
    }

}
