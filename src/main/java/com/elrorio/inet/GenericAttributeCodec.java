/*
 * Encodes a CodedAttribute as a length byte, a code byte and the payload, where the length counts
 * the payload plus 3. write casts its argument, so any other attribute type raises
 * ClassCastException.
 */
package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GenericAttributeCodec implements DataCodec<Attribute2> {

    /**
     * Added to the payload size in the length byte: a 5-byte payload is written with length 8, and
     * read back as 8 minus 3.
     */
    private static final int overhead = 3;

    @Override
    public Attribute2 read(InputStream in) throws IOException {
        int length = ByteCodec.readValue(in) & 255;
        int code = ByteCodec.readValue(in) & 255;
        // Lengths 0 to 2 are rejected because they would give a negative payload size.
        if (length < overhead) {
            throw new IOException("Invalid attribute length: " + length);
        }
        byte[] bytes = StreamUtils.readFully(new byte[length - overhead], in);
        return new CodedAttribute(code, bytes);
    }

    @Override
    public void write(Attribute2 attribute, OutputStream out) throws IOException {
        CodedAttribute codedAttribute = (CodedAttribute) attribute;
        // The byte cast wraps any total above 255, so only payloads of up to 252 bytes keep a
        // correct length.
        ByteCodec.writeValue((byte) (codedAttribute.payload.length + overhead), out);
        ByteCodec.writeValue((byte) codedAttribute.code, out);
        out.write(codedAttribute.payload);
    }

}
