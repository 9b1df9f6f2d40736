package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class SessionHandler2
    extends FileTransferHandler
{

    public SessionHandler2()
    {
    }

    @Override
    public void handle(ItemEvent2 evt)
    {
        Session sender;
        sender = evt.getItem();
        sender.bind(RawDataMessage.class, this);
        registerAll(sender, HANDLERS);
    }

    @Override
    protected void sendFailure(Session connection, long timeStamp)
    {
        (new BinaryDataEvent(connection, timeStamp, 4, strings[0], strings[1])).send();
    }

    private static final MessageCodec5 HANDLERS[] = {
        new DataPacketSerializer(), new ResponseCodec(), new NotifyStopCodec()
    };
    private static final String strings[];

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 73;
        }
        return chars;
    }

    private static String xorDecrypt(char[] string) {
        for(int i = 0; i < string.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 60;
                break;
                case 1: key = 4;
                break;
                case 2: key = 53;
                break;
                case 3: key = 40;
                break;
                default: key = 73;
            }
            string[i] = (char)(string[i] ^ key);
        }
        return (new String(string)).intern();
    }

    static  {
        strings = (new String[] {
            xorDecrypt(toXorChars("")), xorDecrypt(toXorChars(""))
        });
    }
}
