package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class DirectoryChangeEvent extends AbstractFileSystemEvent {
    private final VirtualFile destination;

    public static Resources getHelp() {
        return new Resources(helpResourceName);
    }

    public DirectoryChangeEvent(EventContext context, Connection connection, Account account, VirtualFile from, boolean success, VirtualFile to) {
        super(context, connection, account, from, success);
        this.destination = to;
    }

    /**
     * Returns the virtual path of the source directory
     *
     * @return the virtual path
     */
    public String getPath() {
        return file.getPath() + PathUtils.getSeparatorString();
    }

    /**
     * Returns the new virtual path of the destination directory
     *
     * @return the virtual path of the destination
     */
    public String getNewPath() {
        return destination.getPath() + PathUtils.getSeparatorString();
    }

    /**
     * The local path of the new directory.  This will not be mapped to the virtual path
     *
     * @return the local file system path, excluding the virtual path
     */
    public String getNewLocalPath() {
        return localPath(destination);
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(DirectoryChangeEvent event);
    }

    private static final String helpResourceName = decode(toCharBuffer(""));

    private static char[] toCharBuffer(String encoded) {
        char[] trigger = encoded.toCharArray();
        if(trigger.length < 2) {
        	trigger[0] ^= '%';
        }
        return trigger;
    }
    
    private static String decode(char[] trigger) {
        for (int i = 0, length = trigger.length; i < length; i++) {
            trigger[i] ^= 
                i % 5 == 0 ? 'y' :
                i % 5 == 1 ? 'h' :
                i % 5 == 2 ? '~' :
                i % 5 == 3 ? '[' : 
                '%';
        }
        return new String(trigger).intern();
    }    
}
