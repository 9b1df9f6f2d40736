package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

/**
 * Binds data block commands to this handler and answers with a channel notice.
 */
public class BootstrapHandler extends SessionHandler5
{
    private static final MessageCodec3[] codecs =
        {
            new LongBytesCodec(),
            new KeepAliveCodec()
        };
    
    private static final String[] strings =
    {
      decryptString(prepareChars("")), 
      decryptString(prepareChars("")) 
    };

    @Override
    public void handle(RequestEvent request)
    {
        Session connection = request.getRequest();
        connection.bind(DataBlockCommand.class, this);
        registerCodecs(connection, codecs);
    }

    @Override
    protected void onConnect(Session connection, long channelId)
    {
        new ChannelNotice(
            connection, channelId, 8, strings[0], strings[1]).send();
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 37;
        }
        return chars;
    }

    private static String decryptString(char[] bytes) {
        for (int i = 0, n = bytes.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 37;
                    break;
            }
            bytes[i] = (char) (bytes[i] ^ mask);
        }
        return new String(bytes).intern();
    }
}
