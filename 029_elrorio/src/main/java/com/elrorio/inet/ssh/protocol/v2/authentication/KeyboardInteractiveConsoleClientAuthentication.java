package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Factory;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.util.Preconditions;
import com.elrorio.util.console.Console;

import java.util.ArrayList;
import java.util.List;

public class KeyboardInteractiveConsoleClientAuthentication extends AbstractKeyboardInteractiveClientAuthentication {

    private final Console console;

    public static KeyboardInteractiveConsoleClientAuthentication systemConsoleAuthentication(MessageCodec$Factory messageCodec, String username) {
        return new KeyboardInteractiveConsoleClientAuthentication(messageCodec, username, Console.systemConsole());
    }

    public static KeyboardInteractiveConsoleClientAuthentication systemConsoleAuthentication(String username) {
        return new KeyboardInteractiveConsoleClientAuthentication(KeyboardInteractiveMessages.defaultMessages(), username, Console.systemConsole());
    }

    public KeyboardInteractiveConsoleClientAuthentication(MessageCodec$Factory messageCodec, String username, Console console) {
        super(messageCodec, username);

        Preconditions.checkNotNull(console);

        this.console = console;
    }

    @Override
    protected List<String> responsesFor(String name, String instruction, List<UserAuthInfoRequestPrompt> originalPrompts) throws Exception {
        console.printLine(name);
        console.printLine(instruction);
        int mode = AbstractClientAuthentication.getMode();
        List<String> responses = new ArrayList<String>(originalPrompts.size());
        for (UserAuthInfoRequestPrompt originalPrompt : originalPrompts) {
            String response = console.readLine(originalPrompt.prompt);
            if (mode == 0) return responses;
            responses.add(response);
        }
        return responses;
    }
}
