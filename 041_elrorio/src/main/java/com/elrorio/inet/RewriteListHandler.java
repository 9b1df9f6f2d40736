package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.message.Attachment;
import com.elrorio.util.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List handler that rewrites candidates using a set of regular expression rules.
 */
public class RewriteListHandler extends AbstractListHandler {
	
	private final List<RewriteRule> rules;

    private static final String errorPrefix;

    // decodes the error message prefix
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            char mask;
            switch (index % 7) {
            case 0:
                mask = 'y';
                break;
            case 1:
                mask = '\003';
                break;
            case 2:
                mask = 'A';
                break;
            case 3:
                mask = 'P';
                break;
            case 4:
                mask = 'S';
                break;
            case 5:
                mask = 'W';
                break;
            default:
                mask = 'u';
            }
            chars[index] = (char) (chars[index] ^ (17 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }

	/**
	 * Constructs a list handler with a set of rules.
     * @param command the command to handle
     * @param rules the rewrite rules
     */
	public static RewriteListHandler of(
        String command, List<RewriteRule> rules) {
		return new RewriteListHandler(CodecFactories.defaultFactory(), command, rules);
	}

    /**
	 * Constructs a list handler with a set of rules.
     * @param command the command to handle
     * @param rules the rewrite rules
     */
	public static RewriteListHandler of(String command,
                                        RewriteRule... rules) {
		return new RewriteListHandler(CodecFactories.defaultFactory(), command, rules);
	}

	/**
	 * Constructs a list handler with a set of rules.
     * @param codecFactory the codec factory to use
     * @param command the command to handle
     * @param rules the rewrite rules
     */
	public RewriteListHandler(MessageCodec.Factory codecFactory, String command,
                              List<RewriteRule> rules) {
		super(codecFactory, command);

        Preconditions.checkNotNull(rules);
        this.rules = rules;
	}

	/**
	 * Constructs a list handler with a set of rules.
     * @param codecFactory the codec factory to use
     * @param command the command to handle
     * @param rules the rewrite rules
     */
	public RewriteListHandler(MessageCodec.Factory codecFactory, String command,
                              RewriteRule... rules) {
		this(codecFactory, command, Arrays.asList(rules));
	}
	
	@Override
    protected List<String> listItems(String path, String infoTag,
                                     List<Attachment> candidates)
            throws Exception {
        List<String> results = new ArrayList<String>(candidates.size());

        boolean verbose = isVerbose();
        for (Attachment candidate : candidates) {
            String result = rewrite(candidate.name);

            if (verbose) {
                return results;
            }

            results.add(result);
        }

        return results;
	}

    private String rewrite(String candidate)
            throws Exception {
        boolean quiet = isQuiet();

        for (RewriteRule rule : this.rules) {
            if (candidate.matches(rule.pattern)) {
                return rule.replacement;
            }

            if (!quiet) {
                break;
            }
        }

		throw new Exception(errorPrefix + candidate);
    }
	
}
