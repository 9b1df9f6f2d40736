/*
 * Serves SSH session channels: it opens channels of the session type and starts named subsystems
 * on them. bind registers this object for open-session and subsystem-request messages. Each open
 * builds a Channel, registers it with the session and confirms it. Each subsystem request looks up
 * a service in the subsystems map, wraps the channel in a new CommonSession, copies account, group
 * and file system to it and runs it on the shared executor. Channel options hold the type and a
 * started marker, and together they limit each channel to one subsystem.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionService;
import com.elrorio.inet.protocol.SessionTask;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestSubsystem;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.requests.GetAccountRequest;
import com.elrorio.inet.vfs.requests.GetGroupRequest;
import com.elrorio.inet.vfs.requests.GetVFSRequest;
import com.elrorio.inet.vfs.requests.SetAccountRequest;
import com.elrorio.inet.vfs.requests.SetGroupRequest;
import com.elrorio.inet.vfs.requests.SetVFSRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.task.MultiThreadedExecutor;
import com.elrorio.util.task.TaskExecutor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SessionChannelService implements SessionService , SshMsgChannelOpenSession.Handler, SshMsgChannelRequestSubsystem.Handler {

    public static final int DEFAULT_WINDOW_SIZE = 32368;
    public static final int DEFAULT_PACKET_SIZE = 32368;

    protected static final String SUBSYSTEM_STARTED_KEY = "subsystem.started";

    protected static final String CHANNEL_TYPE = "session";

    /**
     * Sizes advertised for incoming data on every channel this service opens; the remote side's
     * sizes come from each open message.
     */
    protected final long windowSize;
    protected final long packetSize;
    /**
     * Maps a subsystem name to its SessionService; bindSubsystem fills it and each subsystem
     * request reads it.
     */
    protected final Map subsystems;
    protected final TaskExecutor taskExecutor;

    // message classes, loaded lazily on first bind
    static Class sshMsgChannelOpenSessionClass;
    static Class sshMsgChannelRequestSubsystemClass;

    public SessionChannelService(long windowSize, long packetSize) {
        Assert.greater(windowSize, 0L, "bad value");
        this.windowSize = windowSize;
        Assert.greater(packetSize, 0L, "bad value");
        this.packetSize = packetSize;
        subsystems = new HashMap();
        taskExecutor = new MultiThreadedExecutor(true);
    }

    public SessionChannelService() {
        this(DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE);
    }

    /**
     * A second call with the same name replaces the earlier service; a null name or a null service
     * is rejected.
     */
    public void bindSubsystem(String s, SessionService sessionService) {
        Assert.notNull(s);
        Assert.notNull(sessionService);
        subsystems.put(s, sessionService);
    }

    public void unbindSubsystem(String s) {
        subsystems.remove(s);
    }

    public SessionService getSubsystem(String s) {
        return (SessionService) subsystems.get(s);
    }

    /**
     * Builds a new array of the bound names, in the map's unspecified order; it is empty when none
     * are bound.
     */
    public String[] getSubsystems() {
        Collection collection = subsystems.keySet();
        return (String[]) collection.toArray(new String[collection.size()]);
    }

    public boolean bind(Session session) {
        bindSessionEvents(session);
        return true;
    }

    /**
     * The local id comes from the session, the local sizes from this service and the remote sizes
     * from the message. If registering the channel or sending the confirmation throws
     * HandleException, the peer gets an open failure addressed to its sender channel with reason
     * code 4, and the channel is destroyed. The message is marked handled on both paths.
     */
    public void handle(SshMsgChannelOpenSession msg) {
        Session session = msg.getSession();
        long id = new GetChannelIdRequest(session).fire().getId();
        Channel channel = new Channel(session, id,
                                     msg.getSenderChannel(), windowSize,
                                     msg.getInitialWindowSize(), packetSize, msg.getMaxPacketSize(), false);
        channel.setOption("type", CHANNEL_TYPE);
        try {
            new AddChannelRequest(session, channel).fire();
            new SshMsgChannelOpenConfirmation(session, channel.getRemoteNo(), channel.getLocalNo(),
                                              channel.getIncomingWindowSize(),
                                              channel.getIncomingPacketSize(), new byte[0]).send();
        } catch (HandleException _ex) {
            new SshMsgChannelOpenFailure(session, msg.getSenderChannel(), 4L, "cannot open channel", "en").send();
            channel.destroy();
            return;
        } finally {
            msg.setHandled();
        }
    }

    /**
     * A request is refused when the channel is not of the session type or already runs a
     * subsystem. A reply goes out only when the peer asked for one: success or failure by the
     * result of startSubsystem, or an unimplemented message carrying the request's id when the
     * channel lookup throws HandleException.
     */
    public void handle(SshMsgChannelRequestSubsystem msg) {
        Session session = msg.getSession();
        try {
            Channel channel = new GetChannelRequest(session, msg.getRecipientChannel()).fire().getChannel();
            if (!CHANNEL_TYPE.equals(channel.getOption("type")) || channel.getOption(SUBSYSTEM_STARTED_KEY) != null) {
                if (msg.isWantReply()) {
                    new SshMsgChannelFailure(session, channel.getRemoteNo()).send();
                }
                return;
            }
            boolean flag = startSubsystem(session, msg.getSubsystemString(), channel);
            if (msg.isWantReply()) {
                (flag ? new SshMsgChannelSuccess(session, channel.getRemoteNo()) : new SshMsgChannelFailure(session, channel.getRemoteNo())).send();
            }
        } catch (HandleException _ex) {
            if (msg.isWantReply()) {
                new SshMsgUnimplemented(session, msg.getId()).send();
            }
            return;
        } finally {
            msg.setHandled();
        }
    }

    /**
     * Registers this object for both message types; each Class object is looked up once and kept
     * in a static field for later sessions.
     */
    protected void bindSessionEvents(Session session) {
        session.bind(sshMsgChannelOpenSessionClass == null ? (sshMsgChannelOpenSessionClass = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenSession")) : sshMsgChannelOpenSessionClass, this);
        session.bind(sshMsgChannelRequestSubsystemClass == null ? (sshMsgChannelRequestSubsystemClass = loadClass("com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestSubsystem")) : sshMsgChannelRequestSubsystemClass, this);
    }

    /**
     * Returns false for an unknown name or when the service declines to bind. On success the new
     * session shares the parent's enclosed context and is built on the channel. It then inherits
     * the parent's identity, is queued on the executor, and the channel is marked started. A
     * declined bind sets no marker, so the peer may send the request again.
     */
    protected boolean startSubsystem(Session session, String s, Channel channel) {
        boolean flag = false;
        SessionService sessionservice = (SessionService) subsystems.get(s);
        if (sessionservice == null) {
            return false;
        }
        Session session1 = new CommonSession(session.getEnclosedContext(), channel, true);
        if (sessionservice.bind(session1)) {
            setupSubsystemSession(session, session1);
            taskExecutor.addTask(new SessionTask(session1));
            channel.setOption(SUBSYSTEM_STARTED_KEY, Boolean.TRUE);
            flag = true;
        }
        return flag;
    }

    /**
     * Copies the account, then the group and file system when the parent has them. Any exception
     * stops the copy at the step it reached and is not passed on, so the subsystem still starts
     * with whatever was copied.
     */
    protected void setupSubsystemSession(Session session, Session session1) {
        try {
            Account account = new GetAccountRequest(session).fire().getAccount();
            (new SetAccountRequest(session1, account)).fire();
            Group group = new GetGroupRequest(session).fire().getGroup();
            if (group != null) {
                (new SetGroupRequest(session1, group)).fire();
            }
            VirtualFileSystem virtualfilesystem = new GetVFSRequest(session).fire().getFileSystem();
            if (virtualfilesystem != null) {
                (new SetVFSRequest(session1, virtualfilesystem)).fire();
            }
        } catch (Exception _ex) {
            return;
        }
    }

    /**
     * A missing class surfaces as NoClassDefFoundError, with the ClassNotFoundException attached
     * as its cause.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }
}
