package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class DirectoryChangeEvent extends AbstractFileSystemEvent {

    private final VirtualFile newDirectory;

    private static final String helpPath = unscramble(scrambleChars(""));

    public static Resources getHelp() {
        return new Resources(helpPath);
    }

    /**
     * Builds a new instance of {@link DirectoryChangeEvent}
     * @param context see {@link com.elrorio.util.event.Event#getContext()}
     * @param localAddress the address of the local side of the socket.
     * @param remoteAddress the address of the remote side of the socket.
     * @param sessionid id of the current client session.
     * @param account account associated with this event.
     * @param file directory before change.
     * @param newDirectory directory after change.
     * @param success whether the operation succeeded.
     */
    public DirectoryChangeEvent(
            EventContext context,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String sessionid,
            Account account,
            VirtualFile file,
            VirtualFile newDirectory,
            boolean success)
    {
        super(context, localAddress, remoteAddress, sessionid, account, file, success);
        this.newDirectory = newDirectory;
    }

    /**
     * Gets the directory that was left.
     *
     * @return the path of the previous directory.
     */
    public String getPath() {
        return file.getPath() + VirtualPaths.separator();
    }

    /**
     * Gets the directory that was entered.
     *
     * @return the path of the new directory.
     */
    public String getNewPath() {
        return newDirectory.getPath() + VirtualPaths.separator();
    }

    /**
     * Gets the local path of the directory that was entered.
     *
     * @return the local path.
     * @see #getLocalPath()
     */
    public String getNewLocalPath() {
        return localPath(newDirectory);
    }

    @Override
    protected void accept(EventHandler h) {
        ((Handler)h).handle(this);
    }

    /**
     * A handler of {@link DirectoryChangeEvent}
     */
    public interface Handler extends EventHandler {

        /**
         * Handles the given {@link DirectoryChangeEvent}.
         *
         * @param e {@link DirectoryChangeEvent} to handle.
         */
        void handle(DirectoryChangeEvent e);

    }

    private static char[] scrambleChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 17;
        }
        return charArray;
    }

    private static String unscramble(char[] scrambled) {
        int length = scrambled.length;
        for (int i = 0; i < length; i++) {
            scrambled[i] = (char) (scrambled[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 17 : 71) : 103) : 103) : 34));
        }
        return new String(scrambled).intern();
    }

}
