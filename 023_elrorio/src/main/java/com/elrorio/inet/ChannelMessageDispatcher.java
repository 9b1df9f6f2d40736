/*
 * Routes incoming channel messages. dispatchMessage lets a message call back into one of the visit
 * methods or into dispatchToChannel. ChannelOpen and GlobalRequest go to dedicated session
 * handlers, the other visited types are enqueued on the ChannelSession, and channel-addressed
 * messages go to the channel registered under their recipient number.
 */
package com.elrorio.inet;

public class ChannelMessageDispatcher implements ChannelVisitor2 {
  protected ChannelMessageDispatcher(ChannelSession session) {
    this.session = session;
  }

  /**
   * Dispatches channel-visitable messages; other messages are ignored.
   */
   public void dispatchMessage(Message message) {
    if (!(message instanceof ChannelDataVisitable)) {
      return;
    }
    ((ChannelDataVisitable)message).accept(this);
  }

  public void visit(SimpleMessage message) {
    session.enqueue(message);
  }

  public void visit(ChannelControl message) {
    session.enqueue(message);
  }

  public void visit(ChannelOpen message) {
    session.handleChannelOpen(message);
  }

  public void visit(ChannelDataMessage2 message) {
    session.enqueue(message);
  }

  public void visit(ChannelFailure message) {
    session.enqueue(message);
  }

  public void dispatchToChannel(long recipientChannel, Message message) {
    // Channels are keyed by boxed Long, so the number is wrapped before the lookup.
    Channel channel = (Channel)session.channels.get(new Long(recipientChannel));
    if (channel == null) {
      // no such channel: discard the message
      return;
    }
    channel.handleMessage(message);
  }

  public void visit(GlobalRequest message) {
    session.handleGlobalRequest(message);
  }

  final ChannelSession session;
}
