package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionBinder;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.MessageLoopTask;
import com.elrorio.inet.ssh.impl.SshSessionParameters;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestExec;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestSubsystem;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.task.MultiThreadedExecutor;
import com.elrorio.util.task.TaskExecutor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>SessionChannelService</code> provides <i>session</i> context service to SSH
 * <code>connections</code>.
 */
public class SessionChannelService implements ConnectionBinder,
		SshMsgChannelOpenSession.Handler,
		SshMsgChannelRequestSubsystem.Handler,
		SshMsgChannelRequestExec.Handler {
	/**
	 * Default outgoing window size: <code>32368</code> bytes.
	 */
	public static final int DEFAULT_WINDOW_SIZE = 32368;
	/**
	 * Default outgoing packet size: <code>32368</code> bytes.
	 */
	public static final int DEFAULT_PACKET_SIZE = 32368;

	private static final String EXEC_STARTED_KEY = unscramble(scrambleChars(""));

	private static final String SESSION_CHANNEL_TYPE = unscramble(scrambleChars(""));

	private final long windowSize;
	private final long packetSize;

	private final Map subsystems;
	private CommandLineExecutor commandLineExecutor;
	private final TaskExecutor taskExecutor;

	private static final String[] strings;
	static {
		int i = 0;
		String[] ss = new String[3 + 6];
		strings = ss;
		ss[i++] = unscramble(scrambleChars(""));
		ss[i++] = unscramble(scrambleChars(""));
		ss[i++] = unscramble(scrambleChars(""));
		ss[i++] = unscramble(scrambleChars(""));
		ss[i++] = unscramble(scrambleChars(""));
		ss[i++] = unscramble(scrambleChars(""));
		ss[i++] = unscramble(scrambleChars(""));
		ss[i++] = unscramble(scrambleChars(""));
		ss[i++] = unscramble(scrambleChars(""));
	}
	/**
	 * Create <code>SessionChannelService</code> with default outgoing window
	 * and packet sizes.
	 * 
	 * @see #DEFAULT_WINDOW_SIZE
	 * @see #DEFAULT_PACKET_SIZE
	 */
	public SessionChannelService() {
		this(DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE);
	}

	/**
	 * Creates <code>SessionChannelService</code> with user defined outgoing
	 * <code>window</code> and <code>packet</code> sizes.
	 * 
	 * @param window
	 *            outgoing window size
	 * @param packet
	 *            outgoing packet size
	 */
	public SessionChannelService(long window, long packet) {
		Assert.greater(window, 0L, strings[6]
				);
		windowSize = window;
		Assert.greater(packet, 0L, strings[5]
				);
		packetSize = packet;

		subsystems = new HashMap();
		commandLineExecutor = new CommandLineExecutor.NullExecutor();
		taskExecutor = new MultiThreadedExecutor(true);
	}

	/**
	 * Binds <code>subsystem</code> context to a <code>binder</code>.
	 * 
	 * @param subsystem
	 *            context
	 * @param binder
	 *            subsystem binder
	 * @see com.elrorio.inet.ConnectionBinder#bind(ConnectionContext)
	 */
	public void bindSubsystem(String subsystem, ConnectionBinder binder) {
		Assert.notNull(subsystem);
		Assert.notNull(binder);

		subsystems.put(subsystem, binder);
	}

	/**
	 * Unbinds <code>subsystem</code>.
	 * 
	 * @param subsystem
	 *            context
	 */
	public void unbindSubsystem(String subsystem) {
		subsystems.remove(subsystem);
	}

	/**
	 * Returns binder if any, bound to the requested <code>subsystem</code>.
	 * 
	 * @param subsystem
	 *            context
	 * @return binder or <code>null</code>
	 */
	public ConnectionBinder getSubsystem(String subsystem) {
		return (ConnectionBinder) subsystems.get(subsystem);
	}

	/**
	 * Returns list of bound subsystems.
	 * 
	 * @return array of subsystem names
	 */
	public String[] getSubsystems() {
		Collection source = subsystems.keySet();
		return (String[]) source.toArray(new String[source.size()]);
	}

	/**
	 * Returns command line executor.
	 * 
	 * @return command line executor
	 */
	public CommandLineExecutor getCommandLineExecutor() {
		return commandLineExecutor;
	}

	/**
	 * Installs command line executor that will handle session <i>exec</i>
	 * requests.
	 * 
	 * @param commandLineExecutor
	 *            executor
	 * @see CommandLineExecutor
	 */
	public void setCommandLineExecutor(CommandLineExecutor commandLineExecutor) {
		Assert.notNull(commandLineExecutor);
		this.commandLineExecutor = commandLineExecutor;
	}

	/**
	 * Binds message handlers to <code>context</code>.
	 * 
	 * @param context
	 *            to bind message handlers
	 * @return always <code>true</code>
	 */
	public boolean bind(ConnectionContext context) {
		bindChannelHandlers(context);
		return true;
	}

	public void handle(SshMsgChannelOpenSession event) {
		ConnectionContext context = event.getContext();

		long no = new GetChannelIdRequest(context).fire().getId();
		Channel channel = new Channel(context, no, event.getSenderChannel(),
				windowSize, event.getInitialWindowSize(), packetSize, event
						.getMaxPacketSize(), false);
		channel.setOption(strings[1]
				, SESSION_CHANNEL_TYPE);

		try {
			new AddChannelRequest(context, channel).fire();

			new SshMsgChannelOpenConfirmation(context, channel.getRemoteNo(),
					channel.getLocalNo(), channel.getIncomingWindowSize(),
					channel.getIncomingPacketSize(),
					new byte[0]).send();
		} catch (HandleException ex) {
			// 4: resource shortage reason code
			new SshMsgChannelOpenFailure(context, event.getSenderChannel(),
					4L,
					strings[8],
					strings[7]
					).send();

			channel.destroy();
		} finally {
			event.setHandled();
		}
	}

	public void handle(SshMsgChannelRequestSubsystem event) {
		ConnectionContext context = event.getContext();

		Channel channel = null;
		try {
			channel = findChannel(context, event);
			verifySessionChannel(channel);
			verifyExecNotStarted(channel);

			startSubsystem(event.getSubsystemString(), context, channel);

			replySuccess(context, channel, event);
		} catch (Exception ex) {
			replyFailure(context, channel, event);
		} finally {
			event.setHandled();
		}
	}

	public void handle(SshMsgChannelRequestExec event) {
		ConnectionContext context = event.getContext();

		Channel channel = null;
		try {
			channel = findChannel(context, event);
			verifySessionChannel(channel);
			verifyExecNotStarted(channel);

			executeCommand(event.commandLine, context, channel);

			replySuccess(context, channel, event);
		} catch (Exception ex) {
			replyFailure(context, channel, event);
		} finally {
			event.setHandled();
		}
	}

	private Channel findChannel(ConnectionContext context,
			SshMsgChannelRequest event) {
		GetChannelRequest request = new GetChannelRequest(context, event
				.getRecipientChannel());
		return request.fire().getChannel();
	}

	private void verifySessionChannel(Channel channel) throws Exception {
		if (!SESSION_CHANNEL_TYPE.equals(channel.getOption(strings[1]
				))) {
			throw new Exception(strings[2]
					);
		}
	}

	private void verifyExecNotStarted(Channel channel) throws Exception {
		if (channel.getOption(EXEC_STARTED_KEY) != null) {
			throw new Exception(strings[4]
					);
		}
	}

	private void replySuccess(ConnectionContext context, Channel channel,
			SshMsgChannelRequest event) {
		if (event.isWantReply()) {
			new SshMsgChannelSuccess(context, channel.getRemoteNo()).send();
		}
	}

	private void replyFailure(ConnectionContext context, Channel channel,
			SshMsgChannelRequest event) {
		if (!event.isWantReply()) {
			return;
		}

		if (channel != null) {
			new SshMsgChannelFailure(context, channel.getRemoteNo()).send();
		} else {
			new SshMsgUnimplemented(context, event.getId()).send();
		}
	}

	private void bindChannelHandlers(ConnectionContext context) {
		context.bind(SshMsgChannelOpenSession.class, this);
		context.bind(SshMsgChannelRequestSubsystem.class, this);
		context.bind(SshMsgChannelRequestExec.class, this);
	}

	private void startSubsystem(String subsystem, ConnectionContext context,
			Channel channel) throws Exception {
		ConnectionBinder binder = (ConnectionBinder) subsystems.get(subsystem);
		ConnectionContext session = new ConnectionContext(context
				.getEnclosedContext(), channel, true);
		attachSubsystem(binder, session);
		copySessionParameters(context, session);
		channel.setOption(EXEC_STARTED_KEY, Boolean.TRUE);
		taskExecutor.addTask(new MessageLoopTask(session,
				strings[3]
						));
	}

	private void executeCommand(String commandLine, ConnectionContext context,
			Channel channel) throws Exception {
		channel.setOption(EXEC_STARTED_KEY, Boolean.TRUE);
		commandLineExecutor.execute(commandLine, context, channel);
	}

	private void attachSubsystem(ConnectionBinder binder,
			ConnectionContext session) throws Exception {
		if (!binder.bind(session)) {
			throw new Exception(strings[0]
					);
		}
	}

	private boolean copySessionParameters(ConnectionContext context1,
			ConnectionContext context2) {
		SshSessionParameters.setAccount(SshSessionParameters
				.getAccount(context1), context2);
		SshSessionParameters.setGroups(SshSessionParameters.getGroups(context1),
				context2);
		SshSessionParameters.setVFS(SshSessionParameters.getVFS(context1),
				context2);
		return true;
	}
	private static char[] scrambleChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 'B');
		}

		return chars;
	}

	private static String unscramble(char[] chars) {
		char[] chars2 = chars;

		for (int i = 0, n = chars2.length; i < n; i++) {
			chars2[i] = (char) (chars2[i] ^ (i % 5 == 0 ? '5'
					: i % 5 == 1 ? ' '
							: i % 5 == 2 ? '\'' : i % 5 == 3 ? '\f' : 'B'));
		}

		return new String(chars2).intern();
	}
}
