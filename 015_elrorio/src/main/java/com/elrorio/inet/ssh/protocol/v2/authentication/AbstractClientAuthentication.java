package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Factory;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthBanner;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthBanner$Handler;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthSuccess;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Preconditions;
import com.elrorio.util.messaging.core.MessageHandler;

public abstract class AbstractClientAuthentication
        implements ClientAuthentication, SshMsgUserAuthBanner$Handler {

  private static final String[] TEXT = {decode(""), decode("")};

  protected final MessageCodec$Factory codecFactory;
  protected String banner;
  protected String bannerLanguageTag;

  public AbstractClientAuthentication(MessageCodec$Factory codecFactory) {
    Preconditions.checkNotNull(codecFactory);
    this.codecFactory = codecFactory;
  }

  @Override
  public void handle(SshMsgUserAuthBanner msg,
                     MessageHandler<Message> context) {
    banner = msg.message;
    bannerLanguageTag = msg.languageTag;
  }

  public String banner() {
    return banner;
  }

  public String bannerLanguageTag() {
    return bannerLanguageTag;
  }

  public String toString() {
    return TEXT[1] + banner + '\'' + TEXT[0] + bannerLanguageTag + '\'' + '}';
  }

  protected void init(TransportConnection connection) {
    banner = null;
    bannerLanguageTag = null;
  }

  protected Message receive(TransportConnection connection)
          throws Exception {
    Message message;
    do {
      if (intermediateMessage(message = connection.read())) {
        message.accept(this, connection);
        message = null;
      }
    } while (message == null);
    return message;
  }

  protected boolean intermediateMessage(Message message) {
    return message.handlerClass().isAssignableFrom(getClass());
  }

  protected void assertSuccess(Message lastMessage)
          throws ClientAuthentication$PartialSuccessException,
          ClientAuthentication$InvalidCredentialsException {
    if (lastMessage instanceof SshMsgUserAuthSuccess) {
      return;
    }
    if (lastMessage instanceof SshMsgUserAuthFailure &&
            ((SshMsgUserAuthFailure) lastMessage).partialSuccess) {
      throw new ClientAuthentication$PartialSuccessException();
    }
    throw new ClientAuthentication$InvalidCredentialsException();
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 75;
          break;
        case 1:
          key = 24;
          break;
        case 2:
          key = 91;
          break;
        case 3:
          key = 80;
          break;
        default:
          key = 119;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
