package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;

import java.util.Arrays;
import java.util.List;

public class KeyboardInteractivePredefinedClientAuthentication extends AbstractKeyboardInteractiveClientAuthentication {

    public static KeyboardInteractivePredefinedClientAuthentication defaultAuthentication(String username, List<String> responses) {
        return new KeyboardInteractivePredefinedClientAuthentication(KeyboardInteractiveMessages.defaultMessages(), username, responses);
    }

    private final List<String> responses;

    public KeyboardInteractivePredefinedClientAuthentication(MessageCodec.Factory codecFactory, String username, List<String> responses) {
        super(codecFactory, username);
        Preconditions.requireNonNull(responses);
        this.responses = responses;
    }

    public KeyboardInteractivePredefinedClientAuthentication(MessageCodec.Factory codecFactory, String username, String... responses) {
        this(codecFactory, username, Arrays.asList(responses));
    }

    @Override
    protected List<String> responsesFor(String name, String instruction, List<UserAuthInfoRequestPrompt> prompts) {
        return responses;
    }
}
