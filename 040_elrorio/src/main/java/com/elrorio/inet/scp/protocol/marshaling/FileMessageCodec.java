package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.FileMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class FileMessageCodec extends CodecBase {

    @Override
	public Message read(InputStream in) throws IOException {
        try {
            String line = readLine(in);
            Scanner scanner = new Scanner(line).useDelimiter(" ");
            String fileMode = scanner.next();
            long length = scanner.nextLong(10);
            String fileName = scanner.skip(" ").nextLine();
            return new FileMessage(fileName, length, fileMode);
        }
        catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        FileMessage m = (FileMessage)message;
	
		String [] shared = CodecBase.getSharedStrings();
		String s = String.format(format, m.fileMode, m.fileLength, m.fileName);
	    byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
	    try {
			out.write(bytes);
	        out.write(EOL);
	        if (com.elrorio.inet.sftp.protocol.messages.Message.enabled)
	        	CodecBase.setSharedStrings(new String[2]);
		} catch (IOException e) {
			throw passThrough(e);
		}
    }
    
	private static IOException passThrough(IOException e) {
		return e;
	}

    private static final String format = decodeFormat();

    private static String decodeFormat() {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (127 ^ mask));
        }
        return new String(chars).intern();
    }
}
