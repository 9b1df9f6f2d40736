package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;

import java.util.Arrays;
import java.util.List;

/**
 * {@linkplain ClientAuthentication Client authentication} with keyboard-interactive authentication
 * method that responds to prompts with predefined values.
 */
public class KeyboardInteractivePredefinedClientAuthentication extends AbstractKeyboardInteractiveClientAuthentication {

    /**
     * Creates {@linkplain KeyboardInteractivePredefinedClientAuthentication keyboard interactive
     * predefined client authentication} factory method with
     * {@linkplain KeyboardInteractiveMessages default messages}.
     *
     * @param username  user name used to authenticate
     * @param responses response to provide for every prompt received from recipient
     *
     * @return {@linkplain KeyboardInteractivePredefinedClientAuthentication keyboard interactive
     * predefined client authentication}
     *
     * @throws NullPointerException if {@code responses} is {@code null}
     */
    public static KeyboardInteractivePredefinedClientAuthentication defaultAuthentication(
            String username, List<String> responses)
    {
        return new KeyboardInteractivePredefinedClientAuthentication(
                KeyboardInteractiveMessages.defaultMessages(), username, responses);
    }

    private final List<String> responses;

    /**
     * Creates {@linkplain KeyboardInteractivePredefinedClientAuthentication
     * keyboard interactive predefined client authentication} instance.
     *
     * @param messageCodecFactory message codec factory to use
     * @param username            user name used to authenticate
     * @param responses           response to provide for every prompt received from recipient
     *
     * @throws NullPointerException if {@code responses} is {@code null}
     */
    public KeyboardInteractivePredefinedClientAuthentication(
            MessageCodec.Factory messageCodecFactory, String username, List<String> responses)
    {
        super(messageCodecFactory, username);

        Preconditions.requireNonNull(responses);
        this.responses = responses;
    }

    /**
     * Creates {@linkplain KeyboardInteractivePredefinedClientAuthentication
     * keyboard interactive predefined client authentication} instance.
     *
     * @param messageCodecFactory message codec factory to use
     * @param username            user name used to authenticate
     * @param responses           response to provide for every prompt received from recipient
     *
     * @throws NullPointerException if {@code responses} is {@code null}
     */
    public KeyboardInteractivePredefinedClientAuthentication(
            MessageCodec.Factory messageCodecFactory, String username, String... responses)
    {
        this(messageCodecFactory, username, Arrays.asList(responses));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<String> responsesFor(String name, String instruction, List<UserAuthInfoRequestPrompt> prompts) {
        return responses;
    }
}
