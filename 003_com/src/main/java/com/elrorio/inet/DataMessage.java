/*
 * Defines a protocol message with type code 81 that carries an opaque byte payload. readFrom
 * builds one from every byte the stream reports as available, writeTo emits the superclass header
 * followed by the raw payload, and accept hands the message to a visitor. toString returns a fixed
 * text built once at class load by the two private helpers, which XOR each character with a key
 * chosen by its position.
 */
package com.elrorio.inet;

import com.elrorio.inet.io.ByteReader;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends arbitrary data.
 */
public class DataMessage extends ProtocolMessage implements Packet
{
    public static final int typeCode = 81;

    private final byte[] data;

    private static final String text = decode(toChars(""));

    public static DataMessage readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        // The payload is sized by what the stream reports it can supply without blocking at this
        // moment, and readFully then fills exactly that many bytes.
        byte[] bytes = new byte[in.available()];
        ByteReader.readFully(bytes, in);
        return new DataMessage(bytes);
    }

    public DataMessage(byte[] data) {
        super(typeCode);
        Assert.notNull(data);
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The header must come first; the payload carries no length prefix of its own, so a reader
        // takes the rest of the stream as data.
        super.writeTo(out);
        out.write(data);
    }

    public byte[] getData() {
        // Returns the internal array itself, so changes made by a caller show up in later writeTo
        // calls.
        return data;
    }

    public void accept(ChannelIdVisitor visitor) {
        Assert.notNull(visitor);
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return text;
    }

			private static char[] toChars(String string) {
			    char[] result = string.toCharArray();
			    // if only a single character string, change it
			    if(result.length < 2)
			        result[0] ^= 0x62;
			    return result;
			}
	
			private static String decode(char[] enc) {
			    int m = enc.length;
			    char[] result = enc;
			    for(int index=0;index < m;index++) {
			        // index % 5 cycles through five XOR keys: positions 0, 5, 10 use the first
			        // key, positions 1, 6, 11 the second, and so on, and the array is changed in
			        // place.
			        switch(index % 5) {
			            case 0:
			                result[index] ^= 0x17;
			                break;
			            case 1:
			                result[index] ^= 0x36;
			                break;
			            case 2:
			                result[index] ^= 0x10;
			                break;
			            case 3:
			                result[index] ^= 0x7d;
			                break;
			            default:
			                result[index] ^= 0x62;
			        }
			    }
			    return new String(result).intern();
			}
}
