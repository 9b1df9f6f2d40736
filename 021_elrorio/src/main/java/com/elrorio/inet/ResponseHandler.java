package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class ResponseHandler
    extends AbstractSerializerModule
    implements LongBytesMessageListener {

    private static final MessageCodec3[] codecs;

    private static final String[] strings = {

        decrypt(toChars("")),
        decrypt(toChars("")),
    };


    static {
        codecs = new MessageCodec3[]{new LongBytesCodec3(), new KeepAliveCodec()};
    }

    public void handle(RequestEvent request) {

        Session connection = request.getRequest();
        connection.bind(LongBytesMessage.class, this);
        registerAll(connection, codecs);
    }

    public void process(LongBytesMessage message) {

        sendAck(message.getConnection(), message.getId());
        message.setHandled();
    }

    protected void sendAck(Session connection, long requestId) {

        ChannelNotice notice = new ChannelNotice(
                connection,
                requestId,
                8,
                strings[1],
                strings[0]);
        notice.send();
    }
    
 
private static char[] toChars(String s) {
	
	char[] chars = s.toCharArray();
	
	if (chars.length < 2) {	
		chars[0] ^= 0x44;
	}
	
	return chars;
}
 
private static String decrypt(char[] cArray) {
	
	for (int i = 0, len = cArray.length; i < len; i++) {
		int key;
		switch (i % 5) {
			case 0:
				key = 25;
				break;
			case 1:
				key = 84;
				break;
			case 2:
				key = 103;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 68;
				break;
		}
		cArray[i] = (char) (cArray[i] ^ key);
	}
	
	return new String(cArray).intern();
}	
}
