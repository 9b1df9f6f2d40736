package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionSession;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.KexService;
import com.elrorio.inet.SessionTask;
import com.elrorio.inet.ssh.impl.SshSessionParameters;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenSession;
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

public class SessionChannelService implements KexService, SshMsgChannelOpenSession.Handler, SshMsgChannelRequestSubsystem.Handler {

    public static final int DEFAULT_WINDOW_SIZE = 32768 - 400;
    public static final int DEFAULT_PACKET_SIZE = 32768 - 400;

    protected static final String SUBSYSTEM_STARTED_KEY = decodeString(decodeChars(""));
    protected static final String CHANNEL_TYPE = decodeString(decodeChars(""));

    protected final long windowSize;
    protected final long packetSize;
    protected final Map subsystems;
    protected final TaskExecutor taskExecutor;

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public SessionChannelService(long windowSize, long packetSize) {
        Assert.greater(windowSize, 0L, strings[0]);
        this.windowSize = windowSize;
        Assert.greater(packetSize, 0L, strings[1]);
        this.packetSize = packetSize;
        this.subsystems = new HashMap();
        this.taskExecutor = new MultiThreadedExecutor(true);
    }

    public SessionChannelService() {
        this(DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE);
    }

    public void bindSubsystem(String subsystemName, KexService service) {
        Assert.notNull(subsystemName);
        Assert.notNull(service);
        subsystems.put(subsystemName, service);
    }

    public void unbindSubsystem(String subsystemName) {
        subsystems.remove(subsystemName);
    }

    public KexService getSubsystem(String name) {
        return (KexService) subsystems.get(name);
    }

    public String[] getSubsystems() {
        Collection keys = subsystems.keySet();
        return (String[]) keys.toArray(new String[keys.size()]);
    }

    public boolean bind(FtpSession session) {
        bindSessionEvents(session);
        return true;
    }

    public void handle(SshMsgChannelOpenSession channelOpen) {

        FtpSession session = channelOpen.getSession();
        long channelId = new GetChannelIdRequest(session).fire().getId();

        Channel channel = new Channel(session, channelId, channelOpen.getSenderChannel(),
                                      windowSize, channelOpen.getInitialWindowSize(),
                                      packetSize, channelOpen.getMaxPacketSize(),
                                      false);
        channel.setOption(strings[2], CHANNEL_TYPE);

        try {
            new AddChannelRequest(session, channel).fire();

            SshMsgChannelOpenConfirmation channelOpenConfirm = new SshMsgChannelOpenConfirmation(session,
                                                                                                channel.getRemoteNo(),
                                                                                                channel.getLocalNo(),
                                                                                                channel.getIncomingWindowSize(),
                                                                                                channel.getIncomingPacketSize(),
                                                                                                new byte[0]);
            channelOpenConfirm.send();
        } catch (HandleException e) {
            SshMsgChannelOpenFailure channelOpenFailure = new SshMsgChannelOpenFailure(session, channelOpen.getSenderChannel(), 4L, strings[3], strings[4]);
            channelOpenFailure.send();
            channel.destroy();
        } finally {
            channelOpen.setHandled();
        }
    }

    public void handle(SshMsgChannelRequestSubsystem subsystem) {

        FtpSession session = subsystem.getSession();

        try {
            GetChannelRequest getChannelRequest = new GetChannelRequest(session, subsystem.getRecipientChannel());
            Channel channel = getChannelRequest.fire().getChannel();

            if (!CHANNEL_TYPE.equals(channel.getOption(strings[2]))
                    || channel.getOption(SUBSYSTEM_STARTED_KEY) != null) {
                if (subsystem.isWantReply()) {
                    SshMsgChannelFailure channelFailure = new SshMsgChannelFailure(session, channel.getRemoteNo());
                    channelFailure.send();
                }
                return;
            }

            boolean success = startSubsystem(session, subsystem.getSubsystemString(), channel);

            if (subsystem.isWantReply()) {
                if (success) {
                    new SshMsgChannelSuccess(session, channel.getRemoteNo()).send();
                } else {
                    new SshMsgChannelFailure(session, channel.getRemoteNo()).send();
                }
            }
        } catch (HandleException e) {
            if (subsystem.isWantReply()) {
                SshMsgUnimplemented unimplemented = new SshMsgUnimplemented(session, subsystem.getId());
                unimplemented.send();
            }
        } finally {
            subsystem.setHandled();
        }
    }

    protected void bindSessionEvents(FtpSession session) {
        session.bind(SshMsgChannelOpenSession.class, this);
        session.bind(SshMsgChannelRequestSubsystem.class, this);
    }

    protected boolean startSubsystem(FtpSession session, String subsystemString, Channel channel) {
        KexService service = (KexService) subsystems.get(subsystemString);
        if (service == null) {
            return false;
        }

        final ConnectionSession subsystemSession = new ConnectionSession(session.getEnclosedContext(), channel, true);
        if (!service.bind(subsystemSession)) {
            return false;
        }

        if (!initSessionParameters(session, subsystemSession)) {
            return false;
        }

        taskExecutor.addTask(new SessionTask(subsystemSession));

        channel.setOption(SUBSYSTEM_STARTED_KEY, Boolean.TRUE);

        return true;
    }

    protected boolean initSessionParameters(FtpSession source, FtpSession dest) {
        try {
            SshSessionParameters.setAccount(SshSessionParameters.getAccount(source), dest);
            SshSessionParameters.setGroups(SshSessionParameters.getGroups(source), dest);
            SshSessionParameters.setVFS(SshSessionParameters.getVFS(source), dest);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 20;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            chars[i] ^= i % 5 == 0 ? 106 : (i % 5 == 1 ? 107 : (i % 5 == 2 ? 72 : (i % 5 == 3 ? 22 : 20)));
        }
        return new String(chars).intern();
    }
}
