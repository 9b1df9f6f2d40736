package com.elrorio.inet.protocol;

import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.task.AbstractTask;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The data channel session task. Processes messages from data channel.
 */
public class SessionTask extends AbstractTask {

	
	private final Session session;
	
	private final Logger logger;
	

	/**
	 * Creates a new instance of {@link SessionTask} for specified 
	 * <tt>session</tt>.
	 * 
	 * @param session 
	 */
	public SessionTask(Session session) {
		Assert.notNull(session);
		this.session = session;
		logger = Logger.getLogger("elrorio.inet.protocol");
	}

	
	/**
	 * Get current session.
	 * 
	 * @return session.
	 */
	public Session getSession() {
		return session;
	}

	
	/**
	 * Cancels the session task.
	 * First, the super-call is invoked, next, the session will be
	 * {@link Session#close() closed}.
	 */
	public void cancel() {
		// The lock and check make the session close only once, even with concurrent cancels.
		synchronized (canceled) {
			if (canceled.isTrue()) {
				return;
			}
			super.cancel();
			session.close();
		}
	}

	
	//starts the protocol; the task is canceled if starting fails
	protected void onStart() {
		// Listeners hear of the start even when the protocol then fails to start.
		new SessionStartedEvent(session).fire();
		try {
			new StartProtocolRequest(session).fire();
		} catch (HandleException e) {
			// With no handler marking the start done, the session is closed instead of processed.
			cancel();
		}
	}
	
	
	protected void execute() throws Exception {
		// Stops once the task is canceled or the session is closed elsewhere.
		while (workInProgress()) {
			getMessage().fire();
		}
	}

	
	protected void onDone() {
		super.onDone();
		// The session is closed on every normal finish.
		session.close();
	}

	
	protected void onError(Throwable error) {
		// Errors raised after cancel or close come from the shutdown itself and are not logged.
		if (workInProgress()) {
			logger.log(Level.SEVERE, "Processing error.", error);
		}
	}

	
	private boolean workInProgress() {
		return canceled.isFalse() && !session.isClosed();
	}

	
	protected Message getMessage() throws HandleException {
		// Blocks until a handler supplies the next message.
		return new ReceiveMessageRequest(session).fire().getMessage();
	}


}
