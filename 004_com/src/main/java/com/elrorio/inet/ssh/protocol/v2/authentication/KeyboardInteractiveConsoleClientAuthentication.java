package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.ConsoleIO;
import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;

import java.util.ArrayList;
import java.util.List;

/**
 * Client Keyboard Interactive authentication that prints the request texts to
 * and reads the responses from the supplied ConsoleIO.
 */
public class KeyboardInteractiveConsoleClientAuthentication extends AbstractKeyboardInteractiveClientAuthentication {

    private final ConsoleIO console;

    public static KeyboardInteractiveConsoleClientAuthentication systemConsoleAuthentication(MessageCodec.Factory codecFactory, String username) {
        return new KeyboardInteractiveConsoleClientAuthentication(codecFactory, username, ConsoleIO.getInstance());
    }

    public static KeyboardInteractiveConsoleClientAuthentication systemConsoleAuthentication(String username) {
        return new KeyboardInteractiveConsoleClientAuthentication(KeyboardInteractiveMessages.defaultMessages(), username, ConsoleIO.getInstance());
    }

    public KeyboardInteractiveConsoleClientAuthentication(MessageCodec.Factory codecFactory, String username, ConsoleIO console) {
        super(codecFactory, username);
        Preconditions2.checkNotNull(console);
        this.console = console;
    }

    @Override
    protected List<String> responsesFor(String name, String instruction, List<UserAuthInfoRequestPrompt> prompts) throws Exception {
        int counter = AbstractClientAuthentication.counter;
        console.println(name);
        console.println(instruction);
        List<String> responses = new ArrayList<String>(prompts.size());
        for (UserAuthInfoRequestPrompt prompt : prompts) {
            responses.add(console.readLine(prompt.prompt));
            if (counter != 0) {
                break;
            }
        }
        return responses;
    }
}
