package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.util.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyboardInteractiveRegexClientAuthentication extends AbstractKeyboardInteractiveClientAuthentication {

    private static final String errorPrefix;

    // decodes the XOR-masked string constant
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorPrefix = new String(chars).intern();
    }

    private final List<Entry> entries;

    public static KeyboardInteractiveRegexClientAuthentication defaultAuthentication(String subMethods, List<Entry> entries) {
        return new KeyboardInteractiveRegexClientAuthentication(KeyboardInteractiveMessages.defaultMessages(), subMethods, entries);
    }

    public static KeyboardInteractiveRegexClientAuthentication defaultAuthentication(String subMethods, Entry... entries) {
        return new KeyboardInteractiveRegexClientAuthentication(KeyboardInteractiveMessages.defaultMessages(), subMethods, entries);
    }

    public KeyboardInteractiveRegexClientAuthentication(MessageCodec.Factory messageCodecFactory, String subMethods,
                                                        List<Entry> entries) {
        super(messageCodecFactory, subMethods);

        Preconditions.checkNotNull(entries);
        this.entries = entries;
    }

    public KeyboardInteractiveRegexClientAuthentication(MessageCodec.Factory messageCodecFactory, String subMethods,
                                                        Entry... entries) {
        this(messageCodecFactory, subMethods, Arrays.asList(entries));
    }

    @Override
    protected List<String> responsesFor(String name, String instruction, List<UserAuthInfoRequestPrompt> prompts) throws Exception {
        List<String> parts = new ArrayList<>(prompts.size());
        for (UserAuthInfoRequestPrompt prompt : prompts) {
            String response = findResponse(prompt.prompt);
            parts.add(response);
        }

        return parts;
    }

    private String findResponse(String prompt) throws Exception {
        int i = 0;
        Entry entry;
        while (i < entries.size()) {
            entry = entries.get(i);
            if (prompt.matches(entry.regex)) {
                return entry.response;
            }

            i++;
        }

        throw new Exception(errorPrefix + prompt);
    }

    public static class Entry {

        private static final String[] strings;

        // decodes the XOR-masked string constants
        static {
            String[] encoded = {"", ""};
            strings = new String[encoded.length];
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 49;
                            break;
                        case 1:
                            key = 120;
                            break;
                        case 2:
                            key = 74;
                            break;
                        case 3:
                            key = 13;
                            break;
                        default:
                            key = 64;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                strings[n] = new String(chars).intern();
            }
        }

        public final String regex;
        public final String response;

        public Entry(String regex, String response) {
            Preconditions.checkNotNull((Object) regex);
            this.regex = regex;

            Preconditions.checkNotNull((Object) response);
            this.response = response;
        }

        @Override
        public String toString() {
            return strings[0] +
                    regex + '\'' +
                    strings[1] + response + '\'' +
                    '}';
        }
    }
}
