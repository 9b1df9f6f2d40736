package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class DirectoryDeleteEvent extends AbstractFileSystemEvent {

    public static Resources getHelp() {
        return new Resources(helpResourceName);
    }

    public DirectoryDeleteEvent(EventContext ctx, Connection connection, Account account, VirtualFile file, boolean success) {
        super(ctx, connection, account, file, success);
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(DirectoryDeleteEvent event);
    }

    private static final String helpResourceName = decode(toCharBuffer(""));

    private static char[] toCharBuffer(String encoded) {
        char[] trigger = encoded.toCharArray();
        if(trigger.length < 2) {
        	trigger[0] ^= 'i';
        }
        return trigger;
    }
    
    private static String decode(char[] trigger) {
        for (int i = 0, length = trigger.length; i < length; i++) {
            trigger[i] ^= 
                i % 5 == 0 ? 1 :
                i % 5 == 1 ? 11 :
                i % 5 == 2 ? '7' :
                i % 5 == 3 ? 'n' : 
                'i';
        }
        return new String(trigger).intern();
    }    
}
