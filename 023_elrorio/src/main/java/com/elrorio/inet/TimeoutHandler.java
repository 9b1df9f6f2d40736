package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class TimeoutHandler
    extends FileInfoHandler
{

    public TimeoutHandler()
    {
    }

    @Override
    public void handle(ItemEvent2 evt)
    {
        Session sender;
        sender = evt.getItem();
        sender.bind(DataEvent.class, this);
        registerAll(sender, HANDLERS);
    }

    @Override
    protected void sendStatusOk(Session connection, long deviceID)
    {
        (new BinaryDataEvent(connection, deviceID, 2, strings[2], strings[1])).send();
    }

    @Override
    protected void sendStatusError(Session connection, long deviceID)
    {
        (new BinaryDataEvent(connection, deviceID, 4, strings[0], strings[1])).send();
    }

    private static final MessageCodec5 HANDLERS[] = {
        new DataEventSerializer(), new ResponseCodec(), new NotifyStopCodec()
    };
    private static final String strings[];

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 42;
        }
        return chars;
    }

    private static String xorDecrypt(char[] string) {
        for(int i = 0; i < string.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 68;
                break;
                case 1: key = 41;
                break;
                case 2: key = 8;
                break;
                case 3: key = 52;
                break;
                default: key = 42;
            }
            string[i] = (char)(string[i] ^ key);
        }
        return (new String(string)).intern();
    }

    static  {
        strings = (new String[] {
            xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), xorDecrypt(toXorChars(""))
        });
    }
}
