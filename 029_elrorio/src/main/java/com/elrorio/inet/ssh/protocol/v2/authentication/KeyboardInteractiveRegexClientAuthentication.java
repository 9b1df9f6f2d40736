package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.util.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyboardInteractiveRegexClientAuthentication extends AbstractKeyboardInteractiveClientAuthentication {

    public static KeyboardInteractiveRegexClientAuthentication defaultAuthentication(
            String username, List<Entry> responses) {

        return new KeyboardInteractiveRegexClientAuthentication(
                KeyboardInteractiveMessages.defaultMessages(), username, responses);
    }

    public static KeyboardInteractiveRegexClientAuthentication defaultAuthentication(
            String username, Entry... responses) {

        return new KeyboardInteractiveRegexClientAuthentication(
                KeyboardInteractiveMessages.defaultMessages(), username, responses);
    }

    private final List<Entry> entries;

    public KeyboardInteractiveRegexClientAuthentication(
            MessageCodec.Factory codecFactory, String username, List<Entry> entries) {
        super(codecFactory, username);
        Preconditions.checkNotNull(entries);
        this.entries = entries;
    }

    public KeyboardInteractiveRegexClientAuthentication(
            MessageCodec.Factory codecFactory, String username, Entry... entries) {
        this(codecFactory, username, Arrays.asList(entries));
    }

    @Override
    protected List<String> responsesFor(String name, String instruction,
                                        List<UserAuthInfoRequestPrompt> prompts) throws Exception {

        List<String> responses = new ArrayList<String>(prompts.size());
        for (UserAuthInfoRequestPrompt prompt : prompts) {
            String promptResponse = findResponse(prompt.prompt);
            responses.add(promptResponse);
        }
        return responses;
    }

    private String findResponse(String prompt) throws Exception {
        for (Entry entry : entries) {
            if (prompt.matches(entry.regex)) {
                return entry.response;
            }
        }
        throw new Exception(noMatchPrefix + prompt);
    }

    public static class Entry {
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
            return labels[0] + regex + '\'' + labels[1] + response + '\'' + '}';
        }

        private static final String[] labels;

        // decodes the length-prefixed, xor-masked string table
        static {
            String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            char chunkLength = '\u000e';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 28;
                            break;
                        case 1:
                            mask = 86;
                            break;
                        case 2:
                            mask = 92;
                            break;
                        case 3:
                            mask = 103;
                            break;
                        case 4:
                            mask = 84;
                            break;
                        case 5:
                            mask = 6;
                            break;
                        default:
                            mask = 23;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (120 ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                if ((offset += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
            }
            labels = decoded;
        }
    }

    private static final String noMatchPrefix;

    // decodes the xor-masked message prefix
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (85 ^ mask));
        }
        noMatchPrefix = new String(chars).intern();
    }
}
