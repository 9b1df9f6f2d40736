package com.elrorio.inet;

import com.elrorio.util.event.HandleException;

public class ErrorHandlingModule extends AbstractModule
{
    private static final Codec2[] codecs = new Codec2[] {new ChannelCodec(), new KeyCodec(), new StreamCodec3()};

    @Override
    public void handle(ConnectionEvent3 connectionEvent)
    {
        Session session = connectionEvent.getConnection();
        session.bind(Message2.class, this);
        registerAll(session, codecs);
    }

    @Override
    protected void notifySuccess(Session session, long id)
    {
        ByteDataEvent event = new ByteDataEvent(session, id, 2, strings[3], strings[1]);
        event.send();
    }

    @Override
    protected void notifyFailure(Session session, long id, Throwable throwable)
    {
        ByteDataEvent event = (throwable instanceof HandleException) ? 
                new ByteDataEvent(session, id, 3, strings[2], strings[1])
                : new ByteDataEvent(session, id, 4, strings[0], strings[1]);
        event.send();
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
        {
            cs[0] ^= 0x54;
        }
        return cs;
    }

    private static String xorDecode(char[] cs)
    {
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 84;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
