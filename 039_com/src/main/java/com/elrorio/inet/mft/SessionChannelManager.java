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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages {@link SessionChannel}s.
 */
public class SessionChannelManager implements ActiveService, Channel.Listener,
        SshMsgGlobalRequestUnknown.Handler, SshMsgChannelOpenUnknown.Handler, SshMsgChannelOpenSession.Handler,
        SshMsgChannelWindowAdjust.Handler, SshMsgChannelData.Handler, SshMsgChannelExtendedData.Handler,
        SshMsgChannelEof.Handler, SshMsgChannelClose.Handler,
        SshMsgChannelRequestUnknown.Handler, SshMsgChannelRequestPtyReq.Handler, SshMsgChannelRequestEnv.Handler,
        SshMsgChannelRequestShell.Handler, SshMsgChannelRequestExec.Handler, SshMsgChannelRequestSubsystem.Handler,
        SshMsgChannelRequestWindowChange.Handler {
    private final static String DEFAULT_MESSAGE;
    private final int windowSize;
    private final int maxPacketSize;
    private final Integer maxChannels;
    private final ProtocolDefaults shellFactory;
    private final CommandFactory commandFactory;
    private final Map<String, SubsystemProvider> subsystems;
    private final Map<Integer, SessionChannel> channels;
    private final Logger logger;
    private MessageConnection<Message> connection;
    private ConnectionContext codecContext;
    private int channelCounter;
    private final static String[] r;

    static {
        // Decodes the string table: two packed sections, each chunk followed by the length of the next one.
        int[] mask = {6, 107, 79, 124, 48, 75, 89};
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int length = data.length();
        char size = '\u0002';
        int pos = -1;
        int key = 80;
        boolean lastSection = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + size).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            decoded[count++] = new String(chars).intern();

            if ((pos += size) < length) {
                size = data.charAt(pos);
                continue;
            }
            if (lastSection) {
                break;
            }
            data = "";
            length = data.length();
            size = '\u001a';
            pos = -1;
            key = 118;
            lastSection = true;
        }
        r = decoded;
        DEFAULT_MESSAGE = r[5];
    }

    /**
     * Creates instance of {@code SessionChannelManager}.
     *
     * @param windowSize     {@link SessionChannel}s window size.
     * @param maxPacketSize  {@link SessionChannel}s packet size.
     * @param maxChannels    maximum number of open channels
     * @param shellFactory   {@link ShellHandler} factory
     * @param commandFactory {@link CommandHandler} factory.
     * @param subsystems     {@link Subsystem} list
     */
    public SessionChannelManager(int windowSize, int maxPacketSize, Integer maxChannels,
                                 ProtocolDefaults shellFactory, CommandFactory commandFactory,
                                 SubsystemEntry... subsystems) {
        Parameters.assertGreater(windowSize, 0L, r[13]);
        this.windowSize = windowSize;

        Parameters.assertGreater(maxPacketSize, 0L, r[18]);
        this.maxPacketSize = maxPacketSize;

        Parameters.assertTrue(maxChannels == null || maxChannels > 0, r[12]);
        this.maxChannels = maxChannels;

        Parameters.assertNotNull(shellFactory);
        this.shellFactory = shellFactory;

        Parameters.assertNotNull(commandFactory);
        this.commandFactory = commandFactory;

        this.subsystems = new HashMap<String, SubsystemProvider>();
        this.registerSubsystems(subsystems);

        this.channels = new ConcurrentHashMap<Integer, SessionChannel>();
        this.logger = Logger.getLogger(r[10]);
    }

    @Override
    public void start(MessageConnection<Message> connection, ConnectionContext codecContext) {
        Parameters.assertNotNull(connection);
        this.connection = connection;

        Parameters.assertNotNull(codecContext);
        this.codecContext = codecContext;

        this.channelCounter = 0;

        this.initMessages();
    }

    @Override
    public void dispatch(Message message) {
        try {
            message.accept(this, this.connection);

        } catch (Exception e) {
            this.logFailure(message);

            send(new SshMsgUnimplemented(message.number));
        }
    }

    @Override
    public void closeAll() {
        List<SessionChannel> channels = new LinkedList<SessionChannel>(this.channels.values());

        for (Channel channel : channels) {
            channel.close();
        }

        this.channels.clear();
    }

    // L i s t e n e r   I n t e r f a c e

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

    // M e s s a g e   H a n d l e r s

    @Override
    public void handle(SshMsgGlobalRequestUnknown msgGlobalRequestUnknown, MessageConnection<Message> connection) {
        send(new SshMsgRequestFailure());
    }

    @Override
    public void handle(SshMsgChannelOpenUnknown msgChannelOpenUnknown, MessageConnection<Message> connection) {
        send(new SshMsgChannelOpenFailure(msgChannelOpenUnknown.senderChannel,
                ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE, r[19] + msgChannelOpenUnknown.channelType,
                r[0]));
    }

    @Override
    public void handle(SshMsgChannelOpenSession msgChannelOpenSession, MessageConnection<Message> connection) {
        if (canOpenChannel()) {
            SessionChannel channel = this.createChannel(
                    this.nextChannelId(), msgChannelOpenSession);
            channel.bind(this);
            this.channels.put(channel.localId(), channel);

            send(new SshMsgChannelOpenConfirmation(channel.remoteId(), channel.localId(), this.windowSize,
                    this.maxPacketSize));
        } else {
            send(new SshMsgChannelOpenFailure(msgChannelOpenSession.senderChannel,
                    ChannelOpenFailureReason.SSH_OPEN_RESOURCE_SHORTAGE, r[16], r[5]));
        }
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust msgChannelWindowAdjust, MessageConnection<Message> connection) {
        try {
            this.getChannel(msgChannelWindowAdjust.recipientChannel).handle(msgChannelWindowAdjust, connection);

        } catch (ChannelNotFoundException e) {
        }
    }

    @Override
    public void handle(SshMsgChannelData msgChannelData, MessageConnection<Message> connection) {
        try {
            this.getChannel(msgChannelData.recipientChannel).handle(msgChannelData, connection);

        } catch (ChannelNotFoundException e) {
        }
    }

    @Override
    public void handle(SshMsgChannelExtendedData msgChannelExtendedData, MessageConnection<Message> connection) {
        try {
            this.getChannel(msgChannelExtendedData.recipientChannel).handle(msgChannelExtendedData, connection);

        } catch (ChannelNotFoundException e) {
        }
    }

    @Override
    public void handle(SshMsgChannelEof msgChannelEof, MessageConnection<Message> connection) {
        try {
            this.getChannel(msgChannelEof.recipientChannel).handle(msgChannelEof, connection);

        } catch (ChannelNotFoundException e) {
        }
    }

    @Override
    public void handle(SshMsgChannelClose msgChannelClose, MessageConnection<Message> connection) {
        try {
            this.getChannel(msgChannelClose.recipientChannel).handle(msgChannelClose, connection);

        } catch (ChannelNotFoundException e) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestUnknown msgChannelRequestUnknown, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = this.getChannel(msgChannelRequestUnknown.recipientChannel);

            if (msgChannelRequestUnknown.wantReply) {
                channel.sendRequestFailure(true);
            }

        } catch (ChannelNotFoundException e) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq msgChannelRequestPtyReq, MessageConnection<Message> connection) {
        try {
            this.getChannel(msgChannelRequestPtyReq.recipientChannel).handle(msgChannelRequestPtyReq, connection);

        } catch (ChannelNotFoundException e) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestEnv msgChannelRequestEnv, MessageConnection<Message> connection) {
        try {
            this.getChannel(msgChannelRequestEnv.recipientChannel).handle(msgChannelRequestEnv, connection);

        } catch (ChannelNotFoundException e) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestShell msgChannelRequestShell, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = this.getChannel(msgChannelRequestShell.recipientChannel);

            try {
                this.checkNotOccupied(channel);

                ShellHandler shell = this.shellFactory.createShell();

                channel.setOccupied();

                channel.sendRequestSuccess(msgChannelRequestShell.wantReply);

                shell.start(channel, this.codecContext);

            } catch (ChannelBusyException e) {
                channel.sendRequestFailure(true);

            } catch (ShellException e) {
                this.logWarning(e);

                channel.sendRequestFailure(true);

            } catch (ShellFatalException e) {
                this.logWarning(e);

                channel.close();
            }

        } catch (ChannelNotFoundException e) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestExec msgChannelRequestExec, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = this.getChannel(msgChannelRequestExec.recipientChannel);

            try {
                this.checkNotOccupied(channel);

                CommandHandler commandHandler = this.commandFactory.create(msgChannelRequestExec.command);

                channel.setOccupied();

                channel.sendRequestSuccess(msgChannelRequestExec.wantReply);

                commandHandler.start(channel, this.codecContext);

            } catch (ChannelBusyException e) {
                channel.sendRequestFailure(true);

            } catch (CommandException e) {
                this.logWarning(e);

                channel.sendRequestFailure(true);

            } catch (CommandFatalException e) {
                this.logWarning(e);

                channel.close();
            }

        } catch (ChannelNotFoundException e) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestSubsystem msgChannelRequestSubsystem, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = this.getChannel(msgChannelRequestSubsystem.recipientChannel);

            try {
                this.checkNotOccupied(channel);

                Subsystem subsystem = this.getSubsystem(msgChannelRequestSubsystem.subsystemName).create();

                channel.setOccupied();

                channel.sendRequestSuccess(msgChannelRequestSubsystem.wantReply);

                subsystem.start(channel, this.codecContext);

            } catch (ChannelBusyException | SubsystemNotFoundException e) {
                channel.sendRequestFailure(true);

            } catch (SubsystemException e) {
                this.logWarning(e);

                channel.sendRequestFailure(true);

            } catch (SubsystemFatalException e) {
                this.logWarning(e);

                channel.close();
            }

        } catch (ChannelNotFoundException e) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange msgChannelRequestWindowChange, MessageConnection<Message> connection) {
        try {
            this.getChannel(msgChannelRequestWindowChange.recipientChannel).handle(msgChannelRequestWindowChange, connection);

        } catch (ChannelNotFoundException e) {
        }
    }

    @Override
    public String toString() {
        return r[11] + this.windowSize + r[15] + this.maxPacketSize + r[14] + this.maxChannels + r[8] + this.shellFactory +
                r[17] + this.commandFactory + r[3] + this.subsystems + r[6] + this.codecContext + r[7] + this.channels +
                r[2] + this.channelCounter + '}';
    }

    private void registerSubsystems(SubsystemEntry[] subsystems) {
        for (SubsystemEntry subsystem : subsystems) {
            this.subsystems.put(subsystem.name, subsystem.provider);
        }
    }

    private void initMessages() {
        SessionConnectionMessages.init(this.codecContext.messageCodec);
    }

    private boolean canOpenChannel() {
        return this.maxChannels == null || this.channels.size() < this.maxChannels;
    }

    private int nextChannelId() {
        this.channelCounter = this.channelCounter == Integer.MAX_VALUE ? 0 : this.channelCounter;
        return ++this.channelCounter;
    }

    private SessionChannel createChannel(int id, SshMsgChannelOpenSession session) {
        return new SessionChannel(this.connection, id, session.senderChannel, this.windowSize, this.maxPacketSize,
                session.initialWindowSize, session.maxPacketSize);
    }

    private SessionChannel getChannel(int id) throws ChannelNotFoundException {
        SessionChannel channel = this.channels.get(id);

        if (channel == null) {
            throw new ChannelNotFoundException(null);
        }

        return channel;
    }

    private void send(Message message) {
        try {
            this.connection.write(message);

        } catch (Exception e) {
            this.logError(e);
        }
    }

    private void sendChannelStatus(boolean wantReply, boolean success, int id) {
        if (!wantReply) {
            return;
        }

        if (success) {
            this.send(new SshMsgChannelSuccess(id));

        } else {
            this.send(new SshMsgChannelFailure(id));
        }
    }

    private void checkNotOccupied(SessionChannel channel) throws ChannelBusyException {
        if (channel.occupied()) {
            throw new ChannelBusyException(null);
        }
    }

    private SubsystemProvider getSubsystem(String name) throws SubsystemNotFoundException {
        SubsystemProvider provider = this.subsystems.get(name);

        if (provider == null) {
            throw new SubsystemNotFoundException(null);
        }

        return provider;
    }

    private void logError(Throwable t) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, r[1], t);
        }
    }

    private void logFailure(Message message) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(r[4], this.connection.localAddress(),
                    this.connection.remoteAddress(), message));
        }
    }

    private void logWarning(Throwable t) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, r[9], t);
        }
    }
}
