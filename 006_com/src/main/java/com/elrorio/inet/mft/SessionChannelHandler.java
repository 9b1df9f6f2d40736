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
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import com.elrorio.inet.mftserver.adapter.FileServiceException;

/**
 * This class handles incoming channel messages, sends outgoing channel messages, and manages the commands launched on session channels.
 *
 */
public class SessionChannelHandler implements ChannelRequestHandler,
    Channel.Listener, SshMsgGlobalRequestUnknown.Handler,
    SshMsgChannelOpenUnknown.Handler, SshMsgChannelOpenSession.Handler,
    SshMsgChannelWindowAdjust.Handler, SshMsgChannelData.Handler,
    SshMsgChannelExtendedData.Handler, SshMsgChannelEof.Handler,
    SshMsgChannelClose.Handler, SshMsgChannelRequestUnknown.Handler,
    SshMsgChannelRequestPtyReq.Handler, SshMsgChannelRequestEnv.Handler,
    SshMsgChannelRequestShell.Handler, SshMsgChannelRequestExec.Handler,
    SshMsgChannelRequestSubsystem.Handler,
    SshMsgChannelRequestWindowChange.Handler {

    private static final String LANGUAGE_TAG;

    private final int initialWindowSize;
    private final int maxPacketSize;
    private final Integer maxSessions;
    private final ReinitializeCommand shellFactory;
    private final PassiveCommand commandFactory;
    private final Map<String, SubsystemFactory> subsystems;

    private final Map<Integer, SessionChannel> channels;

    private final Logger logger;

    private MessageConnection<Message> connection;
    private ConnectionState session;
    private int channelCounter;

    private static final String[] strings;

    static {
        String[] values = new String[20];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0013';
        int offset = -1;
        int key = 86;
        boolean lastPart = false;
        while (true) {
            offset++;
            values[count++] = decode(encoded.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < length) {
                chunkLength = encoded.charAt(offset);
            } else if (!lastPart) {
                encoded = "";
                length = encoded.length();
                chunkLength = '\u000b';
                offset = -1;
                key = 53;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = values;
        LANGUAGE_TAG = strings[13];
    }

    /**
	 * Constructs SessionChannelHandler object.
	 * 
	 * @param initialWindowSize 
	 * 		  the initial size of the window buffer, in bytes.
	 * 
	 * @param maxPacketSize 
	 * 		  the maximum packet size in bytes.
	 * 
	 * @param maxSessions 
	 * 		  the maximum number of channels allowed to be open simultaneously.
	 * 
	 * @param shellFactory
	 * 		  the {@link ReinitializeCommand ReinitializeCommand} object.
	 * 
	 * @param commandFactory
	 * 		  the {@link PassiveCommand PassiveCommand} object.
	 * 
	 * @param subsystem
	 * 		  the {@link RemoveDirectoryCommand RemoveDirectoryCommand} object.
     * 
     */
    public SessionChannelHandler(
            int initialWindowSize, int maxPacketSize,
            Integer maxSessions, ReinitializeCommand shellFactory, PassiveCommand commandFactory,
            RemoveDirectoryCommand... subsystem) {
        Parameters.assertGreater(initialWindowSize, 0L, strings[9]);
        this.initialWindowSize = initialWindowSize;
        Parameters.assertGreater(maxPacketSize, 0L, strings[12]);
        this.maxPacketSize = maxPacketSize;
        Parameters.assertTrue(maxSessions == null || maxSessions > 0, strings[8]);
        this.maxSessions = maxSessions;
        Parameters.assertNotNull(shellFactory);
        this.shellFactory = shellFactory;
        Parameters.assertNotNull(commandFactory);
        this.commandFactory = commandFactory;
        this.subsystems = new HashMap<String, SubsystemFactory>();
        registerSubsystems(subsystem);
        this.channels = new ConcurrentHashMap<Integer, SessionChannel>();
        this.logger = Logger.getLogger(strings[7]);
    }

    @Override
    public void start(MessageConnection<Message> connection, ConnectionState session) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(session);
        this.session = session;
        this.channelCounter = 0;
        initMessages();
    }

    @Override
    public void dispatch(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logFailedMessage(message);
            this.send(new SshMsgUnimplemented(message.number));
        }
    }

    @Override
    public void closeAllChannels() {
        for (Channel channel : new LinkedList<Channel>(this.channels.values())) {
            channel.close();
        }
        this.channels.clear();
    }

    private void registerSubsystems(RemoveDirectoryCommand[] subsystem) {
        for (RemoveDirectoryCommand sub : subsystem) {
            subsystems.put(sub.name, sub.factory);
        }
    }

    private void initMessages() {
        SessionConnectionMessages.init(session.messageCodec);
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
    public void handle(SshMsgGlobalRequestUnknown message, MessageConnection<Message> connection) {
        this.send(new SshMsgRequestFailure());
    }

    @Override
    public void handle(SshMsgChannelOpenUnknown message, MessageConnection<Message> connection) {
        this.send(new SshMsgChannelOpenFailure(
                message.senderChannel,
                ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE,
                (new StringBuilder()).append(strings[11]).append(message.channelType).toString(),
                strings[13]));
    }

    @Override
    public void handle(SshMsgChannelOpenSession message, MessageConnection<Message> connection) {
        if (canOpenChannel()) {
            SessionChannel channel = createChannel(nextChannelId(), message);
            channel.bind(this);
            this.channels.put(channel.localId(), channel);
            this.send(new SshMsgChannelOpenConfirmation(
                    channel.remoteId(),
                    channel.localId(),
                    initialWindowSize,
                    maxPacketSize));
        } else {
            this.send(new SshMsgChannelOpenFailure(
                    message.senderChannel,
                    ChannelOpenFailureReason.SSH_OPEN_RESOURCE_SHORTAGE,
                    strings[4],
                    strings[3]));
        }
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust message, MessageConnection<Message> connection) {
        try {
            findChannel(message.recipientChannel).handle(message, connection);
        } catch (ChannelNotFoundException ignored) {
            // ignored
        }
    }

    @Override
    public void handle(SshMsgChannelData message, MessageConnection<Message> connection) {
        try {
            findChannel(message.recipientChannel).handle(message, connection);
        } catch (ChannelNotFoundException ignored) {
            // ignored
        }
    }

    @Override
    public void handle(SshMsgChannelExtendedData message, MessageConnection<Message> connection) {
        try {
            findChannel(message.recipientChannel).handle(message, connection);
        } catch (ChannelNotFoundException ignored) {
            // ignored
        }
    }

    @Override
    public void handle(SshMsgChannelEof message, MessageConnection<Message> connection) {
        try {
            findChannel(message.recipientChannel).handle(message, connection);
        } catch (ChannelNotFoundException ignored) {
            // ignored
        }
    }

    @Override
    public void handle(SshMsgChannelClose message, MessageConnection<Message> connection) {
        try {
            findChannel(message.recipientChannel).handle(message, connection);
        } catch (ChannelNotFoundException ignored) {
            // ignored
        }
    }

    @Override
    public void handle(SshMsgChannelRequestUnknown message, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = findChannel(message.recipientChannel);

            if (message.wantReply) {
                channel.sendRequestFailure(true);
            }

        } catch (ChannelNotFoundException ignored) {
            // ignored
        }
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq message, MessageConnection<Message> connection) {
        try {
            findChannel(message.recipientChannel).handle(message, connection);
        } catch (ChannelNotFoundException ignored) {
            // ignored
        }
    }

    @Override
    public void handle(SshMsgChannelRequestEnv message, MessageConnection<Message> connection) {
        try {
            findChannel(message.recipientChannel).handle(message, connection);
        } catch (ChannelNotFoundException ignored) {
            // ignored
        }
    }

    @Override
    public void handle(SshMsgChannelRequestShell message, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = findChannel(message.recipientChannel);

            try {
                ensureNotOccupied(channel);
                QuitCommand shell = shellFactory.create();
                channel.setOccupied();
                channel.sendRequestSuccess(message.wantReply);
                shell.start(channel, session);
            } catch (KeysException ex) {
                channel.sendRequestFailure(true);
            } catch (ShellFailureException e) {
                logSessionError(e);
                channel.sendRequestFailure(true);
            } catch (ContextException e) {
                logSessionError(e);
                channel.close();
            }
        } catch (ChannelNotFoundException ignored) {
            // ignored
        }
    }

    @Override
    public void handle(SshMsgChannelRequestExec message, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = findChannel(message.recipientChannel);

            try {
                ensureNotOccupied(channel);
                PasswordCommand command = commandFactory.create(message.command);
                channel.setOccupied();
                channel.sendRequestSuccess(message.wantReply);
                command.start(channel, session);
            } catch (KeysException ex) {
                channel.sendRequestFailure(true);
            } catch (PassiveAddressParser e) {
                logSessionError(e);
                channel.sendRequestFailure(true);
            } catch (ExecFailureException e) {
                logSessionError(e);
                channel.close();
            }
        } catch (ChannelNotFoundException ignored) {
            // ignored
        }
    }

    @Override
    public void handle(SshMsgChannelRequestSubsystem message, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = findChannel(message.recipientChannel);

            try {
                ensureNotOccupied(channel);
                RetrieveCommand subsystem = findSubsystem(message.subsystemName).create();
                channel.setOccupied();
                channel.sendRequestSuccess(message.wantReply);
                subsystem.start(channel, session);
            } catch (KeysException ex) {
                channel.sendRequestFailure(true);
            } catch (MftException ex) {
                channel.sendRequestFailure(true);
            } catch (SubsystemFailureException e) {
                logSessionError(e);
                channel.sendRequestFailure(true);
            } catch (FileServiceException e) {
                logSessionError(e);
                channel.close();
            }
        } catch (ChannelNotFoundException ignored) {
            // ignored
        }
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange message, MessageConnection<Message> connection) {
        try {
            findChannel(message.recipientChannel).handle(message, connection);
        } catch (ChannelNotFoundException ignored) {
            // ignored
        }
    }

    private boolean canOpenChannel() {
        return maxSessions == null || this.channels.size() < maxSessions;
    }

    private int nextChannelId() {
        if (channelCounter == Integer.MAX_VALUE) {
            channelCounter = 0;
        }
        return ++channelCounter;
    }

    private SessionChannel createChannel(int localId, SshMsgChannelOpenSession message) {
        return new SessionChannel(connection, localId,
                message.senderChannel, initialWindowSize, maxPacketSize,
                message.initialWindowSize, message.maxPacketSize);
    }

    private SessionChannel findChannel(int id) throws ChannelNotFoundException {
        SessionChannel channel = this.channels.get(id);

        if (channel == null) {
            throw new ChannelNotFoundException();
        }

        return channel;
    }

    private void send(Message message) {
        try {
            connection.write(message);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    private void sendRequestReply(boolean wantReply, boolean success, int recipientChannel) {

        if (wantReply) {
            if (success) {
                this.send(new SshMsgChannelSuccess(recipientChannel));
            } else {
                this.send(new SshMsgChannelFailure(recipientChannel));
            }
        }
    }

    private void ensureNotOccupied(SessionChannel channel) throws KeysException {
        if (channel.occupied()) {
            throw new KeysException();
        }
    }

    private SubsystemFactory findSubsystem(String name) throws MftException {
        SubsystemFactory subsystem = this.subsystems.get(name);

        if (subsystem == null) {
            throw new MftException();
        }

        return subsystem;
    }

    private void logException(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[19], throwable);
        }
    }

    private void logFailedMessage(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[16],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    message));
        }
    }

    private void logSessionError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[14], throwable);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[15]);
        builder.append(initialWindowSize).append(strings[2]);
        builder.append(maxPacketSize).append(strings[1]);
        builder.append(maxSessions).append(strings[17]);
        builder.append(shellFactory).append(strings[6]);
        builder.append(commandFactory).append(strings[0]);
        builder.append(subsystems).append(strings[10]);
        builder.append(session).append(strings[18]);
        builder.append(this.channels).append(strings[5]);
        builder.append(this.channelCounter);
        builder.append('}');
        return builder.toString();
    }

    // Decodes one chunk of the string table with the given key.
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 116;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
