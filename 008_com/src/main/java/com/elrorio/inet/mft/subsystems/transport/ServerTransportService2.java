package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.CloseEvent;
import com.elrorio.inet.ServerConnectionTask;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.mft.subsystems.PasswordChangeHandler;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.ssh.impl.ServerProtocolService;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.task.MultiThreadedExecutor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerTransportService2 extends AbstractService<EventContext> {

	private final String host;
	private final int port;
	private final Integer minPort;
	private final Integer maxPort;
	private final ServiceRequestBinder sessionRegistry;
	private final AuthenticationHandler authHandler;
	private final UserEventBridge transferHandler;
	private final EventRelay commandHandler;
	private final VersionEventBridge queueHandler;
	private final PasswordChangeHandler ftpSettings;
	private final ServerProtocolService protocolService;
	private final EventContext eventBus;
	private final com.elrorio.inet.sftp.impl.ServerProtocolService sftpProtocolService;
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
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")),
		decodeString(decodeChars("")) 
	};

	public ServerTransportService2(String host, int port, Integer minPort,
			Integer maxPort, ServiceRequestBinder sessionRegistry,
			AuthenticationHandler authHandler,
			UserEventBridge transferHandler,
			EventRelay commandHandler,
			VersionEventBridge queueHandler,
			PasswordChangeHandler ftpSettings, ServerProtocolService protocolService,
			com.elrorio.inet.sftp.impl.ServerProtocolService sftpProtocolService, EventContext eventBus) {
        boolean handlerBefore = SftpSubsystem.breakAfterFirst;
		Assert.notNull(host);
		this.host = host;
		Assert.isValidPort(port);
		this.port = port;
		this.minPort = minPort;
		this.maxPort = maxPort;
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
		Assert.notNull(protocolService);
		this.protocolService = protocolService;
		Assert.notNull(sftpProtocolService);
		this.sftpProtocolService = sftpProtocolService;
		Assert.notNull(eventBus);
		this.eventBus = eventBus;
		logger = Logger.getLogger(messages[3]);
		logCreated();
        if (AbstractEvent.a != 0) {
            SftpSubsystem.breakAfterFirst = !handlerBefore;
        }
	}

	@Override
	public String toString() {
		return messages[11] + host + '\'' 
				+ messages[12] + port 
				+ messages[14] + minPort 
				+ messages[10] + maxPort 
				+ messages[8] + eventBus
				+ messages[9] + protocolService 
				+ messages[13] + connectionTask 
				+ '}';
	}

	@Override
	protected void actualStart() throws Exception {
		try {
			PassiveSocketConnector connector = new PassiveSocketConnector(host, port, minPort, maxPort);
			connectionTask = new ServerConnectionTask(connector, messages[5],
					eventBus, new MultiThreadedExecutor(true));
			bindEvents();
			Thread thread = new Thread(connectionTask);
			thread.setDaemon(true);
			thread.start();
			new ServiceStartEvent(context, messages[4],
					connectionTask.getConnector().getAddress(), port, true)
					.fire();
			logStarted();
		} catch (Exception e) {
			new ServiceStartEvent(context, messages[4], host, port, false)
					.fire();
			throw e;
		}
	}

	@Override
	protected void actualStop() {
		try {
			String address = connectionTask.getConnector().getAddress();
			connectionTask.cancel();
			connectionTask = null;
			new CloseEvent(eventBus).fire();
			new ServiceStopEvent(context, messages[4], address, port).fire();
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
		sftpProtocolService.bind(SourceEvent.class, commandHandler);
		eventBus.bind(SourceEvent.class, queueHandler);
		eventBus.bind(SourceEvent.class, authHandler);
		eventBus.bind(SourceEvent.class, protocolService);
		eventBus.bind(SourceEvent.class, ftpSettings);
	}

	private void unbindEvents() {
		eventBus.unbind(SourceEvent.class, sessionRegistry);
		eventBus.unbind(SourceEvent.class, transferHandler);
		eventBus.unbind(SourceEvent.class, commandHandler);
		sftpProtocolService.unbind(SourceEvent.class, commandHandler);
		eventBus.unbind(SourceEvent.class, queueHandler);
		eventBus.unbind(SourceEvent.class, authHandler);
		eventBus.unbind(SourceEvent.class, protocolService);
		eventBus.unbind(SourceEvent.class, ftpSettings);
	}

	private void logCreated() {
		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, messages[2]);
	}

	private void logStarted() {
		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, String.format(messages[0], context.getName()));
		if (logger.isLoggable(Level.CONFIG))
			logger.log(Level.CONFIG, toString());
	}

	private void logStopped() {
		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, String.format(messages[1], context.getName()));
	}

	private void logDisposed() {
		if (logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, messages[7]);
	}

	private void logError(Exception e) {
		if (logger.isLoggable(Level.WARNING))
			logger.log(Level.WARNING, messages[6], e);
	}


    private static char[] decodeChars(String data){
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '=';
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a rotating five-character key
    private static String decodeString(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= i % 5 == 0 ? 'I' : (i % 5 == 1 ? '\002' : (i % 5 == 2 ? '\'' : (i % 5 == 3 ? '\177' : '='))); 
        }
        return new String(chars).intern();
    }

}
