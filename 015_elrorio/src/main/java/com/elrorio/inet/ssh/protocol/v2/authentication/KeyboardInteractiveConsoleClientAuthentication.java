package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Factory;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.util.Preconditions;
import com.elrorio.util.prompt.ConsolePrompt;

import java.util.ArrayList;
import java.util.List;

public class KeyboardInteractiveConsoleClientAuthentication
        extends AbstractKeyboardInteractiveClientAuthentication {

  private final ConsolePrompt console;

  public static KeyboardInteractiveConsoleClientAuthentication systemConsoleAuthentication(MessageCodec$Factory codecFactory, String username) {
    return new KeyboardInteractiveConsoleClientAuthentication(codecFactory, username, ConsolePrompt.getInstance());
  }

  public static KeyboardInteractiveConsoleClientAuthentication systemConsoleAuthentication(String username) {
    return new KeyboardInteractiveConsoleClientAuthentication(KeyboardInteractiveMessages.defaultMessages(),
            username, ConsolePrompt.getInstance());
  }

  public KeyboardInteractiveConsoleClientAuthentication(MessageCodec$Factory codecFactory,
                                                        String username,
                                                        ConsolePrompt console) {
    super(codecFactory, username);
    Preconditions.checkNotNull(console);
    this.console = console;
  }

  @Override
  protected List<String> responsesFor(String name, String instruction, List<UserAuthInfoRequestPrompt> prompts)
          throws Exception {
    console.println(name);
    console.println(instruction);
    List<String> responses = new ArrayList<>(prompts.size());
    for (UserAuthInfoRequestPrompt prompt : prompts) {
      responses.add(console.ask(prompt.prompt));
    }
    return responses;
  }
}
