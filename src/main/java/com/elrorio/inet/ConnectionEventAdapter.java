/*
 * Gives every ConnectionListener callback an empty body, so a subclass overrides only the
 * notifications it needs: connect, disconnect, login, authentication, and file, directory and
 * data-transfer events. Each callback receives the connection, and most also receive the file and
 * the account involved.
 */
package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.AsyncMessageConnection;

public class ConnectionEventAdapter implements ConnectionListener {

    public void onConnect(AsyncMessageConnection<Message2> connection) {
    }

    public void onDisconnect(AsyncMessageConnection<Message2> connection) {
    }

    public void onLogin(AsyncMessageConnection<Message2> connection, Account account) {
    }

    public void onAuthenticate(AsyncMessageConnection<Message2> connection, String username, String password) {
    }

    public void onFileOpen(AsyncMessageConnection<Message2> connection, VirtualFile file, Account account) {
    }

    public void onFileClose(AsyncMessageConnection<Message2> connection, VirtualFile file, Account account) {
    }

    public void onFileModified(AsyncMessageConnection<Message2> connection, VirtualFile file, boolean binary, Account account) {
    }

    public void onFileRenamed(AsyncMessageConnection<Message2> connection, VirtualFile oldFile, VirtualFile newFile, Account account) {
    }

    public void onFileDelete(AsyncMessageConnection<Message2> connection, VirtualFile file, Account account) {
    }

    public void onFileRead(AsyncMessageConnection<Message2> connection, VirtualFile file, long bytes, Account account) {
    }

    public void onFileWrite(AsyncMessageConnection<Message2> connection, VirtualFile file, long bytes, Account account) {
    }

    public void onDirectoryOpen(AsyncMessageConnection<Message2> connection, VirtualFile directory, Account account) {
    }

    /**
     * The byte counts in onDataSent, onDataReceived, onFileRead and onFileWrite are ignored here;
     * a subclass can override these methods to track transfer volume.
     */
    public void onDataSent(AsyncMessageConnection<Message2> connection, VirtualFile file, long bytes, Account account) {
    }

    public void onDataReceived(AsyncMessageConnection<Message2> connection, VirtualFile file, long bytes, Account account) {
    }
}
