package com.elrorio.inet;

import com.elrorio.inet.wire.Packet;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Packet that carries the protocol version.
 */
public class VersionMessage extends Packet
        implements PathVisitable {

    /**
     * Type id of this packet.
     */
    public static final int TYPE_ID = 1;

    private final int version;

    private static final String strings;

    static {
        strings = decrypt(toChars(""));
    }


    /**
     * Reads a version packet from the given stream.
     *
     * @param    in     InputStream to read the data from
     * @return   The packet constructed
     * @throws   IOException if we were unable to read data from the
     *           InputStream
     */
    public static Packet readFrom(InputStream in) throws IOException {
        int version = LongIo.readUIntAsInt(in);
        return new VersionMessage(version);
    }

    /**
     * Creates a packet for the given version.
     */
    public VersionMessage(int version) {
        super(TYPE_ID);
        this.version = version;
    }

    /**
     * Return the version number
     *
     * @return int The version number
     */
    public int getVersion() {
        return version;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);
        IntIo.writeUnsignedByte(type, out);
        LongIo.writeIntValue(version, out);
    }

    /**
     * Passes this packet to the given visitor.
     *
     * @param    visitor   the visitor to call back
     * @return   the packet returned by the visitor
     * @throws IOException if we get an IO exception on the call back
     */
    public Packet accept(Visitor visitor) throws IOException {

        Assert.notNull(visitor);
        return visitor.visit(this);
    }

    /**
     * Returns a string representation of this <code>VersionMessage</code>.
     *
     * @return    a string representation of this <code>VersionMessage</code>
     */
    @Override
    public String toString() {
        return strings + version;
    }
    
 
private static char[] toChars(String s) {
	
	char[] chars = s.toCharArray();
	
	if (chars.length < 2) {	
		chars[0] ^= 0x4b;
	}
	
	return chars;
}
 
private static String decrypt(char[] cArray) {
	
	for (int i = 0, len = cArray.length; i < len; i++) {
		int key;
		switch (i % 5) {
			case 0:
				key = 115;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 75;
				break;
		}
		cArray[i] = (char) (cArray[i] ^ key);
	}
	
	return new String(cArray).intern();
}	
}
