package com.elrorio.inet;

import com.elrorio.ByteCodec;
import com.elrorio.ShortCodec;
import com.elrorio.Serializer;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;

/**
 * Used for reading from and writing to a socks reply.
 */
public class SocksReplyCodec implements Serializer<Flags> {

    private static final int STATUS_OK = 0;

    @Override
    public Flags read(InputStream stream) throws IOException {
    	int instances = MessageDescriptor.instanceCount;
        checkStatus(ByteCodec.read(stream) & 0xFF);

        int port = ByteCodec.read(stream) & 0xFF;
        int timeout = ShortCodec.read(stream) & 0xFFFF;
        Inet4Address interruptHandler = Inet4AddressCodec.read(stream);
        SocksReply reply = new SocksReply(port, timeout, interruptHandler);

        if (instances != 0) {
			Message.flag = !Message.flag;
		}
		return reply;
    }

    @Override
    public void write(Flags flags, OutputStream stream) throws IOException {
        SocksReply request = (SocksReply) flags;
        ByteCodec.write((byte) STATUS_OK, stream);
        ByteCodec.write((byte) request.sourcePort, stream);
        ShortCodec.write((short) request.targetPort, stream);
        Inet4AddressCodec.write(request.address, stream);
    }

    private void checkStatus(int status) throws IOException {
        if (status != STATUS_OK) {
            throw new IOException(prefix + status);
        }
    }

	private static final String prefix = decodeString(decodeChars(""));

	// decodes the obfuscated string constant
	private static char[] decodeChars(String str) {
		char[] output = str.toCharArray();
		if (output.length < 2) {
			output[0] = (char) (output[0] ^ 0x30);
		}
		return output;
	}

	private static String decodeString(char[] input) {
		int length = input.length;
		for (int i = 0; i < length; ++i) {
			char[] array = input;
			int n = i;
			int key;
			switch (i % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 48;
				break;
			}
			array[n] = (char) (array[n] ^ key);
		}
		return new String(input).intern();
	}

}
