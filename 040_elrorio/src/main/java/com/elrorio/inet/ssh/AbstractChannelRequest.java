package com.elrorio.inet.ssh;

import com.elrorio.util.i;

public abstract class AbstractChannelRequest implements ChannelRequest {
    
    public long getWindowSize() { return windowSize; }
    
    public int getPacketSize() { return packetSize; }
    
    protected AbstractChannelRequest(long windowSize, int packetSize) {
        i.b(windowSize, 0L, messages[0]);
        this.windowSize = windowSize;
        i.b(packetSize, 0L, messages[1]);
        this.packetSize = packetSize;
    }
    
    protected AbstractChannelRequest() { this(2097152L, 32768); }
    
    private static final String[] messages;
    protected long windowSize;
    protected int packetSize;
    
    // Decodes the masked string constants.
    static {
        String[] strings = new String[2];
        int i = 0;
        char[] cs = "".toCharArray();
      outer:
        for (;;) {
            int length = cs.length;
            int index = 0;
            for (;;) {
                if (length > index)
                    ;
                else {
                    String string = new String(cs);
                    string = string.intern();
                    strings[i++] = string;
                    if (i == 2) {
                        messages = strings;
                        break outer;
                    }
                    cs = "".toCharArray();
                    continue outer;
                }
                char c = cs[index];
                char key;
                switch (index % 5) {
                    case 0:
                        key = 'Z';
                        break;
                    case 1:
                        key = 's';
                        break;
                    case 2:
                        key = '\023';
                        break;
                    case 3:
                        key = 'Q';
                        break;
                    default:
                        key = '/';
                        break;
                }
                cs[index] = c = (char) (c ^ key);
                index++;
            }
        }
    }
}
