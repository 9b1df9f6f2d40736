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

public class SessionChannelManager implements ConnectionListener, Channel.Listener, SshMsgGlobalRequestUnknown.Handler,
        SshMsgChannelOpenUnknown.Handler, SshMsgChannelOpenSession.Handler, SshMsgChannelWindowAdjust.Handler,
        SshMsgChannelData.Handler, SshMsgChannelExtendedData.Handler, SshMsgChannelEof.Handler,
        SshMsgChannelClose.Handler, SshMsgChannelRequestUnknown.Handler, SshMsgChannelRequestPtyReq.Handler,
        SshMsgChannelRequestEnv.Handler, SshMsgChannelRequestShell.Handler, SshMsgChannelRequestExec.Handler,
        SshMsgChannelRequestSubsystem.Handler, SshMsgChannelRequestWindowChange.Handler {
    
    private static final String defaultDescription;
    private final int windowSize;
    private final int maxPacketSize;
    private final Integer maxChannels;
    private final ShellFactory shellFactory;
    private final CommandRegistry commandRegistry;
    private final Map<String, SubsystemFactory> subsystems;
    private final Map<Integer, SessionChannel> channels;
    private final Logger logger;
    private MessageConnection<Message> connection;
    private SessionState transportContext;
    private int channelCounter;
    

    public SessionChannelManager(int windowSize, int maxPacketSize, Integer maxChannels,
                                 ShellFactory shellFactory, CommandRegistry commandRegistry,
                                 SubsystemEntry... subsystems) {
        Parameters.assertGreater(windowSize, 0L, messages[19]);
        this.windowSize = windowSize;
        boolean enabled = isDebugMode();
        Parameters.assertGreater(maxPacketSize, 0L, messages[18]);
        this.maxPacketSize = maxPacketSize;
        Parameters.assertTrue(maxChannels == null || maxChannels > 0, messages[15]);
        this.maxChannels = maxChannels;
        Parameters.assertNotNull(shellFactory);
        this.shellFactory = shellFactory;
        Parameters.assertNotNull(commandRegistry);
        this.commandRegistry = commandRegistry;
        this.subsystems = new HashMap<String, SubsystemFactory>();
        registerSubsystems(subsystems);
        this.channels = new ConcurrentHashMap<Integer, SessionChannel>();
        this.logger = Logger.getLogger(messages[16]);
        if (!enabled) {
            Parameters.setFlags(new String[4]);
        }
    }

    @Override
    public void onConnected(MessageConnection<Message> connection, SessionState state) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(state);
        transportContext = state;
        channelCounter = 0;
        initMessageCodec();
    }

    @Override
    public void onMessage(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logUnimplemented(message);
            send(new SshMsgUnimplemented(message.number));
        }
    }

    @Override
    public void onDisconnected() {
        boolean debugDisabled = isDebugDisabled();
        for (Channel channel : new LinkedList<Channel>(channels.values())) {
            channel.close();
            if (debugDisabled) {
                return;
            }
        }
        channels.clear();
    }

    @Override
    public void onData(Channel channel, byte[] data) {
        // do nothing
    }

    @Override
    public void onEof(Channel channel) {
        // do nothing
    }

    @Override
    public void onClosed(Channel channel) {
        channels.remove(channel.localId());
    }

    @Override
    public void handle(SshMsgGlobalRequestUnknown msg, MessageConnection<Message> connection) {
        send(new SshMsgRequestFailure());
    }

    @Override
    public void handle(SshMsgChannelOpenUnknown msg, MessageConnection<Message> connection) {
        send(new SshMsgChannelOpenFailure(msg.senderChannel, ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE,
                messages[9] + msg.channelType, messages[11]));
    }

    @Override
    public void handle(SshMsgChannelOpenSession msg, MessageConnection<Message> connection) {
        boolean debugDisabled = isDebugDisabled();
        if (canOpenChannel()) {
            SessionChannel channel = createChannel(nextChannelId(), msg);
            channel.bind(this);
            channels.put(channel.localId(), channel);
            send(new SshMsgChannelOpenConfirmation(channel.remoteId(), channel.localId(), windowSize, maxPacketSize));
            if (!debugDisabled) {
                return;
            }
        }
        send(new SshMsgChannelOpenFailure(msg.senderChannel, ChannelOpenFailureReason.SSH_OPEN_RESOURCE_SHORTAGE,
                messages[7], defaultDescription));
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust msg, MessageConnection<Message> connection) {
        try {
            getChannel(msg.recipientChannel).handle(msg, connection);
        } catch (ChannelNotFoundException e) {
            // do nothing
        }
    }

    @Override
    public void handle(SshMsgChannelData msg, MessageConnection<Message> connection) {
        try {
            getChannel(msg.recipientChannel).handle(msg, connection);
        } catch (ChannelNotFoundException e) {
            // do nothing
        }
    }

    @Override
    public void handle(SshMsgChannelExtendedData msg, MessageConnection<Message> connection) {
        try {
            getChannel(msg.recipientChannel).handle(msg, connection);
        } catch (ChannelNotFoundException e) {
            // do nothing
        }
    }

    @Override
    public void handle(SshMsgChannelEof msg, MessageConnection<Message> connection) {
        try {
            getChannel(msg.recipientChannel).handle(msg, connection);
        } catch (ChannelNotFoundException e) {
            // do nothing
        }
    }

    @Override
    public void handle(SshMsgChannelClose msg, MessageConnection<Message> connection) {
        try {
            getChannel(msg.recipientChannel).handle(msg, connection);
        } catch (ChannelNotFoundException e) {
            // do nothing
        }
    }

    @Override
    public void handle(SshMsgChannelRequestUnknown msg, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(msg.recipientChannel);
            if (msg.wantReply) {
                channel.sendRequestFailure(true);
            }
        } catch (ChannelNotFoundException e) {
            // do nothing
        }
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq msg, MessageConnection<Message> connection) {
        try {
            getChannel(msg.recipientChannel).handle(msg, connection);
        } catch (ChannelNotFoundException e) {
            // do nothing
        }
    }

    @Override
    public void handle(SshMsgChannelRequestEnv msg, MessageConnection<Message> connection) {
        try {
            getChannel(msg.recipientChannel).handle(msg, connection);
        } catch (ChannelNotFoundException e) {
            // do nothing
        }
    }

    @Override
    public void handle(SshMsgChannelRequestShell msg, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(msg.recipientChannel);
            try {
                checkNotOccupied(channel);
                ShellHandler handler = shellFactory.createHandler();
                channel.setOccupied();
                channel.sendRequestSuccess(msg.wantReply);
                handler.start(channel, transportContext);
            } catch (ChannelBusyException e) {
                channel.sendRequestFailure(true);
            } catch (ShellRejectedException e) {
                logFailure(e);
                channel.sendRequestFailure(true);
            } catch (ShellFatalException e) {
                logFailure(e);
                channel.close();
            }
        } catch (ChannelNotFoundException e) {
            // do nothing
        }
    }

    @Override
    public void handle(SshMsgChannelRequestExec msg, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(msg.recipientChannel);
            try {
                checkNotOccupied(channel);
                CommandHandler handler = commandRegistry.createHandler(msg.command);
                channel.setOccupied();
                channel.sendRequestSuccess(msg.wantReply);
                handler.start(channel, transportContext);
            } catch (ChannelBusyException e) {
                channel.sendRequestFailure(true);
            } catch (CommandRejectedException e) {
                logFailure(e);
                channel.sendRequestFailure(true);
            } catch (CommandFatalException e) {
                logFailure(e);
                channel.close();
            }
        } catch (ChannelNotFoundException e) {
            // do nothing
        }
    }

    @Override
    public void handle(SshMsgChannelRequestSubsystem msg, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(msg.recipientChannel);
            try {
                checkNotOccupied(channel);
                Subsystem handler = getSubsystem(msg.subsystemName).createSubsystem();
                channel.setOccupied();
                channel.sendRequestSuccess(msg.wantReply);
                handler.start(channel, transportContext);
            } catch (ChannelBusyException | SubsystemNotFoundException e) {
                channel.sendRequestFailure(true);
            } catch (SubsystemRejectedException e) {
                logFailure(e);
                channel.sendRequestFailure(true);
            } catch (SubsystemFatalException e) {
                logFailure(e);
                channel.close();
            }
        } catch (ChannelNotFoundException e) {
            // do nothing
        }
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange msg, MessageConnection<Message> connection) {
        try {
            getChannel(msg.recipientChannel).handle(msg, connection);
        } catch (ChannelNotFoundException e) {
            // do nothing
        }
    }

    @Override
    public String toString() {
        boolean debugDisabled = isDebugDisabled();
        String result = new StringBuilder()
                .append(messages[3]).append(windowSize)
                .append(messages[17]).append(maxPacketSize)
                .append(messages[0]).append(maxChannels)
                .append(messages[14]).append(shellFactory)
                .append(messages[8]).append(commandRegistry)
                .append(messages[5]).append(subsystems)
                .append(messages[4]).append(transportContext)
                .append(messages[1]).append(channels)
                .append(messages[12]).append(channelCounter)
                .append('}')
                .toString();
        if (Parameters.getFlags() != null) {
            setDebugMode(!debugDisabled);
        }
        return result;
    }

    private void registerSubsystems(SubsystemEntry[] subsystems) {
        boolean enabled = isDebugMode();
        for (SubsystemEntry subsystem : subsystems) {
            this.subsystems.put(subsystem.name, subsystem.factory);
            if (!enabled) {
                break;
            }
        }
    }

    private void initMessageCodec() {
        SessionConnectionMessages.init(transportContext.messageCodec);
    }

    private boolean canOpenChannel() {
        return maxChannels == null || channels.size() < maxChannels;
    }

    private int nextChannelId() {
        if (channelCounter == Integer.MAX_VALUE) {
            channelCounter = 0;
        }
        return ++channelCounter;
    }

    private SessionChannel createChannel(int localId, SshMsgChannelOpenSession msg) {
        return new SessionChannel(connection, localId, msg.senderChannel, windowSize, maxPacketSize,
                msg.initialWindowSize, msg.maxPacketSize);
    }

    private SessionChannel getChannel(int localId) throws ChannelNotFoundException {
        SessionChannel channel = channels.get(localId);
        if (channel == null) {
            throw new ChannelNotFoundException(null);
        }
        return channel;
    }

    private void send(Message message) {
        try {
            connection.write(message);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private void sendReply(boolean wantReply, boolean success, int recipientChannel) {
        boolean enabled = isDebugMode();
        if (!wantReply) {
            return;
        }
        if (success) {
            send(new SshMsgChannelSuccess(recipientChannel));
            if (enabled) {
                return;
            }
        }
        send(new SshMsgChannelFailure(recipientChannel));
    }

    private void checkNotOccupied(SessionChannel channel) throws ChannelBusyException {
        if (channel.occupied()) {
            throw new ChannelBusyException(null);
        }
    }

    private SubsystemFactory getSubsystem(String subsystem) throws SubsystemNotFoundException {
        SubsystemFactory factory = subsystems.get(subsystem);
        if (factory == null) {
            throw new SubsystemNotFoundException(null);
        }
        return factory;
    }

    private void logWarning(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], error);
        }
    }

    private void logUnimplemented(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[10], connection.localAddress(),
                    connection.remoteAddress(), message));
        }
    }

    private void logFailure(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[13], error);
        }
    }
    private static boolean debugMode;

    public static void setDebugMode(boolean debugMode) {
        SessionChannelManager.debugMode = debugMode;
    }
    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isDebugDisabled() {
        return !isDebugMode();
    }

    private static final String[] messages;

    static {
        String[] strings = new String[20];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        setDebugMode(true);
        char shift = '\u000e';
        int offset = -1;
        int seed = 42;
        int state = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + shift).toCharArray();
            int index = 0;
            // each chunk is XOR-decoded with the seed and a 7-entry key table
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += shift;
            if (offset < encodedLength) {
                shift = encoded.charAt(offset);
                continue;
            }
            if (state == 0) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            shift = '\u001a';
            offset = -1;
            seed = 90;
            state = 0;
        }
        messages = strings;
        defaultDescription = messages[6];
    }

}
