package com.elrorio.inet;

import static com.elrorio.util.Checks.checkNotNull;

import com.elrorio.inet.auth.Prompt;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.util.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListAuthenticator extends AbstractAuthenticator {

    public static ListAuthenticator create(MessageCodec.Factory codecFactory, String clientName) {
        return new ListAuthenticator(codecFactory, clientName, Logger2.getDefault());
    }

    public static ListAuthenticator create(String clientName) {
        return new ListAuthenticator(CodecFactories.defaultFactory(), clientName, Logger2.getDefault());
    }

    public ListAuthenticator(MessageCodec.Factory codecFactory, String clientName, Logger2 converter) {
        super(codecFactory, clientName);
        checkNotNull(converter);
        this.converter = converter;
    }

    protected List<String> computeResponses(String name, String instructions, List<Prompt> prompts) throws Exception {
        converter.show(name);
        String s = getSessionId();
        converter.show(instructions);
        List<String> retval = new ArrayList<>(prompts.size());

        for (Iterator<Prompt> iterator = prompts.iterator(); iterator.hasNext(); ) {
            Prompt prompt = iterator.next();
            String response = converter.ask(prompt.text);
            if (s == null) {
                return retval;
            }
            retval.add(response);
        }

        return retval;
    }

    private final Logger2 converter;
}
