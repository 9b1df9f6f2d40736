package com.elrorio.inet.mft.transport;

import com.elrorio.inet.PassiveConnectionTask;
import com.elrorio.inet.EventContextStopper;
import com.elrorio.inet.ftp2.FtpCommandHandler;
import com.elrorio.inet.mft.common.AbstractDomain;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStartedHandler;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.DomainStoppedHandler;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.MultiThreadedExecutor;

import java.util.logging.Level;

public class PassiveTransportService extends AbstractDomain
	implements DomainStartedHandler, DomainStoppedHandler {

	private final EventContext eventContext;
	private final String bindAddress;
	private final int port;
	private final String externalAddress;
	private final FtpCommandHandler connectionFactory;
	private ConnectionTask connectionTask;
	public static boolean eventToggle;

	public PassiveTransportService(Domain parent, PassiveTransportConfig config) {
		super(parent);
		boolean toggle = eventToggle;
		this.eventContext = new CommonEventContext();
		bindAddress = config.getBindAddress();
		Assert.notNull(bindAddress);
		port = config.getPort();
		Assert.inRangeInclusive(port, 1L, 65535L, strings[3]);
		externalAddress = config.getExternalAddress();
		connectionFactory = config.createConnectionFactory(eventContext);
		Assert.notNull(connectionFactory);
		logger.log(Level.INFO, strings[4] + domainContext);
		bindEvents();
		if (toggle) {
			AbstractEvent.flag = !AbstractEvent.flag;
		}
	}

	@Override
	public boolean isStarted() {
		return false;
	}

	@Override
	public void dispose() {
	}

	public void writeConfig(ConfigWriter writer) {
		boolean toggle = eventToggle;
		writer.setBindAddress(bindAddress);
		writer.setPort(port);
		writer.setExternalAddress(externalAddress);
		writer.setConnectionFactory(connectionFactory);
		if (AbstractEvent.flag) {
			eventToggle = !toggle;
		}
	}

	public synchronized void handle(DomainStartedEvent event) {
		if (connectionTask != null) {
			return;
		}
		try {
			PassiveSocketConnector connector = new PassiveSocketConnector(
				bindAddress, port, null, null
			);
			connectionTask = new PassiveConnectionTask(
				connector, eventContext, new MultiThreadedExecutor(true)
			);
			Thread t = new Thread(connectionTask);
			t.setDaemon(true);
			t.start();
			new ServiceStartEvent(domainContext, this.toString(), connectionTask.getConnector().getAddress(), port, true).fire();
		} catch (Throwable e) {
			logger.log(Level.WARNING, strings[1], e);
			new ServiceStartEvent(domainContext, this.toString(), bindAddress, port, false).fire();
		}
	}

	public synchronized void handle(DomainStoppedEvent event) {
		if (connectionTask == null) {
			return;
		}
		try {
			String address = connectionTask.getConnector().getAddress();
			connectionTask.cancel();
			connectionTask = null;
			new EventContextStopper(eventContext).stop();
			new ServiceStopEvent(domainContext, this.toString(), address, port).fire();
		} catch (Throwable e) {
			logger.log(Level.WARNING, strings[0], e);
		}
	}

	@Override
	public String toString() {
		return strings[2] + bindAddress + "" + port;
	}

	@Override
	protected synchronized void bindEvents() {
		super.bindEvents();
		domainContext.bind(DomainStartedEvent.class, this);
		domainContext.bind(DomainStoppedEvent.class, this);
	}

	@Override
	protected synchronized void unbindEvents() {
		domainContext.unbind(DomainStartedEvent.class, this);
		domainContext.unbind(DomainStoppedEvent.class, this);
		super.unbindEvents();
	}

	// Single-character input gets an extra XOR before decoding.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4a;
		}
		return chars;
	}

	// XOR-decodes the characters with a five-value repeating key.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 103;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 74;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] strings = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
}
