package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Console;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;

import java.util.ArrayList;
import java.util.List;

public class KeyboardInteractiveConsoleClientAuthentication extends AbstractKeyboardInteractiveClientAuthentication {

    private final Console console;

    public static KeyboardInteractiveConsoleClientAuthentication systemConsoleAuthentication(MessageCodec.Factory factory, String username) {
        return new KeyboardInteractiveConsoleClientAuthentication(factory, username, Console.getInstance());
    }

    public static KeyboardInteractiveConsoleClientAuthentication systemConsoleAuthentication(String username) {
        return new KeyboardInteractiveConsoleClientAuthentication(KeyboardInteractiveMessages.defaultMessages(), username, Console.getInstance());
    }

    public KeyboardInteractiveConsoleClientAuthentication(MessageCodec.Factory factory, String username, Console console) {
        super(factory, username);
        Preconditions.requireNonNull(console);
        this.console = console;
    }

    @Override
    protected List<String> responsesFor(String name, String instruction, List<UserAuthInfoRequestPrompt> prompts) throws Exception {
        console.println(name);
        int[] localFlags = flags();
        console.println(instruction);
        List<String> responses = new ArrayList<String>(prompts.size());
        for (UserAuthInfoRequestPrompt prompt : prompts) {
            responses.add(console.prompt(prompt.prompt));
            if (localFlags != null) {
                break;
            }
        }
        return responses;
    }
}
