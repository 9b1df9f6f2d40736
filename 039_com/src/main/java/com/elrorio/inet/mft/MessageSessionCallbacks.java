package com.elrorio.inet.mft;

import com.elrorio.inet.ErrorMessage2;
import com.elrorio.inet.Message2;
import com.elrorio.inet.SessionMessage;
import com.elrorio.util.net.connection.MessageConnection;

public interface MessageSessionCallbacks {
	void onOpen(FileTransferSession session, MessageConnection<Message2> connection);
	void onLogin(FileTransferSession session, MessageConnection<Message2> connection);
	void onLoginResponse(FileTransferSession session, MessageConnection<Message2> connection, ErrorMessage2 message);
	void onLogout(FileTransferSession session, MessageConnection<Message2> connection);
	void onStatus(FileTransferSession session, MessageConnection<Message2> connection, SessionMessage status);
}
