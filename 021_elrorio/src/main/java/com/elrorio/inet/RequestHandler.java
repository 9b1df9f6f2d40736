package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

public class RequestHandler
    extends AbstractRequestModule {

    private static final MessageCodec3[] codecs;

    private static final String[] strings = {

        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
    };


    static {
        codecs = new MessageCodec3[]{
            new PacketCodec(),
            new DataMessageCodec(),
            new KeepAliveCodec()};
    }


    @Override
    public void handle(RequestEvent request) {

        Session connection = request.getRequest();
        connection.bind(DataCommand2.class, this);
        registerAll(connection, codecs);
    }


    @Override
    protected void sendSuccess(Session connection, long requestId) {

        ChannelNotice notice =
            new ChannelNotice(
                connection,
                requestId,
                2,
                strings[3],
                strings[1]);
        notice.send();
    }

    @Override
    protected void sendFailure(
        Session connection,
        long requestId,
        Throwable t) {

        if (t instanceof HandleException) {
            ChannelNotice notice =
                new ChannelNotice(
                    connection,
                    requestId,
                    3,
                    strings[2],
                    strings[1]);
            notice.send();

        } else {
            ChannelNotice notice =
                new ChannelNotice(
                    connection,
                    requestId,
                    4,
                    strings[0],
                    strings[1]);
            notice.send();
        }
    }
    
 
private static char[] toChars(String s) {
	
	char[] chars = s.toCharArray();
	
	if (chars.length < 2) {	
		chars[0] ^= 0x6c;
	}
	
	return chars;
}
 
private static String decrypt(char[] cArray) {
	
	for (int i = 0, len = cArray.length; i < len; i++) {
		int key;
		switch (i % 5) {
			case 0:
				key = 36;
				break;
			case 1:
				key = 72;
				break;
			case 2:
				key = 106;
				break;
			case 3:
				key = 64;
				break;
			default:
				key = 108;
				break;
		}
		cArray[i] = (char) (cArray[i] ^ key);
	}
	
	return new String(cArray).intern();
}	
}
