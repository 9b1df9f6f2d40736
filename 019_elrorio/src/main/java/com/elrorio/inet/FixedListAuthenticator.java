package com.elrorio.inet;

import static com.elrorio.util.Checks.checkNotNull;

import com.elrorio.inet.auth.Prompt;
import com.elrorio.inet.codec.MessageCodec;

import java.util.Arrays;
import java.util.List;

public class FixedListAuthenticator extends AbstractAuthenticator {

    public static FixedListAuthenticator create(String clientName, List<String> responses) {
        return new FixedListAuthenticator(CodecFactories.defaultFactory(), clientName, responses);
    }

    public FixedListAuthenticator(MessageCodec.Factory codecFactory, String clientName, List<String> responses) {
        super(codecFactory, clientName);
        checkNotNull(responses);
        this.responses = responses;
    }

    public FixedListAuthenticator(MessageCodec.Factory codecFactory, String clientName, String... responses) {
        this(codecFactory, clientName, Arrays.asList(responses));
    }

    protected List<String> computeResponses(String name, String instructions, List<Prompt> prompts) {
        return responses;
    }

    private final List<String> responses;
}
