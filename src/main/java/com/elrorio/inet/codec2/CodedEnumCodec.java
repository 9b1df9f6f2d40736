/*
 * Encodes an ErrorMessage as a single byte holding the numeric code of its ErrorCode.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.ByteCodec;
import com.elrorio.inet.messages.ErrorCode;
import com.elrorio.inet.messages.ErrorMessage;
import com.elrorio.inet.messages.GlobalState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CodedEnumCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        byte b = ByteCodec.readByte(inputStream);
        // Masking with 255 turns the signed byte into 0..255, so byte -1 is looked up as code 255
        // rather than -1.
        return new ErrorMessage(ErrorCode.forCode(b & 255));
    }

    @Override
    public void write(GlobalState msg, OutputStream outputStream) throws IOException {
        // The cast keeps only the low 8 bits, so a code must lie in 0..255 to read back unchanged;
        // 256 would be written as 0.
        ByteCodec.writeByte((byte) ((ErrorMessage) msg).code.code, outputStream);
    }
}
