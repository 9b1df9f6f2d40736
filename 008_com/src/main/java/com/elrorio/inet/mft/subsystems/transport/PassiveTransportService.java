package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.CloseEvent;
import com.elrorio.inet.ServerConnectionTask;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.ftp.tls.CommandHandler;
import com.elrorio.inet.mft.subsystems.PasswordChangeHandler;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.task.MultiThreadedExecutor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PassiveTransportService extends AbstractService<EventContext> {

	private final String host;
	private final int port;
	private final ServiceRequestBinder sessionRegistry;
	private final AuthenticationHandler authHandler;
	private final UserEventBridge transferHandler;
	private final EventRelay commandHandler;
	private final PasswordChangeHandler queueHandler;
	private final CommandHandler ftpSettings;
	private final EventContext eventBus;
	private final Logger logger;
	private ConnectionTask connectionTask;
	private static final String[] messages = { 
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")) 
	};

	public PassiveTransportService(String host, int port, ServiceRequestBinder sessionRegistry,
			AuthenticationHandler authHandler,
			UserEventBridge transferHandler,
			EventRelay commandHandler,
			PasswordChangeHandler queueHandler,
			CommandHandler ftpSettings, EventContext eventBus) {
		Assert.notNull(host);
		this.host = host;
		Assert.isValidPort(port);
		this.port = port;
		Assert.notNull(sessionRegistry);
		this.sessionRegistry = sessionRegistry;
		Assert.notNull(authHandler);
		this.authHandler = authHandler;
		Assert.notNull(transferHandler);
		this.transferHandler = transferHandler;
		Assert.notNull(commandHandler);
		this.commandHandler = commandHandler;
		Assert.notNull(queueHandler);
		this.queueHandler = queueHandler;
		Assert.notNull(ftpSettings);
		this.ftpSettings = ftpSettings;
		Assert.notNull(eventBus);
		this.eventBus = eventBus;
		logger = Logger.getLogger(messages[5]);
		logCreated();
	}

	@Override
	public String toString() {
		return messages[8] + host + '\''
				+ messages[11] + port + messages[10] + ftpSettings
				+ messages[9] + eventBus + messages[7] + connectionTask
				+ '}';
	}

	@Override
	protected void actualStart() throws Exception {
        int challengeBefore = FtpServiceFactory.counter;
		try {
			PassiveSocketConnector connector = new PassiveSocketConnector(host, port, null, null);
			connectionTask = new ServerConnectionTask(connector, messages[4],
					eventBus, new MultiThreadedExecutor(true));
			bindEvents();
			Thread thread = new Thread(connectionTask);
			thread.setDaemon(true);
			thread.start();
			new ServiceStartEvent(context, messages[3],
					connectionTask.getConnector().getAddress(), port, true)
					.fire();
			logStarted();
		} catch (Exception e) {
			new ServiceStartEvent(context, messages[3], host, port, false)
					.fire();
			throw e;
		}
        if (AbstractEvent.a != 0) {
            FtpServiceFactory.counter = challengeBefore + 1;
        }
	}

	@Override
	protected void actualStop() {
		try {
			String address = connectionTask.getConnector().getAddress();
			connectionTask.cancel();
			connectionTask = null;
			new CloseEvent(eventBus).fire();
			new ServiceStopEvent(context, messages[3], address, port).fire();
			unbindEvents();
			logStopped();
		} catch (Exception e) {
			logError(e);
		}
	}

	@Override
	protected void actualDispose() {
		logDisposed();
	}

	private void bindEvents() {
		eventBus.bind(SourceEvent.class, sessionRegistry);
		eventBus.bind(SourceEvent.class, transferHandler);
		eventBus.bind(SourceEvent.class, commandHandler);
		eventBus.bind(SourceEvent.class, authHandler);
		eventBus.bind(SourceEvent.class, queueHandler);
	}

	private void unbindEvents() {
		eventBus.unbind(SourceEvent.class, sessionRegistry);
		eventBus.unbind(SourceEvent.class, transferHandler);
		eventBus.unbind(SourceEvent.class, commandHandler);
		eventBus.unbind(SourceEvent.class, authHandler);
		eventBus.unbind(SourceEvent.class, queueHandler);
	}

	private void logCreated() {
		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, messages[1]);
	}

	private void logStarted() {
		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, String.format(messages[2], context.getName()));
		if (logger.isLoggable(Level.CONFIG))
			logger.log(Level.CONFIG, toString());
	}

	private void logStopped() {
		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, String.format(messages[6], context.getName()));
	}

	private void logDisposed() {
		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, messages[12]);
	}

	private void logError(Exception e) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, messages[0], e);
	}


    private static char[] decodeChars(String data){
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '(';
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a rotating five-character key
    private static String decodeString(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= i % 5 == 0 ? 's' : (i % 5 == 1 ? 'R' : (i % 5 == 2 ? 'L' : (i % 5 == 3 ? 'F' : '('))); 
        }
        return new String(chars).intern();
    }

}
