package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class DirectoryDeleteEvent extends AbstractFileSystemEvent {

    private static final String helpPath = unscramble(scrambleChars(""));

    public static Resources getHelp() {
        return new Resources(helpPath);
    }

    /**
     * Build a new instance of {@link DirectoryDeleteEvent}.
     * @param context see {@link com.elrorio.util.event.Event#getContext()}
     * @param localAddress the address of the local side of the socket.
     * @param remoteAddress the address of the remote side of the socket.
     * @param sessionid id of the current client session.
     * @param account account associated with this event.
     * @param file deleted directory.
     * @param success whether the operation succeeded.
     */
    public DirectoryDeleteEvent (
            EventContext context,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String sessionid,
            Account account,
            VirtualFile file,
            boolean success
    )
    {
        super(context, localAddress, remoteAddress, sessionid, account, file, success);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    /**
     * A handler of {@link DirectoryDeleteEvent} instances.
     */
    public interface Handler extends EventHandler {

        /**
         * Handles the given {@link DirectoryDeleteEvent}.
         *
         * @param e {@link DirectoryDeleteEvent} to handle
         */
        void handle(DirectoryDeleteEvent e);

    }

    private static char[] scrambleChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 82;
        }
        return charArray;
    }

    private static String unscramble(char[] scrambled) {
        int length = scrambled.length;
        for (int i = 0; i < length; i++) {
            scrambled[i] = (char) (scrambled[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 82 : 20) : 107) : 77) : 6));
        }
        return new String(scrambled).intern();
    }

}
