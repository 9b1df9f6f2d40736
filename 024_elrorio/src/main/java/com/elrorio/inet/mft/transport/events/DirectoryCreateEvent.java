package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class DirectoryCreateEvent extends AbstractFileSystemEvent {

    public static Resources getHelp() {
        return new Resources(helpResourceName);
    }

    public DirectoryCreateEvent(EventContext context, Connection connection, Account account, VirtualFile file, boolean success) {
        super(context, connection, account, file, success);
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(DirectoryCreateEvent event);
    }

    private static final String helpResourceName = decode(toCharBuffer(""));

    private static char[] toCharBuffer(String encoded) {
        char[] trigger = encoded.toCharArray();
        if(trigger.length < 2) {
        	trigger[0] ^= '^';
        }
        return trigger;
    }
    
    private static String decode(char[] trigger) {
        for (int i = 0, length = trigger.length; i < length; i++) {
            trigger[i] ^= 
                i % 5 == 0 ? 0x12 :
                i % 5 == 1 ? 'D' :
                i % 5 == 2 ? 'V' :
                i % 5 == 3 ? 'C' : 
                '^';
        }
        return new String(trigger).intern();
    }    
}
