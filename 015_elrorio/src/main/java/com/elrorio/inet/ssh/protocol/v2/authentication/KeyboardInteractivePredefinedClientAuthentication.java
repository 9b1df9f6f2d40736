package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Factory;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.util.Preconditions;

import java.util.Arrays;
import java.util.List;

public class KeyboardInteractivePredefinedClientAuthentication
        extends AbstractKeyboardInteractiveClientAuthentication {

  private final List<String> predefinedResponses;

  public KeyboardInteractivePredefinedClientAuthentication(MessageCodec$Factory codecFactory,
                                                           String username,
                                                           List<String> predefinedResponses) {
    super(codecFactory, username);
    Preconditions.checkNotNull(predefinedResponses);
    this.predefinedResponses = predefinedResponses;
  }

  public static KeyboardInteractivePredefinedClientAuthentication defaultAuthentication(String username, List<String> predefinedResponses) {
    return new KeyboardInteractivePredefinedClientAuthentication(KeyboardInteractiveMessages.defaultMessages(),
            username, predefinedResponses);
  }

  public KeyboardInteractivePredefinedClientAuthentication(MessageCodec$Factory codecFactory,
                                                           String username,
                                                           String... predefinedResponses) {
    this(codecFactory, username, Arrays.asList(predefinedResponses));
  }

  @Override
  protected List<String> responsesFor(String name,
                                      String instruction,
                                      List<UserAuthInfoRequestPrompt> prompts) {
    return predefinedResponses;
  }
}
