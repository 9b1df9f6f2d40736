package com.elrorio.inet;

import com.elrorio.inet.ftp3.BaseMessage;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VersionMessage extends BaseMessage implements Visitable2 {

    public static final int VERSION = 1;


    public static BaseMessage readFrom(InputStream input, String encoding) throws IOException {
        // -- Version
        return new VersionMessage(
                UInt32.readInt(input));
    }

    private final int version;

    private static final String strings = unmask(prepare(""));

    public VersionMessage(int version){
        super(VERSION);
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void writeTo(OutputStream output, String encoding) throws IOException {
        Assert.notNull(output);

        // -- Message Type
        UInt8.write(type, output);

        // -- Version
        UInt32.writeInt(version, output);
    }

    public BaseMessage accept(PathVisitor visitor) throws IOException {
        Assert.notNull(visitor);

        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return strings + version;
    }

	private static char[] prepare(String in) {
		char[] buffer = in.toCharArray();
		if (buffer.length < 2)
			buffer[0] ^= 5;
		return buffer;
	}

	private static String unmask(char[] in) {
		for (int i = 0, n = in.length; i < n; i++) {
			switch (i % 5) {
				case 0: in[i] ^= 4; break;
				case 1: in[i] ^= 97; break;
				case 2: in[i] ^= 85; break;
				case 3: in[i] ^= 71; break;
				default: in[i] ^= 5;
			}
		}
		return new String(in).intern();
	}
}
