/*
 * Moves bytes between the data connection and a local stream on its own daemon thread, using a
 * TransferStrategy, and reports the outcome to a TransferListener. While a transfer runs, the
 * command channel timeout is set to infinite. The old value is saved in a session option and put
 * back in onDone. Closing the session cancels the transfer, which closes the connection and both
 * streams.
 */
package com.elrorio.inet.ftp.server.common;

import com.elrorio.inet.ftp.common.TransferListener;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionClosedEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.task.AbstractTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataTransfer extends AbstractTask implements SessionClosedEvent.Handler {

	/**
	 * Session option holding the command channel timeout saved before a transfer, as a Long.
	 */
	private static final String COMMAND_CHANNEL_TIMEOUT_KEY = "command_channel_timeout";
	
	private final Session session;
	
	private final Connection connection;
	
	private final TransferStrategy strategy;
	
	/**
	 * At most one of in and out is set; execute picks the direction from whichever is non-null.
	 */
	private InputStream in;

	private OutputStream out;

	private TransferListener listener;
	
	private final Logger logger;

	public DataTransfer(final Session session, final Connection connection, final TransferStrategy strategy) {
		Assert.notNull(session);
		this.session = session;
		
		Assert.notNull(connection);
		this.connection = connection;
		
		Assert.notNull(strategy);
		this.strategy = strategy;
		
		this.session.bind(SessionClosedEvent.class, this);
		
		this.logger = Logger.getLogger("elrorio.inet.ftp.server");
	}

	/**
	 * The strategy reads from the data connection's input and writes into out. Clearing in makes
	 * execute choose this direction.
	 */
	public void startDownload(final OutputStream out, final TransferListener listener) {
		this.in = null;
		
		Assert.notNull(out);
		this.out = out;
		
		Assert.notNull(listener);
		this.listener = listener;
		
		setInfiniteCommandChannelTimeout();
		
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * The strategy reads from in and writes to the data connection's output.
	 */
	public void startUpload(final InputStream in, final TransferListener listener) {
		Assert.notNull(in);
		this.in = in;
		
		this.out = null;
		
		Assert.notNull(listener);
		this.listener = listener;
		
		setInfiniteCommandChannelTimeout();
		
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	public boolean isProtected() {
		return connection instanceof SSLSocketConnection;
	}

	public boolean shouldCloseConnection() {
		return strategy.shouldCloseConnection();
	}

	public boolean isClosed() {
		return connection.isClosed();
	}

	public boolean isCanceled() {
		return canceled.isTrue();
	}

	/**
	 * Closing the connection and streams unblocks a thread stuck in the strategy's read or write.
	 */
	public void cancel() {
		super.cancel();
		
		connection.close();
		
		IOTools.close(in);
		IOTools.close(out);
		
		session.unbind(SessionClosedEvent.class, this);
	}

	public void handle(final SessionClosedEvent event) {
		if ( session != event.getSession() ) {
			return;
		}
		
		cancel();
	}

	protected void execute() throws Exception {
		if ( in != null ) {
			strategy.upload(in, connection.getOutputStream(), listener);
		} else if ( out != null ) {
			strategy.download(connection.getInputStream(), out, listener);
		}
	}
	
	/**
	 * Reports zero transferred bytes together with the error.
	 */
	protected void onError(final Throwable e) {
		listener.transferCompleted(strategy, 0L, e);
	}
	
	/**
	 * The timeout is restored before any close. The connection is closed only when the strategy
	 * says so. A connection kept open stays bound to the session's close event.
	 */
	protected void onDone() {
		super.onDone();

		restoreCommandChannelTimeout();
		
		if ( strategy.shouldCloseConnection() ) {
			connection.close();
			session.unbind(SessionClosedEvent.class, this);
		}

		IOTools.close(in);
		IOTools.close(out);
	}

	/**
	 * A timeout of 0 means infinite and needs no change. Otherwise, for example, 300000 is saved
	 * in the session and the channel is set to 0. Errors are logged only while the session is
	 * still open.
	 */
	private void setInfiniteCommandChannelTimeout() {
		try {
			Connection cc = session.getConnection();
			long timeout = cc.getTimeout();
			if ( timeout == 0 ) {
				return; // already infinite
			}
			
			session.setOption(COMMAND_CHANNEL_TIMEOUT_KEY, new Long(timeout));
			session.getConnection().setTimeout(0);
		} catch (Throwable e) {
			if ( !session.isClosed() ) {
				logger.log(Level.WARNING, "Error setting connection timeout.", e);
			}
		}
	}

	/**
	 * The saved value is removed in every case. It is reapplied only when it is positive, so a
	 * transfer that found an infinite timeout leaves the timeout infinite.
	 */
	private void restoreCommandChannelTimeout() {
		try {
			Long timeout = (Long) session.getOption(COMMAND_CHANNEL_TIMEOUT_KEY);
			session.removeOption(COMMAND_CHANNEL_TIMEOUT_KEY);
			if ( timeout != null && timeout.longValue() > 0 ) {
				session.getConnection().setTimeout(timeout.longValue());
			}
		} catch (Throwable e) {
			if ( !session.isClosed() ) {
				logger.log(Level.WARNING, "Error setting connection timeout.", e);
			}
		}
	}

}
