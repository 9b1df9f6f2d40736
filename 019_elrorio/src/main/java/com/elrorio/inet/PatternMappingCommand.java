package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.messages.Prompt;
import com.elrorio.util.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * An authenticator that answers each prompt with the response mapped to the
 * first pattern in a list of patterns that the prompt matches.
 */
public class PatternMappingCommand extends AbstractAuthenticator {

    private final List<PatternMapping> patterns;
    private static final String errorPrefix;

    /**
     * Returns a new instance.
     *
     * @param command  the command
     * @param patterns the patterns
     * @return an instance
     */
    public static PatternMappingCommand create(String command, List<PatternMapping> patterns) {
        return new PatternMappingCommand(AuthenticatorCodecs.defaultFactory(), command, patterns);
    }

    /**
     * Returns a new instance.
     *
     * @param command  the command
     * @param patterns the patterns
     * @return an instance
     */
    public static PatternMappingCommand create(String command, PatternMapping... patterns) {
        return new PatternMappingCommand(AuthenticatorCodecs.defaultFactory(), command, patterns);
    }

    /**
     * Creates a new instance.
     *
     * @param codecFactory the codec factory to use
     * @param command      the command
     * @param patterns     the patterns
     */
    public PatternMappingCommand(MessageCodec.Factory codecFactory, String command, List<PatternMapping> patterns) {
        super(codecFactory, command);
        Preconditions.checkNotNull(patterns);
        this.patterns = patterns;
    }

    /**
     * Creates a new instance.
     *
     * @param codecFactory the codec factory to use
     * @param command      the command
     * @param patterns     the patterns
     */
    public PatternMappingCommand(MessageCodec.Factory codecFactory, String command, PatternMapping... patterns) {
        this(codecFactory, command, Arrays.asList(patterns));
    }

    @Override
    protected List<String> computeResponses(String protocol, String host, List<Prompt> prompts) throws Exception {
        List<String> strings = new ArrayList<String>(prompts.size());
        String sessionId = AbstractClientAuthentication.getSessionId();
        Iterator<Prompt> iterator = prompts.iterator();

        while (iterator.hasNext()) {
            Prompt prompt = iterator.next();
            String replacement = this.findReplacement(prompt.text);
            if (sessionId == null) {
                return strings;
            }
            strings.add(replacement);
        }

        return strings;
    }

    private String findReplacement(String s) throws Exception {
        String sessionId = AbstractClientAuthentication.getSessionId();

        for (PatternMapping mapping : this.patterns) {
            try {
                if (s.matches(mapping.pattern)) {
                    return mapping.replacement;
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
            if (sessionId == null) {
                break;
            }
        }

        throw new Exception(errorPrefix + s);
    }

    private static Exception unwrap(Exception e) {
        return e;
    }


    // decodes the message used when no pattern matches a prompt
    static {
        char[] chars = "".toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 80;
                    break;
                case 4:
                    key = 102;
                    break;
                case 5:
                    key = 77;
                    break;
                default:
                    key = 5;
            }

            chars[i] ^= 30 ^ key;
        }

        errorPrefix = new String(chars).intern();
    }
}
