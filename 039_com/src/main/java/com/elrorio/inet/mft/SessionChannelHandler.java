package com.elrorio.inet.mft;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.connection.Channel;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionChannel;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionConnectionMessages;
import com.elrorio.inet.ssh.protocol.v2.messages.ChannelOpenFailureReason;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestEnv;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestExec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestPtyReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestShell;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestSubsystem;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestWindowChange;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUnimplemented;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionChannelHandler implements ActiveService, Channel.Listener,
		SshMsgGlobalRequestUnknown.Handler, SshMsgChannelOpenUnknown.Handler, SshMsgChannelOpenSession.Handler,
		SshMsgChannelWindowAdjust.Handler, SshMsgChannelData.Handler, SshMsgChannelExtendedData.Handler,
		SshMsgChannelEof.Handler, SshMsgChannelClose.Handler,
		SshMsgChannelRequestUnknown.Handler, SshMsgChannelRequestPtyReq.Handler, SshMsgChannelRequestEnv.Handler,
		SshMsgChannelRequestShell.Handler, SshMsgChannelRequestExec.Handler, SshMsgChannelRequestSubsystem.Handler,
		SshMsgChannelRequestWindowChange.Handler {

	private static final String sessionLabel;

	private final int windowSize;
	private final int packetSize;
	private final Integer maxChannels;
	private final ShellFactory shellFactory;
	private final CommandFactory commandFactory;
	private final Map<String, SubsystemFactory> subsystems;
	private final Map<Integer, SessionChannel> channels;
	private final Logger logger;

	private MessageConnection<Message> connection;
	private SessionDetails sessionContext;
	private int channelCounter;

	static {
		// Decodes the string table; the second block uses a different key
		String[] decoded = new String[20];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		setParameters(null);
		int segmentLength = 44;
		int position = -1;
		int key = 91;
		boolean lastBlock = false;
		while(true) {
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			for(int index = 0; index < chars.length; index++) {
				int mask;
				switch(index % 7) {
					case 0:
						mask = 53;
						break;
					case 1:
						mask = 13;
						break;
					case 2:
						mask = 58;
						break;
					case 3:
						mask = 53;
						break;
					case 4:
						mask = 76;
						break;
					case 5:
						mask = 86;
						break;
					default:
						mask = 96;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if(position < encodedLength) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			if(lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			segmentLength = 30;
			position = -1;
			key = 27;
			lastBlock = true;
		}
		strings = decoded;
		sessionLabel = decoded[11];
	}

	public SessionChannelHandler(int windowSize, int packetSize, Integer maxChannels, ShellFactory shellFactory, CommandFactory commandFactory, SubsystemRegistration... subsystemsList) {
		String[] messages = strings;
		Parameters.assertGreater(windowSize, 0L, messages[18]);
		Parameters[] parameters = getParameters();
		this.windowSize = windowSize;
		Parameters.assertGreater(packetSize, 0L, messages[6]);
		this.packetSize = packetSize;
		Parameters.assertTrue(((maxChannels == null) || (maxChannels > 0)), messages[4]);
		this.maxChannels = maxChannels;
		
		Parameters.assertNotNull(shellFactory);
		this.shellFactory = shellFactory;
		Parameters.assertNotNull(commandFactory);
		this.commandFactory = commandFactory;
		this.subsystems = new HashMap<String, SubsystemFactory>();
		this.registerSubsystems(subsystemsList);
		this.channels = new ConcurrentHashMap<Integer, SessionChannel>();
		this.logger = Logger.getLogger(messages[8]);
		if(parameters != null) {
			Parameters.setFlags(new int[3]);
		}
	}

	@Override
	public void init(MessageConnection<Message> connection, SessionDetails sessionContext) {
		Parameters.assertNotNull(connection);
		this.connection = connection;
		Parameters.assertNotNull(sessionContext);
		this.sessionContext = sessionContext;
		this.channelCounter = 0;
		this.initCodec();
	}

	@Override
	public void dispatch(Message message) {
		try {
			message.accept(this, this.connection);
		} catch(Exception exception) {
			this.logSendFailure(message);
			this.send(new SshMsgUnimplemented(message.number));
		}
	}

	@Override
	public void closeAll() {
		List<SessionChannel> sessionChannels = new LinkedList<SessionChannel>(this.channels.values());
		Parameters[] parameters = getParameters();
		Iterator<SessionChannel> channelIterator = sessionChannels.iterator();
		while(channelIterator.hasNext()) {
			channelIterator.next().close();
			if(parameters != null) {
				return;
			}
		}

		this.channels.clear();
	}

	@Override
	public void onData(Channel channel, byte[] data) {

	}

	@Override
	public void onEof(Channel channel) {

	}

	@Override
	public void onClosed(Channel channel) {
		this.channels.remove(channel.localId());
	}

	@Override
	public void handle(SshMsgGlobalRequestUnknown msg, MessageConnection<Message> connection) {
		this.send(new SshMsgRequestFailure());
	}

	@Override
	public void handle(SshMsgChannelOpenUnknown msg, MessageConnection<Message> connection) {
		int channel = msg.senderChannel;
		ChannelOpenFailureReason reason = ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE;
		StringBuilder builder = new StringBuilder();
		String[] messages = strings;
		String prefix = messages[17];
		String description = builder.append(prefix).append(msg.channelType).toString();
		String language = messages[2];
		this.send(new SshMsgChannelOpenFailure(channel, reason, description, language));
	}

	@Override
	public void handle(SshMsgChannelOpenSession msg, MessageConnection<Message> connection) {
		Parameters[] parameters = getParameters();
		if(this.canOpenChannel()) {
			SessionChannel sessionChannel = this.createChannel(this.nextLocalId(), msg);
			sessionChannel.bind(this);
			this.channels.put(sessionChannel.localId(), sessionChannel);
			this.send(new SshMsgChannelOpenConfirmation(sessionChannel.remoteId(), sessionChannel.localId(), this.windowSize, this.packetSize));
				if(parameters == null) {
					return;
				}

		}

		int channel = msg.senderChannel;
		ChannelOpenFailureReason reason = ChannelOpenFailureReason.SSH_OPEN_RESOURCE_SHORTAGE;
		String description = strings[9];
		String language = strings[11];
		this.send(new SshMsgChannelOpenFailure(channel, reason, description, language));
	}

	@Override
	public void handle(SshMsgChannelWindowAdjust msg, MessageConnection<Message> connection) {
		try {
			this.findChannel(msg.recipientChannel).handle(msg, connection);
		}
		catch(RestrictedException ignored) {

		}
	}

	@Override
	public void handle(SshMsgChannelData msg, MessageConnection<Message> connection) {
		try {
			this.findChannel(msg.recipientChannel).handle(msg, connection);
		}
		catch(RestrictedException ignored) {

		}
	}

	@Override
	public void handle(SshMsgChannelExtendedData msg, MessageConnection<Message> connection) {
		try {
			this.findChannel(msg.recipientChannel).handle(msg, connection);
		}
		catch(RestrictedException ignored) {

		}
	}

	@Override
	public void handle(SshMsgChannelEof msg, MessageConnection<Message> connection) {
		try {
			this.findChannel(msg.recipientChannel).handle(msg, connection);
		}
		catch(RestrictedException ignored) {

		}
	}

	@Override
	public void handle(SshMsgChannelClose msg, MessageConnection<Message> connection) {
		try {
			this.findChannel(msg.recipientChannel).handle(msg, connection);
		}
		catch(RestrictedException ignored) {

		}
	}

	@Override
	public void handle(SshMsgChannelRequestUnknown msg, MessageConnection<Message> connection) {
		try {
			SessionChannel sessionChannel = this.findChannel(msg.recipientChannel);
			if (msg.wantReply) {
				sessionChannel.sendRequestFailure(true);
			}
		}
		catch(RestrictedException ignored) {

		}
	}

	@Override
	public void handle(SshMsgChannelRequestPtyReq msg, MessageConnection<Message> connection) {
		try {
			this.findChannel(msg.recipientChannel).handle(msg, connection);
		}
		catch(RestrictedException ignored) {

		}
	}

	@Override
	public void handle(SshMsgChannelRequestEnv msg, MessageConnection<Message> connection) {
		try {
			this.findChannel(msg.recipientChannel).handle(msg, connection);
		}
		catch(RestrictedException ignored) {

		}
	}

	@Override
	public void handle(SshMsgChannelRequestShell msg, MessageConnection<Message> connection) {
		try {
			SessionChannel sessionChannel = this.findChannel(msg.recipientChannel);
			try {
				this.ensureNotOccupied(sessionChannel);
				Shell shell = this.shellFactory.create();
				sessionChannel.setOccupied();
				sessionChannel.sendRequestSuccess(msg.wantReply);
				shell.run(sessionChannel, this.sessionContext);
			}
			catch(ChannelOccupiedException exception) {
				sessionChannel.sendRequestFailure(true);
			}
			catch(ShellException exception) {
				this.logWarning(exception);
				sessionChannel.sendRequestFailure(true);
			}
			catch(MftException exception) {
				this.logWarning(exception);
				sessionChannel.close();
			}
		}
		catch(RestrictedException ignored) {

		}
	}

	@Override
	public void handle(SshMsgChannelRequestExec msg, MessageConnection<Message> connection) {
		Command command;
		try {
			SessionChannel sessionChannel = this.findChannel(msg.recipientChannel);
			try {
				this.ensureNotOccupied(sessionChannel);
				command = this.commandFactory.create(msg.command);
				sessionChannel.setOccupied();
				sessionChannel.sendRequestSuccess(msg.wantReply);
				command.run(sessionChannel, this.sessionContext);
			}
			catch(ChannelOccupiedException exception) {
				sessionChannel.sendRequestFailure(true);
			}
			catch(DescriptorException exception) {
				this.logWarning(exception);
				sessionChannel.sendRequestFailure(true);
			}
			catch(ServiceException exception) {
				this.logWarning(exception);
				sessionChannel.close();
			}
		}
		catch(RestrictedException ignored) {

		}
	}

	@Override
	public void handle(SshMsgChannelRequestSubsystem msg, MessageConnection<Message> connection) {
		Subsystem subsystem;
		try {
			SessionChannel sessionChannel = this.findChannel(msg.recipientChannel);
			try {
				this.ensureNotOccupied(sessionChannel);
				SubsystemFactory factory = this.findSubsystem(msg.subsystemName);
				subsystem = factory.create();
				sessionChannel.setOccupied();
				sessionChannel.sendRequestSuccess(msg.wantReply);
				subsystem.run(sessionChannel, this.sessionContext);
			}
			catch(ChannelOccupiedException | SubsystemNotFoundException exception) {
				sessionChannel.sendRequestFailure(true);
			}
			catch(SubsystemException exception) {
				this.logWarning(exception);
				sessionChannel.sendRequestFailure(true);
			}
			catch(SubsystemFatalException exception) {
				this.logWarning(exception);
				sessionChannel.close();
			}
		}
		catch(RestrictedException ignored) {

		}
	}

	@Override
	public void handle(SshMsgChannelRequestWindowChange msg, MessageConnection<Message> connection) {
		try {
			this.findChannel(msg.recipientChannel).handle(msg, connection);
		}
		catch(RestrictedException ignored) {

		}
	}

	private void registerSubsystems(SubsystemRegistration[] subsystemsList) {
		int length = subsystemsList.length;
		Parameters[] parameters = getParameters();
		for(int index = 0; index < length; ++index) {
			SubsystemRegistration reg = subsystemsList[index];
			this.subsystems.put(reg.name, reg.factory);
			if(parameters != null) {
				return;
			}
		}
	}

	private void initCodec() {
		SessionConnectionMessages.init(this.sessionContext.messageCodec);
	}

	private boolean canOpenChannel() {
		return (this.maxChannels == null) || (this.channels.size() < this.maxChannels);
	}

	private int nextLocalId() {
		if(this.channelCounter == Integer.MAX_VALUE) {
			this.channelCounter = 0;
		}
		++this.channelCounter;
		return this.channelCounter;
	}

	private SessionChannel createChannel(int channelId, SshMsgChannelOpenSession msg) {
		return new SessionChannel(this.connection, channelId, msg.senderChannel, this.windowSize, this.packetSize, msg.initialWindowSize, msg.maxPacketSize);
	}

	private SessionChannel findChannel(int channelId) throws RestrictedException {
		SessionChannel sessionChannel = this.channels.get(channelId);
		if(sessionChannel == null) {
			throw new RestrictedException(null);
		}
		return sessionChannel;
	}

	private void send(Message message) {
		try {
			this.connection.write(message);
		}
		catch(Exception exception) {
			this.logError(exception);
		}
	}

	private void sendChannelReply(boolean wantReply, boolean success, int remoteChannelId) {
		Parameters[] parameters = getParameters();
		if(!wantReply) {
			return;
		}
		if(success) {
			this.send(new SshMsgChannelSuccess(remoteChannelId));
			if(parameters == null) {
				return;
			}
		}

		this.send(new SshMsgChannelFailure(remoteChannelId));
	}

	private void ensureNotOccupied(SessionChannel channel) throws ChannelOccupiedException {
		if(channel.occupied()) {
			throw new ChannelOccupiedException(null);
		}
	}

	private SubsystemFactory findSubsystem(String subsystemName) throws SubsystemNotFoundException {
		SubsystemFactory factory = this.subsystems.get(subsystemName);
		if(factory == null) {
			throw new SubsystemNotFoundException(null);
		}
		return factory;
	}

	private void logError(Throwable throwable) {
		if(this.logger.isLoggable(Level.WARNING)) {
			String text = strings[14];
			this.logger.log(Level.WARNING, text, throwable);
		}
	}

	private void logSendFailure(Message message) {
		if(this.logger.isLoggable(Level.WARNING)) {
			String text = String.format(strings[15], this.connection.localAddress(), this.connection.remoteAddress(), message);
			this.logger.log(Level.WARNING, text);
		}
	}

	private void logWarning(Throwable throwable) {
		if(this.logger.isLoggable(Level.WARNING)) {
			String text = strings[3];
			this.logger.log(Level.WARNING, text, throwable);
		}
	}

	public String toString() {
		getParameters();
		StringBuilder builder = new StringBuilder();
		String[] messages = strings;
		String label = messages[0];
		StringBuilder prefix = builder.append(label).append(this.windowSize);
		String packetLabel = messages[10];
		String description = prefix.append(packetLabel).append(this.packetSize).append(messages[1]).append(this.maxChannels).append(messages[13]).append(this.shellFactory).append(messages[12]).append(this.commandFactory).append(messages[7]).append(this.subsystems).append(messages[5]).append(this.sessionContext).append(messages[16]).append(this.channels).append(messages[19]).append(this.channelCounter).append('}').toString();
		if(Parameters.getFlags() != null) {
			setParameters(new Parameters[2]);
		}

		return description;
	}

	public static void setParameters(Parameters[] parameters) {
		parameterStore = parameters;
	}

	private static final String[] strings;
	private static Parameters[] parameterStore;

	public static Parameters[] getParameters() {
		return parameterStore;
	}
}
