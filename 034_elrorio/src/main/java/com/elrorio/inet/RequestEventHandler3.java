package com.elrorio.inet;

public class RequestEventHandler3 extends AbstractProtocol
        implements KeyValueHandler
{
    private static final Codec2[] codecs = new Codec2[] {new KeyValueCodec(), new StreamCodec3()};

    public void handle(ConnectionEvent3 connectionEvent)
    {
        Session session = connectionEvent.getConnection();
        session.bind(KeyValueEvent.class, this);
        registerAll(session, codecs);
    }

    public void onEvent(KeyValueEvent event)
    {
        sendAck(event.getConnection(), event.getId());
        event.setHandled();
    }

    protected void sendAck(Session session, long id)
    {
        ByteDataEvent event = new ByteDataEvent(session, id, 8, strings[0], strings[1]);
        event.send();
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
        {
            cs[0] ^= 5;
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
                    key = 31;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 5;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
