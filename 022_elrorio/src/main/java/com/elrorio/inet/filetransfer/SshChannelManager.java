package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.SessionDetails;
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

public class SshChannelManager implements ConnectionService,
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

    private final int windowSize;
    private final int maxPacketSize;
    private final Integer maxChannels;
    private final ShellProvider shellProvider;
    private final CommandFactory execResolver;
    private final Map<String, SubsystemFactory> subsystems;
    private final Map<Integer, SessionChannel> channels;
    private final Logger logger;

    private MessageConnection<Message> connection;
    private SessionDetails transportContext;
    private int channelCounter;

    public SshChannelManager(int windowSize, int maxPacketSize, Integer maxChannels,
                             ShellProvider shellProvider, CommandFactory execResolver,
                             SubsystemEntry... subsystems) {
        Parameters.assertGreater(windowSize, 0L, STRINGS[5]);
        this.windowSize = windowSize;
        boolean verbose = SshChannelManager.isVerbose();
        Parameters.assertGreater(maxPacketSize, 0L, STRINGS[7]);
        this.maxPacketSize = maxPacketSize;
        Parameters.assertTrue(maxChannels == null || maxChannels > 0, STRINGS[10]);
        this.maxChannels = maxChannels;
        Parameters.assertNotNull(shellProvider);
        this.shellProvider = shellProvider;
        Parameters.assertNotNull(execResolver);
        this.execResolver = execResolver;
        this.subsystems = new HashMap<String, SubsystemFactory>();
        this.registerSubsystems(subsystems);
        this.channels = new ConcurrentHashMap<Integer, SessionChannel>();
        this.logger = Logger.getLogger(STRINGS[19]);

        if (!verbose) {
            Parameters.setFlags(new int[2]);
        }
    }

    @Override
    public void start(MessageConnection<Message> connection, SessionDetails transportContext) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(transportContext);
        this.transportContext = transportContext;
        this.channelCounter = 0;

        this.initMessages();
    }

    @Override
    public void dispatch(Message message) {
        try {
            message.accept(this, this.connection);

        } catch (Exception e) {
            this.logUnhandledMessage(message);
            send(new SshMsgUnimplemented(message.number));
        }
    }

    @Override
    public void closeAllChannels() {
        boolean quiet = SshChannelManager.isQuiet();

        for (Channel channel : new LinkedList<Channel>(this.channels.values())) {
            channel.close();

            if (quiet) {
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

    /*
    Messages
    */

    @Override
    public void handle(SshMsgGlobalRequestUnknown request, MessageConnection<Message> connection) {
        send(new SshMsgRequestFailure());
    }

    @Override
    public void handle(SshMsgChannelOpenUnknown request, MessageConnection<Message> connection) {
        send(new SshMsgChannelOpenFailure(request.senderChannel,
                ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE, STRINGS[3] + request.channelType, STRINGS[6]));
    }

    @Override
    public void handle(SshMsgChannelOpenSession message, MessageConnection<Message> connection) {
        boolean verbose = SshChannelManager.isVerbose();

        if (this.hasCapacity()) {
            SessionChannel channel = this.createChannel(this.nextChannelId(), message);
            channel.bind(this);

            this.channels.put(channel.localId(), channel);

            send(new SshMsgChannelOpenConfirmation(channel.remoteId(),
                    channel.localId(), this.windowSize, this.maxPacketSize));

            if (verbose) {
                return;
            }
        }

        send(new SshMsgChannelOpenFailure(message.senderChannel,
                ChannelOpenFailureReason.SSH_OPEN_RESOURCE_SHORTAGE, STRINGS[11], STRINGS[1]));
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust request, MessageConnection<Message> connection) {
        try {
            this.getChannel(request.recipientChannel).handle(request, connection);
        } catch (ChannelNotFoundException ignored) {
        }
    }

    @Override
    public void handle(SshMsgChannelData message, MessageConnection<Message> connection) {
        try {
            this.getChannel(message.recipientChannel).handle(message, connection);
        } catch (ChannelNotFoundException ignored) {
        }
    }

    @Override
    public void handle(SshMsgChannelExtendedData message, MessageConnection<Message> connection) {
        try {
            this.getChannel(message.recipientChannel).handle(message, connection);
        } catch (ChannelNotFoundException ignored) {
        }
    }

    @Override
    public void handle(SshMsgChannelEof message, MessageConnection<Message> connection) {
        try {
            this.getChannel(message.recipientChannel).handle(message, connection);
        } catch (ChannelNotFoundException ignored) {
        }
    }

    @Override
    public void handle(SshMsgChannelClose message, MessageConnection<Message> connection) {
        try {
            this.getChannel(message.recipientChannel).handle(message, connection);
        } catch (ChannelNotFoundException ignored) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestUnknown request, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = this.getChannel(request.recipientChannel);

            if (request.wantReply) {
                channel.sendRequestFailure(true);
            }
        } catch (ChannelNotFoundException ignored) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq request, MessageConnection<Message> connection) {
        try {
            this.getChannel(request.recipientChannel).handle(request, connection);
        } catch (ChannelNotFoundException ignored) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestEnv request, MessageConnection<Message> connection) {
        try {
            this.getChannel(request.recipientChannel).handle(request, connection);
        } catch (ChannelNotFoundException ignored) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestShell request, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = this.getChannel(request.recipientChannel);

            try {
                this.ensureNotOccupied(channel);

                ShellHandler shell = this.shellProvider.createShell();
                channel.setOccupied();

                channel.sendRequestSuccess(request.wantReply);

                shell.start(channel, this.transportContext);

            } catch (ChannelOccupiedException e) {
                channel.sendRequestFailure(true);
            } catch (ShellRequestException e) {
                this.logFailure(e);

                channel.sendRequestFailure(true);
            } catch (ShellFatalException e) {
                this.logFailure(e);

                channel.close();
            }
        } catch (ChannelNotFoundException ignored) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestExec request, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = this.getChannel(request.recipientChannel);

            try {
                this.ensureNotOccupied(channel);

                ExecHandler exec = this.execResolver.createCommand(request.command);
                channel.setOccupied();

                channel.sendRequestSuccess(request.wantReply);

                exec.start(channel, this.transportContext);

            } catch (ChannelOccupiedException e) {
                channel.sendRequestFailure(true);
            } catch (CommandException e) {
                this.logFailure(e);

                channel.sendRequestFailure(true);
            } catch (ExecFatalException e) {
                this.logFailure(e);

                channel.close();
            }
        } catch (ChannelNotFoundException ignored) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestSubsystem request, MessageConnection<Message> connection) {
        try {
            SessionChannel channel = this.getChannel(request.recipientChannel);

            try {
                this.ensureNotOccupied(channel);

                SubsystemHandler subsystem = this
                        .findSubsystem(request.subsystemName).createSubsystem();
                channel.setOccupied();

                channel.sendRequestSuccess(request.wantReply);

                subsystem.start(channel, this.transportContext);

            } catch (ChannelOccupiedException | SubsystemNotFoundException e) {
                channel.sendRequestFailure(true);
            } catch (SubsystemRequestException e) {
                this.logFailure(e);

                channel.sendRequestFailure(true);
            } catch (SubsystemFatalException e) {
                this.logFailure(e);

                channel.close();
            }
        } catch (ChannelNotFoundException ignored) {
        }
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange request, MessageConnection<Message> connection) {
        try {
            this.getChannel(request.recipientChannel).handle(request, connection);
        } catch (ChannelNotFoundException ignored) {
        }
    }

    /*
    Implementation
    */

    @Override
    public String toString() {
        boolean verbose = SshChannelManager.isVerbose();

        String asString = STRINGS[2] +
                this.windowSize + STRINGS[8] + this.maxPacketSize + STRINGS[0] + this.maxChannels +
                STRINGS[14] + this.shellProvider + STRINGS[15] + this.execResolver + STRINGS[9] +
                this.subsystems + STRINGS[17] + this.transportContext + STRINGS[13] +
                this.channels + STRINGS[16] + this.channelCounter + '\u007d';

        if (Parameters.getFlags() != null) {
            SshChannelManager.setVerbose(!verbose);
        }

        return asString;
    }

    private void registerSubsystems(SubsystemEntry[] subsystems) {
        boolean quiet = SshChannelManager.isQuiet();

        for (SubsystemEntry subsystem : subsystems) {
            this.subsystems.put(subsystem.name, subsystem.factory);

            if (quiet) {
                break;
            }
        }
    }

    private void initMessages() {
        SessionConnectionMessages.init(this.transportContext.messageCodec);
    }

    private boolean hasCapacity() {
        return this.maxChannels == null || this.channels.size() < this.maxChannels;
    }

    private int nextChannelId() {
        if (this.channelCounter == Integer.MAX_VALUE) {
            this.channelCounter = 0;
        }

        return ++this.channelCounter;
    }

    private SessionChannel createChannel(int localId, SshMsgChannelOpenSession message) {
        return new SessionChannel(this.connection, localId, message.senderChannel,
                this.windowSize, this.maxPacketSize, message.initialWindowSize, message.maxPacketSize);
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
            this.logWriteFailure(e);
        }
    }

    private void sendReply(boolean wantReply, boolean success, int channelId) {
        boolean quiet = SshChannelManager.isQuiet();

        if (!wantReply) {
            return;
        }

        if (success) {
            this.send(new SshMsgChannelSuccess(channelId));

            if (!quiet) {
                return;
            }
        }

        this.send(new SshMsgChannelFailure(channelId));
    }

    private void ensureNotOccupied(SessionChannel channel) throws ChannelOccupiedException {
        if (channel.occupied()) {
            throw new ChannelOccupiedException(null);
        }
    }

    private SubsystemFactory findSubsystem(String name) throws SubsystemNotFoundException {
        SubsystemFactory factory = this.subsystems.get(name);

        if (factory == null) {
            throw new SubsystemNotFoundException(null);
        }

        return factory;
    }

    private void logWriteFailure(Throwable ex) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, STRINGS[4], ex);
        }
    }

    private void logUnhandledMessage(Message message) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(STRINGS[12], this.connection.localAddress(),
                    this.connection.remoteAddress(), message));
        }
    }

    private void logFailure(Throwable ex) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, STRINGS[18], ex);
        }
    }

    private static final String LANGUAGE_TAG;
    private static final String[] STRINGS;

    // Decodes the string table: two encoded sources, each split into parts whose
    // lengths follow them, XOR-decoded with a per-source key and a 7-entry mask.
    static {
        String[] decoded = new String[20];
        int count = 0;

        SshChannelManager.setVerbose(true);

        String source = "";
        int sourceLength = source.length();
        int partLength = 14;
        int key = 53;
        boolean secondSource = false;

        int position = -1;

        while (true) {
            char[] chars = source.substring(++position, position + partLength).toCharArray();
            int index = 0;
            // a part of at most one character is decoded before its length is checked
            boolean decodeFirst = chars.length <= 1;

            while (decodeFirst || index < chars.length) {
                chars[index] = (char) (chars[index] ^ key ^ (index % 7 == 0 ? 21 : index % 7 == 1 ? 74 : index % 7 == 2 ? 113 : index % 7 == 3 ? 16 : index % 7 == 4 ? 29 : index % 7 == 5 ? 32 : 23));
                index++;
                decodeFirst = false;
            }

            decoded[count++] = new String(chars).intern();
            position += partLength;

            if (position < sourceLength) {
                partLength = source.charAt(position);
                continue;
            }

            if (!secondSource) {
                source = "";
                sourceLength = source.length();
                partLength = 16;
                key = 91;
                position = -1;
                secondSource = true;
                continue;
            }

            break;
        }

        STRINGS = decoded;
        LANGUAGE_TAG = STRINGS[1];
    }

    private static boolean verbose;

    public static void setVerbose(boolean value) {
        verbose = value;
    }

    public static boolean isVerbose() {
        return verbose;
    }

    public static boolean isQuiet() {
        if (!isVerbose())
            return true;
        return false;
    }

}
