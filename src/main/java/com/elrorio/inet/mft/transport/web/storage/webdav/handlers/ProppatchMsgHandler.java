/*
 * Registers itself for PROPPATCH messages on each new session and answers every such message with
 * 501 Not Implemented, then marks it handled; no property is ever changed.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;

import javax.servlet.http.HttpServletResponse;

public class ProppatchMsgHandler extends AbstractMessageHandler implements
		ProppatchMsg.Handler {

	public void handle(SessionCreatedEvent event) {
		Session session = event.getSession();
		// The option and the binding use the same class, loaded on first use and then reused.
		session.setOption("PROPPATCH",
				proppatchMsgClass == null
						? (proppatchMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg"))
						: proppatchMsgClass);
		session.bind(proppatchMsgClass == null
				? (proppatchMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg"))
				: proppatchMsgClass, this);
	}

	public void handle(ProppatchMsg msg) {
		sendError(msg.getResponse(), HttpServletResponse.SC_NOT_IMPLEMENTED);
		msg.setHandled();
	}

	/**
	 * Message class cached across sessions; classForName wraps a ClassNotFoundException in
	 * NoClassDefFoundError.
	 */
	static Class proppatchMsgClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
