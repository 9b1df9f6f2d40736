package com.elrorio.inet.ftp.server;

import com.elrorio.inet.ftp.common.commands.UserCommand;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.util.connection.SSLSocketConnection;

/**
 * FTP/SSL secure servers.
 */
public class ForcedSslService extends ExplicitSslService {
	/**
	 * Creates Forced SSL service.
	 * @param importer provider for SSL information.
	 */
	public ForcedSslService(Importer importer) {
		super(importer);
	}

	/**
	 * Handles USER commands. Provides only secure connections.
	 * @param c command to handle.
	 */
	public void handle(UserCommand c) {
		Session session = c.getSession();
		// Any earlier login is cleared first. A username is stored only on an SSL connection; a
		// plain connection gets 530.
		logout(session);
		if (session.getConnection() instanceof SSLSocketConnection) {
			session.setOption("username", c.getUsername());
			sendReply(session, 331);
		} else {
			sendReply(session, 530);
		}
		c.setHandled();
	}
}
