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

public class SshSessionManager implements AuthDelegate,
                                           Channel.Listener,
                                           SshMsgGlobalRequestUnknown.Handler,
                                           SshMsgChannelOpenUnknown.Handler,
                                           SshMsgChannelOpenSession.Handler,
                                           SshMsgChannelWindowAdjust.Handler,
                                           SshMsgChannelData.Handler,
                                           SshMsgChannelExtendedData.Handler,
                                           SshMsgChannelEof.Handler,
                                           SshMsgChannelClose.Handler,
                                           SshMsgChannelRequestUnknown.Handler,
                                           SshMsgChannelRequestPtyReq.Handler,
                                           SshMsgChannelRequestEnv.Handler,
                                           SshMsgChannelRequestShell.Handler,
                                           SshMsgChannelRequestExec.Handler,
                                           SshMsgChannelRequestSubsystem.Handler,
                                           SshMsgChannelRequestWindowChange.Handler {

    private static final String LANGUAGE_TAG;
    private static final String[] STRINGS;

    private final int windowSize;
    private final int maxPacketSize;
    private final Integer maxSessions;
    private final ShellProvider shellProvider;
    private final CommandProvider commandProvider;
    private final Map<String, SubsystemProvider> subsystems;
    private final Map<Integer, SessionChannel> channels;
    private final Logger logger;

    private MessageConnection<Message> connection;
    private ConnectionContext context;
    private int channelCounter;

    // decodes the class's encrypted string table, stored as two length-prefixed chunk sequences
    static {
        String[] strings = new String[20];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0010';
        int key = 8;
        boolean secondPart = false;
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decode(encoded.substring(index, index + chunkLength), key);
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0016';
            key = 30;
            index = -1;
        }
        STRINGS = strings;
        LANGUAGE_TAG = STRINGS[14];
    }

    public SshSessionManager(int windowSize, int maxPacketSize, Integer maxSessions, ShellProvider shellProvider, CommandProvider commandProvider,
                             SubsystemRegistration... subsystems) {
        Parameters.assertGreater(windowSize, 0L, STRINGS[17]);
        this.windowSize = windowSize;
        Parameters.assertGreater(maxPacketSize, 0L, STRINGS[11]);
        this.maxPacketSize = maxPacketSize;
        Parameters.assertTrue(maxSessions == null || maxSessions > 0, STRINGS[13]);
        this.maxSessions = maxSessions;
        Parameters.assertNotNull(shellProvider);
        this.shellProvider = shellProvider;
        Parameters.assertNotNull(commandProvider);
        this.commandProvider = commandProvider;
        this.subsystems = new HashMap<>();
        registerSubsystems(subsystems);
        this.channels = new ConcurrentHashMap<>();
        this.logger = Logger.getLogger(STRINGS[16]);
    }

    @Override
    public void initialize(MessageConnection<Message> connection, ConnectionContext context) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(context);
        this.context = context;
        this.channelCounter = 0;
        initCodec();
    }

    @Override
    public void handleMessage(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logSendFailure(message);
            send(new SshMsgUnimplemented(message.number));
        }
    }

    @Override
    public void closeAllChannels() {
        for (Channel channel : new LinkedList<>(channels.values())) {
            channel.close();
        }
        channels.clear();
    }

    @Override
    public void onData(Channel channel, byte[] data) {
        // no-op
    }

    @Override
    public void onEof(Channel channel) {
        // no-op
    }

    @Override
    public void onClosed(Channel channel) {
        channels.remove(channel.localId());
    }

    @Override
    public void handle(SshMsgGlobalRequestUnknown globalRequest, MessageConnection<Message> connection) {
        send(new SshMsgRequestFailure());
    }

    @Override
    public void handle(SshMsgChannelOpenUnknown open, MessageConnection<Message> connection) {
        send(
            new SshMsgChannelOpenFailure(
                open.senderChannel, ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE, STRINGS[2] + open.channelType, STRINGS[14]
            )
        );
    }

    @Override
    public void handle(SshMsgChannelOpenSession open, MessageConnection<Message> connection) {
        if (canOpenChannel()) {
            SessionChannel channel = createChannel(nextChannelId(), open);
            channel.bind(this);
            channels.put(channel.localId(), channel);
            send(new SshMsgChannelOpenConfirmation(channel.remoteId(), channel.localId(), windowSize, maxPacketSize));
        } else {
            send(
                new SshMsgChannelOpenFailure(open.senderChannel, ChannelOpenFailureReason.SSH_OPEN_RESOURCE_SHORTAGE, STRINGS[8], STRINGS[5])
            );
        }
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust windowAdjust, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(windowAdjust.recipientChannel);
            channel.handle(windowAdjust, connection);
        } catch (ChannelNotFoundException e) {
            // ignore
        }
    }

    @Override
    public void handle(SshMsgChannelData data, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(data.recipientChannel);
            channel.handle(data, connection);
        } catch (ChannelNotFoundException e) {
            // ignore
        }
    }

    @Override
    public void handle(SshMsgChannelExtendedData extendedData, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(extendedData.recipientChannel);
            channel.handle(extendedData, connection);
        } catch (ChannelNotFoundException e) {
            // ignore
        }
    }

    @Override
    public void handle(SshMsgChannelEof eof, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(eof.recipientChannel);
            channel.handle(eof, connection);
        } catch (ChannelNotFoundException e) {
            // ignore
        }
    }

    @Override
    public void handle(SshMsgChannelClose close, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(close.recipientChannel);
            channel.handle(close, connection);
        } catch (ChannelNotFoundException e) {
            //ignore
        }
    }

    @Override
    public void handle(SshMsgChannelRequestUnknown request, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(request.recipientChannel);
            if (request.wantReply) channel.sendRequestFailure(true);
        } catch (ChannelNotFoundException e) {
            // ignore
        }
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq ptyReq, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(ptyReq.recipientChannel);
            channel.handle(ptyReq, connection);
        } catch (ChannelNotFoundException e) {
            // ignore
        }
    }

    @Override
    public void handle(SshMsgChannelRequestEnv env, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(env.recipientChannel);
            channel.handle(env, connection);
        } catch (ChannelNotFoundException e) {
            // ignore
        }
    }

    @Override
    public void handle(SshMsgChannelRequestShell shellRequest, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(shellRequest.recipientChannel);
            try {
                checkNotOccupied(channel);
                ShellHandler handler = shellProvider.createShell();
                channel.setOccupied();
                channel.sendRequestSuccess(shellRequest.wantReply);

                handler.start(channel, context);
            } catch (ChannelOccupiedException e) {
                channel.sendRequestFailure(true);
            } catch (ShellErrorException e) {
                logFailure(e);
                channel.sendRequestFailure(true);
            } catch (ShellFatalException e) {
                logFailure(e);
                channel.close();
            }
        } catch (ChannelNotFoundException e) {
            // ignore
        }
    }

    @Override
    public void handle(SshMsgChannelRequestExec execRequest, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(execRequest.recipientChannel);
            try {
                checkNotOccupied(channel);
                CommandHandler handler = commandProvider.createCommand(execRequest.command);
                channel.setOccupied();

                channel.sendRequestSuccess(execRequest.wantReply);

                handler.start(channel, context);
            } catch (ChannelOccupiedException e) {
                channel.sendRequestFailure(true);
            } catch (ExecErrorException e) {
                logFailure(e);
                channel.sendRequestFailure(true);
            } catch (ExecFatalException e) {
                logFailure(e);
                channel.close();
            }
        } catch (ChannelNotFoundException e) {
            // ignore
        }
    }

    @Override
    public void handle(SshMsgChannelRequestSubsystem subsystemRequest, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(subsystemRequest.recipientChannel);
            try {
                checkNotOccupied(channel);

                SubsystemProvider provider = getSubsystem(subsystemRequest.subsystemName);
                Subsystem subsystem = provider.createSubsystem();
                channel.setOccupied();

                channel.sendRequestSuccess(subsystemRequest.wantReply);

                subsystem.start(channel, context);

            } catch (ChannelOccupiedException | SubsystemNotFoundException e) {
                channel.sendRequestFailure(true);
            } catch (SubsystemErrorException e) {
                logFailure(e);
                channel.sendRequestFailure(true);
            } catch (SubsystemFatalException e) {
                logFailure(e);
                channel.close();
            }
        } catch (ChannelNotFoundException e) {
            // ignore
        }
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange change, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = getChannel(change.recipientChannel);
            channel.handle(change, connection);
        } catch (ChannelNotFoundException e) {
            //ignore
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[1])
                                  .append(windowSize)
                                  .append(STRINGS[19])
                                  .append(maxPacketSize)
                                  .append(STRINGS[6])
                                  .append(maxSessions)
                                  .append(STRINGS[7])
                                  .append(shellProvider)
                                  .append(STRINGS[4])
                                  .append(commandProvider)
                                  .append(STRINGS[3])
                                  .append(subsystems)
                                  .append(STRINGS[9])
                                  .append(context)
                                  .append(STRINGS[10])
                                  .append(channels)
                                  .append(STRINGS[15])
                                  .append(channelCounter)
                                  .append('}').toString();
    }

    private void registerSubsystems(SubsystemRegistration[] subsystems) {
        for (SubsystemRegistration subsystem : subsystems) {
            this.subsystems.put(subsystem.name, subsystem.provider);
        }
    }

    private void initCodec() {
        SessionConnectionMessages.init(context.messageCodec);
    }

    private boolean canOpenChannel() {
        return maxSessions == null || channels.size() < maxSessions;
    }

    private int nextChannelId() {
        if (channelCounter == Integer.MAX_VALUE) channelCounter = 0;
        return ++channelCounter;
    }

    private SessionChannel createChannel(int localId, SshMsgChannelOpenSession openSession) {
        return new SessionChannel(connection, localId, openSession.senderChannel, windowSize, maxPacketSize, openSession.initialWindowSize,
                                  openSession.maxPacketSize);
    }

    private SessionChannel getChannel(int channelId) throws ChannelNotFoundException {
        final SessionChannel channel = channels.get(channelId);

        if (channel == null) throw new ChannelNotFoundException(null);

        return channel;
    }

    private void send(Message message) {
        try {
            connection.write(message);
        } catch (Exception e) {
            logError(e);
        }
    }

    private void sendRequestReply(boolean wantReply, boolean success, int recipientChannel) {
        if (!wantReply) return;

        if (success) {
            send(new SshMsgChannelSuccess(recipientChannel));
        } else {
            send(new SshMsgChannelFailure(recipientChannel));
        }
    }

    private void checkNotOccupied(SessionChannel channel) throws ChannelOccupiedException {
        if (channel.occupied()) throw new ChannelOccupiedException(null);
    }

    private SubsystemProvider getSubsystem(String name) throws SubsystemNotFoundException {
        SubsystemProvider provider = subsystems.get(name);
        if (provider == null) throw new SubsystemNotFoundException(null);
        return provider;
    }

    private void logError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[18], throwable);
        }
    }

    private void logSendFailure(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[12], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logFailure(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[0], throwable);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }
}
