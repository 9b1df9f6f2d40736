package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

/**
 * Answers session commands with a channel notice that reports success or the kind of error.
 */
public class ErrorReportingHandler extends SessionErrorHandler
{
    private static final MessageCodec3[] codecs =
        {
            new SessionCommandCodec(),
            new KeepAliveCodec()
        };

    private static final String[] strings =
    {
      decryptString(prepareChars("")), 
      decryptString(prepareChars("")), 
      decryptString(prepareChars("")) 
    };

    @Override
    public void handle(RequestEvent request)
    {
        Session connection = request.getRequest();
        connection.bind(SessionCommand.class, this);
        registerCodecs(connection, codecs);
    }

    @Override
    protected void onConnect(Session connection, long channelId)
    {
        new ChannelNotice(
            connection, channelId, 0, "", "").send();
    }

    @Override
    protected void onSessionError(Session connection, long channelId, Throwable error)
    {
        if (error instanceof HandleException)
        {
            new ChannelNotice(connection, channelId, 3,
                strings[2], strings[1]).send();
        }
        else
        {
            new ChannelNotice(connection, channelId, 4,
                strings[0], strings[1]).send();
        }
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String decryptString(char[] bytes) {
        for (int i = 0, n = bytes.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 80;
                    break;
                default:
                    mask = 2;
                    break;
            }
            bytes[i] = (char) (bytes[i] ^ mask);
        }
        return new String(bytes).intern();
    }
}
