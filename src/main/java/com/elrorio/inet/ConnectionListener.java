package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.AsyncMessageConnection;

public interface ConnectionListener {

    void onConnect(AsyncMessageConnection<Message2> connection);

    void onDisconnect(AsyncMessageConnection<Message2> connection);

    void onLogin(AsyncMessageConnection<Message2> connection, Account account);

    void onAuthenticate(AsyncMessageConnection<Message2> connection, String account, String password);

    void onFileOpen(AsyncMessageConnection<Message2> connection, VirtualFile file, Account account);

    void onFileClose(AsyncMessageConnection<Message2> connection, VirtualFile file, Account account);

    void onFileModified(AsyncMessageConnection<Message2> connection, VirtualFile file, boolean write, Account account);

    void onFileRenamed(AsyncMessageConnection<Message2> connection, VirtualFile file, VirtualFile destination, Account account);

    void onFileDelete(AsyncMessageConnection<Message2> connection, VirtualFile file, Account account);

    void onFileRead(AsyncMessageConnection<Message2> connection, VirtualFile file, long offset, Account account);

    void onFileWrite(AsyncMessageConnection<Message2> connection, VirtualFile file, long offset, Account account);

    void onDirectoryOpen(AsyncMessageConnection<Message2> connection, VirtualFile file, Account account);

    void onDataSent(AsyncMessageConnection<Message2> connection, VirtualFile file, long totalBytesTransferred, Account account);

    void onDataReceived(AsyncMessageConnection<Message2> connection, VirtualFile file, long totalBytesTransferred, Account account);
}
