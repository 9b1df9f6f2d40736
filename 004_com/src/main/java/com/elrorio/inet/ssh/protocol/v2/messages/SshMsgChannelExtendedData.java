package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelExtendedData extends Message<SshMsgChannelExtendedData.Handler> {

    public final int recipientChannel;
    public final int dataTypeCode;
    public final byte[] data;
    public final int offset;
    public final int length;

    public SshMsgChannelExtendedData(int recipientChannel, int dataTypeCode, byte[] data, int offset, int length) {
        this.recipientChannel = recipientChannel;
        this.dataTypeCode = dataTypeCode;
        Preconditions2.checkNotNull(data);
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public SshMsgChannelExtendedData(int recipientChannel, int dataTypeCode, byte[] data) {
        this(recipientChannel, dataTypeCode, data, 0, data.length);
    }

    public SshMsgChannelExtendedData(int recipientChannel, DataType dataType, byte[] data, int offset, int length) {
        this(recipientChannel, dataType.code, data, offset, length);
    }

    public SshMsgChannelExtendedData(int recipientChannel, DataType dataType, byte[] data) {
        this(recipientChannel, dataType, data, 0, data.length);
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(SshMsgChannelExtendedData.Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return decodedParts[1] + recipientChannel + decodedParts[3] + dataTypeCode + decodedParts[4] + data.length + decodedParts[0] + offset + decodedParts[2] + length + '}';
    }
    
    private static char[] prepareChars(String encryptedString) { 
	    char[] chars = encryptedString.toCharArray(); 
	    if (chars.length < 2) { 
	        chars[0] = (char) (chars[0] ^ 88); 
	    } 
	    return chars; 
	}
	
	private static String decryptString(char[] encryptedChars) {
		char[] chars = encryptedChars;
		for (int i = 0, length = chars.length; i < length; i++) {
	        char mask = 0;
	        switch (i % 5) { 
	        case 0: mask = 12; break; 
	        case 1: mask = 103; break; 
	        case 2: mask = 124; break; 
	        case 3: mask = 68; break; 
	        default: mask = 88; 
	        } 
	        chars[i] = (char) (chars[i] ^ mask); 
	    }
		return new String(chars).intern();
	}
	
	private static final String[] decodedParts = {
		decryptString(prepareChars("")),
		decryptString(prepareChars("")),
		decryptString(prepareChars("")),
		decryptString(prepareChars("")),
		decryptString(prepareChars(""))};

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelExtendedData msg, Writer2<Message> replyWriter);

    }

}
