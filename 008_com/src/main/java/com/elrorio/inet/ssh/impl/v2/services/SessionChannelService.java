package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Bindable;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.ReceiveTask;
import com.elrorio.inet.ChannelConnectionContext;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestExec;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestExitStatus;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestShell;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestSubsystem;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.task.MultiThreadedExecutor;
import com.elrorio.util.task.TaskExecutor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SessionChannelService implements Bindable, SshMsgChannelOpenSession.Handler,
    SshMsgChannelRequestSubsystem.Handler, SshMsgChannelRequestExec.Handler, SshMsgChannelRequestShell.Handler,
    SshMsgChannelRequestExitStatus.Handler {

  public static final int DEFAULT_WINDOW_SIZE = 32368;
  public static final int DEFAULT_PACKET_SIZE = 32368;

  private static final String channelTypeMarker;
  private static final String dispatchedOption;

  private final long windowSize;
  private final long packetSize;
  private final Map subsystems;
  private CommandLineExecutor commandLineExecutor;
  private final TaskExecutor taskExecutor;
  private static final String[] strings;

  public SessionChannelService(long windowSize, long packetSize) {
    Assert.greater(windowSize, 0L, strings[2]);
    this.windowSize = windowSize;
    Assert.greater(packetSize, 0L, strings[3]);
    this.packetSize = packetSize;
    subsystems = new HashMap();
    commandLineExecutor = new CommandLineExecutor.NullExecutor();
    taskExecutor = new MultiThreadedExecutor(true);
  }

  public SessionChannelService() {
    this(DEFAULT_WINDOW_SIZE, DEFAULT_PACKET_SIZE);
  }

  public void bindSubsystem(String subsystemName, Bindable handler) {
    Assert.notNull(subsystemName);
    Assert.notNull(handler);
    subsystems.put(subsystemName, handler);
  }

  public void unbindSubsystem(String subsystemName) {
    subsystems.remove(subsystemName);
  }

  public Bindable getSubsystem(String subsystemName) {
    return (Bindable) subsystems.get(subsystemName);
  }

  public String[] getSubsystems() {
    Collection collection = subsystems.keySet();
    return (String[]) (String[])collection.toArray(new String[collection.size()]);
  }

  public CommandLineExecutor getCommandLineExecutor() {
    return commandLineExecutor;
  }

  public void setCommandLineExecutor(CommandLineExecutor commandLineExecutor) {
    Assert.notNull(commandLineExecutor);
    this.commandLineExecutor = commandLineExecutor;
  }

  public boolean bind(ConnectionContext context) {
    registerHandlers(context);
    return true;
  }

  public void handle(SshMsgChannelOpenSession session) {
    ConnectionContext context = session.getOwner();
    long id = new GetChannelIdRequest(context).fire().getId();
    Channel channel = new Channel(context, id, session.getSenderChannel(), windowSize,
        session.getInitialWindowSize(), packetSize, session.getMaxPacketSize(), false);
    channel.setOption(strings[5], channelTypeMarker);
    try {
      new AddChannelRequest(context, channel).fire();
      new SshMsgChannelOpenConfirmation(context, channel.getRemoteNo(), channel.getLocalNo(),
          channel.getIncomingWindowSize(), channel.getIncomingPacketSize(), new byte[0]).send();
    }
    catch (HandleException e) {
      new SshMsgChannelOpenFailure(context, session.getSenderChannel(), 4L,
          strings[6], strings[4]).send();
      channel.destroy();
    }
    finally {
      session.setHandled();
    }
  }

  public void handle(SshMsgChannelRequestSubsystem subsystem) {
    ConnectionContext context = subsystem.getOwner();
    Channel channel = null;
    try {
      channel = findChannel(context, subsystem);
      verifyChannelMarker(channel);
      verifyNotDispatched(channel);
      runSubsystem(subsystem.getSubsystemString(), context, channel);
      sendSuccessIfWanted(context, channel, subsystem);
    }
    catch (Exception e) {
      sendFailure(context, channel, subsystem);
    }
    finally {
      subsystem.setHandled();
    }
  }

  public void handle(SshMsgChannelRequestExec exec) {
    ConnectionContext context = exec.getOwner();
    Channel channel = null;
    try {
      channel = findChannel(context, exec);
      verifyChannelMarker(channel);
      verifyNotDispatched(channel);
      runCommandLine(exec.commandLine, context, channel);
      sendSuccessIfWanted(context, channel, exec);
    }
    catch (Exception e) {
      sendFailure(context, channel, exec);
    }
    finally {
      exec.setHandled();
    }
  }

  public void handle(SshMsgChannelRequestShell shell) {
    ConnectionContext context = shell.getOwner();
    Channel channel = null;
    try {
      channel = findChannel(context, shell);
      verifyChannelMarker(channel);
      sendSuccessIfWanted(context, channel, shell);
    }
    catch (Exception e) {
      sendFailure(context, channel, shell);
    }
    finally {
      shell.setHandled();
    }
  }

  public void handle(SshMsgChannelRequestExitStatus status) {
    ConnectionContext context = status.getOwner();
    Channel channel = null;
    try {
      channel = findChannel(context, status);
      verifyChannelMarker(channel);
      sendSuccessIfWanted(context, channel, status);
    }
    catch (Exception e) {
      sendFailure(context, channel, status);
    }
    finally {
      status.setHandled();
    }
  }

  private Channel findChannel(ConnectionContext context, SshMsgChannelRequest request) {
    return new GetChannelRequest(context, request.getRecipientChannel()).fire().getChannel();
  }

  private void verifyChannelMarker(Channel channel) throws Exception {
    if (!channelTypeMarker.equals(channel.getOption(strings[5]))) {
      throw new Exception(strings[7]);
    }
  }

  private void verifyNotDispatched(Channel channel) throws Exception {
    if (channel.getOption(dispatchedOption) != null) {
      throw new Exception(strings[8]);
    }
  }

  private void sendSuccessIfWanted(ConnectionContext context, Channel channel, SshMsgChannelRequest request) {
    if (request.isWantReply()) {
      new SshMsgChannelSuccess(context, channel.getRemoteNo()).send();
    }
  }

  private void sendFailure(ConnectionContext context, Channel channel, SshMsgChannelRequest request) {
    if (!request.isWantReply()) {
      return;
    }
    if (channel != null) {
      new SshMsgChannelFailure(context, channel.getRemoteNo()).send();
    }
    else {
      new SshMsgUnimplemented(context, request.getId()).send();
    }
  }

  private void registerHandlers(ConnectionContext context) {
    context.bind(SshMsgChannelOpenSession.class, this);
    context.bind(SshMsgChannelRequestSubsystem.class, this);
    context.bind(SshMsgChannelRequestExec.class, this);
    context.bind(SshMsgChannelRequestShell.class, this);
    context.bind(SshMsgChannelRequestExitStatus.class, this);
  }

  private void runSubsystem(String subsystemName, ConnectionContext context, Channel channel) throws Exception {
    Bindable handler = (Bindable) subsystems.get(subsystemName);
    ChannelConnectionContext channelContext = new ChannelConnectionContext(context.getEnclosedContext(), channel, true);
    bindSubsystemHandler(handler, channelContext);
    copyOperationContext(context, channelContext);
    channel.setOption(dispatchedOption, Boolean.TRUE);
    taskExecutor.addTask(new ReceiveTask(channelContext, strings[1]));
  }

  private void runCommandLine(String commandLine, ConnectionContext context, Channel channel) throws Exception {
    channel.setOption(dispatchedOption, Boolean.TRUE);
    commandLineExecutor.execute(commandLine, context, channel);
  }

  private void bindSubsystemHandler(Bindable handler, ConnectionContext context) throws Exception {
    if (!handler.bind(context)) {
      throw new Exception(strings[0]);
    }
  }

  private void copyOperationContext(ConnectionContext from, ConnectionContext to) {
    TransferSession session = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(from);
    OperationRegistry.OPERATION_CONTEXT.set(to, session);
  }

  // First step of decoding an encoded string constant.
  private static char[] stringToChars(String name) {
    char[] chars = name.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 58);
    }
    return chars;
  }

  // XORs each character with a repeating five-value key and interns the result.
  private static String charsToString(char[] cs) {
    for (int i = 0, l = cs.length; i < l; i++) {
      switch (i % 5) {
        case 0: {
          cs[i] = (char) (cs[i] ^ 92);
          break;
        }
        case 1: {
          cs[i] = (char) (cs[i] ^ 75);
          break;
        }
        case 2: {
          cs[i] = (char) (cs[i] ^ 99);
          break;
        }
        case 3: {
          cs[i] = (char) (cs[i] ^ 68);
          break;
        }
        default: {
          cs[i] = (char) (cs[i] ^ 58);
          break;
        }
      }
    }
    return new String(cs).intern();
  }

  static {
    String[] values = new String[9];
    channelTypeMarker = charsToString(stringToChars(""));
    dispatchedOption = charsToString(stringToChars(""));
    values[0] = charsToString(stringToChars(""));
    values[1] = charsToString(stringToChars(""));
    values[2] = charsToString(stringToChars(""));
    values[3] = charsToString(stringToChars(""));
    values[4] = charsToString(stringToChars(""));
    values[5] = charsToString(stringToChars(""));
    values[6] = charsToString(stringToChars(""));
    values[7] = charsToString(stringToChars(""));
    values[8] = charsToString(stringToChars(""));
    strings = values;
  }

}
