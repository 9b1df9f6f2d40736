package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChannelDataMessage
        extends ProtocolMessage
        implements Packet, ChannelAcceptor {

    public static final int CLASS_ID = 95;
    public static final int VERSION = 1;

    // region Readers
    public static ChannelDataMessage readFrom(InputStream input) throws IOException {
        Assert.notNull(input);

        // -- Recipient Channel
        long recipientChannel = UInt32.readValue(input);

        // -- Data Type Code
        long dataTypeCode = UInt32.readValue(input);

        // -- Data
        byte[] data = BytesIo.readBytes(input);


        return new ChannelDataMessage(recipientChannel, dataTypeCode, data);
    }
    // endregion

    private final long recipientChannel;
    private final long dataTypeCode;
    private final byte[] data;

    private static final String[] strings = {
        unmask(prepare("")),
        unmask(prepare("")),
        unmask(prepare(""))
    };

    public ChannelDataMessage(long recipientChannel, long dataTypeCode, byte[] data) {
        super(CLASS_ID);

        this.recipientChannel = recipientChannel;
        this.dataTypeCode = dataTypeCode;
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        super.writeTo(output);

        // -- Recipient Channel
        UInt32.writeChecked(recipientChannel, output);

        // -- Data Type Code
        UInt32.writeChecked(dataTypeCode, output);

        // -- Data
        BytesIo.writeBytes(data, output);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public long getDataTypeCode() {
        return dataTypeCode;
    }

    public byte[] getData() {
        return data;
    }

    public void accept(ChannelIdVisitor visitor) {
        Assert.notNull(visitor);

        visitor.visit(recipientChannel, this);
    }

    public void accept(ChannelMessageVisitor visitor) {
        Assert.notNull(visitor);

        visitor.visit(this);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[2]);

        buffer.append(strings[1] + recipientChannel);
        buffer.append(strings[0] + dataTypeCode);

        return buffer.toString();
    }

	private static char[] prepare(String in) {
		char[] buffer = in.toCharArray();
		if (buffer.length < 2)
			buffer[0] ^= 21;
		return buffer;
	}

	private static String unmask(char[] in) {
		for (int i = 0, n = in.length; i < n; i++) {
			switch (i % 5) {
				case 0: in[i] ^= 79; break;
				case 1: in[i] ^= 97; break;
				case 2: in[i] ^= 52; break;
				case 3: in[i] ^= 76; break;
				default: in[i] ^= 21;
			}
		}
		return new String(in).intern();
	}
}
