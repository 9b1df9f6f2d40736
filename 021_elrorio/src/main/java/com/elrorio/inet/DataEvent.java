package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class DataEvent extends ChannelEvent {
    private final byte[] data;

    private static final String[] decodedStrings =
    new String[] {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    public DataEvent(Session source, long channel, byte[] data) {
        super(source, channel);
        Assert.notNull(data);
        this.data = data;
    }

    public DataEvent(Session source, String text) {
        this(source, nextChannel(source), StringTools.encode(text, decodedStrings[0]));
    }

    public byte[] getData() {
        return data;
    }

    public String getText() {
        return StringTools.decode(data, decodedStrings[0]);
    }

    public String getName() {
        return decodedStrings[1];
    }

    public String getParametersString() {
        return decodedStrings[3] + channel + decodedStrings[2] + getText();
    }

    protected void accept(EventHandler handler) {
        DataEventHandler callbackHandler = (DataEventHandler)handler;
        callbackHandler.handleData(this);
    }

    private static char[] toXorChars(String str)
    {
        char[] ca = str.toCharArray();
        if (ca.length < 2)
        {
            ca[0] ^= '$';
        }
        return ca;
    }
    
    private static String fromXorChars(char[] ca)
    {
        for (int i = 0, n = ca.length; i < n; i++)
        {
            char c = ca[i];
            int key;
            switch (i%5)
            {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 36;
            }
            ca[i] = (char)(c ^ key);
        }
        return new String(ca).intern();
    }

}
