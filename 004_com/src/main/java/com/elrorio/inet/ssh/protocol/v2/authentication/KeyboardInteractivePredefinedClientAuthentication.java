package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;

import java.util.Arrays;
import java.util.List;

/**
 * Authentication scheme for <i>keyboard-interactive </i> authentication method.
 */
public class KeyboardInteractivePredefinedClientAuthentication extends AbstractKeyboardInteractiveClientAuthentication {

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final List<String> responses;

    //~ Static methods -------------------------------------------------------------------------------------------------

    public static KeyboardInteractivePredefinedClientAuthentication defaultAuthentication(String username,
        List<String> responses) {
        return new KeyboardInteractivePredefinedClientAuthentication(
            KeyboardInteractiveMessages.defaultMessages(),
            username,
            responses
        );
    }

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public KeyboardInteractivePredefinedClientAuthentication(MessageCodec.Factory codecFactory,
        String username, List<String> responses) {
        super(codecFactory, username);
        Preconditions2.checkNotNull(responses);

        this.responses = responses;
    }

    public KeyboardInteractivePredefinedClientAuthentication(MessageCodec.Factory codecFactory,
        String username, String... responses) {
        this(codecFactory, username, Arrays.asList(responses));
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    protected List<String> responsesFor(String name, String instruction,
        List<UserAuthInfoRequestPrompt> prompts) {
        return responses;
    }

}
