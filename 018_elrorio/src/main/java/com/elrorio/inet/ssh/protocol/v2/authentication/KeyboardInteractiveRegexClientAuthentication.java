package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyboardInteractiveRegexClientAuthentication extends AbstractKeyboardInteractiveClientAuthentication {

    public static KeyboardInteractiveRegexClientAuthentication defaultAuthentication(String username, List<Entry> entries) {
        return new KeyboardInteractiveRegexClientAuthentication(KeyboardInteractiveMessages.defaultMessages(), username, entries);
    }

    public static KeyboardInteractiveRegexClientAuthentication defaultAuthentication(String username, Entry... entries) {
        return new KeyboardInteractiveRegexClientAuthentication(KeyboardInteractiveMessages.defaultMessages(), username, entries);
    }

    private final List<Entry> entries;

    public KeyboardInteractiveRegexClientAuthentication(MessageCodec.Factory codecFactory, String username, List<Entry> entries) {
        super(codecFactory, username);
        Preconditions.requireNonNull(entries);
        this.entries = entries;
    }

    public KeyboardInteractiveRegexClientAuthentication(MessageCodec.Factory codecFactory, String username, Entry... entries) {
        this(codecFactory, username, Arrays.asList(entries));
    }

    @Override
    protected List<String> responsesFor(String name, String instruction, List<UserAuthInfoRequestPrompt> prompts) throws Exception {
        List<String> responses = new ArrayList<String>(prompts.size());
        for (UserAuthInfoRequestPrompt prompt : prompts) {
            responses.add(responseFor(prompt.prompt));
        }
        return responses;
    }

    private String responseFor(String prompt) throws Exception {
        for (Entry entry : entries) {
            try {
                if (prompt.matches(entry.regex)) {
                    return entry.response;
                }

            } catch (Exception e) {
                throw unwrap(e);
            }
        }

        throw new Exception(failurePrefix + prompt);
    }

    private static final String failurePrefix = decode(0x37, toXorChars(""));

    private static Exception unwrap(Exception e) {
        return e;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0x0] = (char) (((int) chars[0x0]) ^ 0x33);
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        char[] buffer = chars;
        for (int index = 0, mask = index, seed = key, length = buffer.length; length > index; index++) {
            switch (index % 0x7) {
                case 0: {
                    mask = 0x18;
                    break;
                }
                case 1: {
                    mask = 0x54;
                    break;
                }
                case 2: {
                    mask = 0x50;
                    break;
                }
                case 3: {
                    mask = 0x72;
                    break;
                }
                case 4: {
                    mask = 0x31;
                    break;
                }
                case 5: {
                    mask = 0x42;
                    break;
                }
                default: {
                    mask = 0x33;
                }
                break;
            }
            buffer[index] = (char) (((int) buffer[index]) ^ mask ^ seed);
        }
        return new String(buffer).intern();
    }

    public static class Entry {

        public final String regex;
        public final String response;

        public Entry(String regex, String response) {
            Preconditions.requireNonNull((Object) regex);
            this.regex = regex;
            Preconditions.requireNonNull((Object) response);
            this.response = response;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            return builder.append(labels[1]).append(regex).append('\'').append(labels[0]).append(response).append('\'').append('}').toString();
        }

        private static final String[] labels;

        // Decodes the packed label table
        static {
            String str = "";
            String[] dest = new String[2];
            int i = 0;
            int length = str.length();
            char count = '\f';
            int offset = -1;
            while (true) {
                offset++;
                dest[i++] = decode(0x57, toXorChars(str.substring(offset, offset + count)));
                if ((offset += count) >= length) {
                    break;
                }
                count = str.charAt(offset);
            }
            labels = dest;
        }

        private static char[] toXorChars(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                chars[0x0] = (char) (((int) chars[0x0]) ^ 0x75);
            }
            return chars;
        }

        private static String decode(int key, char[] chars) {
            char[] buffer = chars;
            for (int index = 0, mask = index, seed = key, length = buffer.length; length > index; index++) {
                switch (index % 0x7) {
                    case 0: {
                        mask = 0x12;
                        break;
                    }
                    case 1: {
                        mask = 0xa;
                        break;
                    }
                    case 2: {
                        mask = 0x1d;
                        break;
                    }
                    case 3: {
                        mask = 0x45;
                        break;
                    }
                    case 4: {
                        mask = 0x4e;
                        break;
                    }
                    case 5: {
                        mask = 0x51;
                        break;
                    }
                    default: {
                        mask = 0x75;
                    }
                    break;
                }
                buffer[index] = (char) (((int) buffer[index]) ^ mask ^ seed);
            }
            return new String(buffer).intern();
        }
    }
}
