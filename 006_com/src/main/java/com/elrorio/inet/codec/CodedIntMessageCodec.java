/*
 * Encodes a message carrying a 32-bit value and a one-byte kind code. The value goes out as four
 * big-endian bytes and the code byte follows it, and read consumes the fields in that same order.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.message.CodeKind;
import com.elrorio.inet.message.CodedIntMessage;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CodedIntMessageCodec implements DataCodec<Message2> {
    
    @Override
    public Message2 read(InputStream stream) throws IOException {
        int value = IntCodec.readBigEndianValue(stream);
        // Masking with 0xFF turns the signed byte into the range 0..255. For example, the byte
        // 0xC8 arrives as -56 and becomes 200 before the kind lookup.
        int code = ByteCodec.readValue(stream) & 0xFF;
        return new CodedIntMessage(value, CodeKind.forCode(code));
    }
    
    @Override
    public void write(Message2 m, OutputStream stream) throws IOException {
        CodedIntMessage session = (CodedIntMessage) m;
        IntCodec.writeBigEndianValue(session.value, stream);
        // The cast keeps only the low 8 bits of the code, so only kinds whose codes lie in 0..255
        // read back as the same kind.
        ByteCodec.writeValue((byte) session.kind.code, stream);
    }
    
}
