package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Factory;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestKeyboardInteractive;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Preconditions;

import java.util.Collections;
import java.util.List;

public abstract class AbstractKeyboardInteractiveClientAuthentication
        extends AbstractClientAuthentication {

  protected static final String LANGUAGE_TAG = decode("");
  protected final String username;

  protected AbstractKeyboardInteractiveClientAuthentication(MessageCodec$Factory codecFactory, String username) {
    super(codecFactory);
    Preconditions.checkNotNull((Object) username);
    this.username = username;
  }

  @Override
  public void applyTo(TransportConnection connection, String serviceName)
          throws Exception {
    Message message;
    init(connection);
    sendRequest(connection, serviceName);
    while (true) {
      message = receive(connection);
      if (message instanceof SshMsgUserAuthInfoRequest) {
        handle((SshMsgUserAuthInfoRequest) message, connection);
      } else {
        assertSuccess(message);
        return;
      }
    }
  }

  protected void init(TransportConnection connection) {
    super.init(connection);
    codecFactory.update(connection.session().messageCodec);
  }

  protected void sendRequest(TransportConnection connection,
                             String serviceName)
          throws Exception {
    connection.write(new SshMsgUserAuthRequestKeyboardInteractive(
            username, serviceName, LANGUAGE_TAG, Collections.emptyList()));
  }

  protected void handle(SshMsgUserAuthInfoRequest request, TransportConnection connection)
          throws Exception {
    List<String> responses
            = responsesFor(request.name, request.instruction, request.prompts);
    connection.write(new SshMsgUserAuthInfoResponse(responses));
  }

  protected abstract List<String> responsesFor(String name, String instruction, List<UserAuthInfoRequestPrompt> prompts)
          throws Exception;

  // Decodes an obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 100;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 92;
          break;
        default:
          key = 73;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
