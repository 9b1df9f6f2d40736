package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Authentication scheme for <i>keyboard-interactive </i> authentication method.
 */
public class KeyboardInteractiveRegexClientAuthentication extends AbstractKeyboardInteractiveClientAuthentication {

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final String                        noMatchPrefix = xorDecode(toXorChars(""));

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final List<Entry> rules;

    //~ Static methods -------------------------------------------------------------------------------------------------

    public static KeyboardInteractiveRegexClientAuthentication defaultAuthentication(String username,
        List<Entry> rules) {
        return new KeyboardInteractiveRegexClientAuthentication(
            KeyboardInteractiveMessages.defaultMessages(),
            username,
            rules
        );
    }

    public static KeyboardInteractiveRegexClientAuthentication defaultAuthentication(String username,
        Entry... rules) {
        return new KeyboardInteractiveRegexClientAuthentication(
            KeyboardInteractiveMessages.defaultMessages(),
            username,
            rules
        );
    }

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public KeyboardInteractiveRegexClientAuthentication(MessageCodec.Factory codecFactory,
        String username, List<Entry> rules) {
        super(codecFactory, username);
        Preconditions2.checkNotNull(rules);

        this.rules = rules;
    }

    public KeyboardInteractiveRegexClientAuthentication(MessageCodec.Factory codecFactory,
        String username, Entry... rules) {
        this(codecFactory, username, Arrays.asList(rules));
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    protected List<String> responsesFor(String name, String instruction,
        List<UserAuthInfoRequestPrompt> prompts)
        throws Exception {
        int counter = AbstractClientAuthentication.counter;
        List<String> responses = new ArrayList<>(prompts.size());
        for (UserAuthInfoRequestPrompt prompt : prompts) {
            responses.add(findResponse(prompt.prompt));
            if (counter != 0) {
                break;
            }
        }
        return responses;
    }

    private String findResponse(String prompt) throws Exception {
        int counter = AbstractClientAuthentication.counter;
        for (Entry rule : rules) {
            if (prompt.matches(rule.regex)) {
                return rule.response;
            }
            if (counter != 0) {
                break;
            }
        }
        throw new Exception(noMatchPrefix + prompt);
    }

    // Decoding of the obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    //~ Inner Classes --------------------------------------------------------------------------------------------------

    public static class Entry {

        // ~ Static fields/initializers -------------------------------------------------------------------------------

        private static final String[] labels = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
        };

        //~ Instance fields --------------------------------------------------------------------------------------------

        public final String regex;
        public final String response;

        //~ Constructors -----------------------------------------------------------------------------------------------

        public Entry(String regex, String response) {
            Preconditions2.checkNotNull((Object) regex);
            this.regex = regex;

            Preconditions2.checkNotNull((Object) response);
            this.response = response;
        }

        //~ Methods ----------------------------------------------------------------------------------------------------

        @Override
        public String toString() {
            return labels[0] + regex + '\'' + labels[1] + response + '\'' + '}';
        }

        // Decoding of the obfuscated string constants.
        private static char[] toXorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x31;
            }
            return chars;
        }

        private static String xorDecode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 113;
                        break;
                    default:
                        key = 49;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

}
