package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DirectoryMonitorsMsg extends ManagerMsg {

    private final DirectoryMonitor[] monitors;
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars(""))};

    public DirectoryMonitorsMsg(Session connection, long id, DirectoryMonitor[] monitors) {
        super(connection, id);
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    public DirectoryMonitor[] getMonitors() {
        return monitors;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DirectoryMonitorsMsg$Handler) handler).handle(this);
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            int index = 0;
            char[] target = chars;
            target[index] = (char)(target[index] ^ 0x19);
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char chars[]) {
        int i = chars.length;
        for(int j = 0; j < i; j++){
            int index = j;
            char[] target = chars;
            char c = target[index];
            char mask;
            switch(j % 5){
                case 0: // '\0'
                    mask = 'L';
                    break;

                case 1: // '\001'
                    mask = '{';
                    break;

                case 2: // '\002'
                    mask = 'D';
                    break;

                case 3: // '\003'
                    mask = 'l';
                    break;

                default:
                    mask = '\031';
                    break;
            }
            target[index] = (char)(c ^ mask);        }

        return (new String(chars)).intern();
    }
}
