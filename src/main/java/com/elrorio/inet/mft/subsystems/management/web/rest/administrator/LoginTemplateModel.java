package com.elrorio.inet.mft.subsystems.management.web.rest.administrator;

import com.elrorio.util.Parameters;

public interface LoginTemplateModel {

    String getContinueUri();

    Parameter<String> getCsrfToken();

    Parameter<String> getCookieChallenge();

    Parameter<Long> getFormTimestamp();

    Parameter<Boolean> getEncryptJsonResponse();

    String getErrorMessage();

    public static class Parameter<T> {

        public final String name;
        public final T value;

        public Parameter(String name, T value) {
            Parameters.assertStringValid(name);

            this.name = name;
            this.value = value;
        }

        public Parameter<T> copy(T newValue) {
            return new Parameter<T>(name, newValue);
        }

        public String getName() {
            return name;
        }

        public T getValue() {
            return value;
        }

        @Override
        public String toString() {
            return new StringBuilder().append(labels[1]).append(name).append(labels[0]).append(value).append("").toString();
        }

        private static final String[] labels;

        static {
            String[] decoded = new String[2];
            int count = 0;

            String encoded = "";
            int encodedLength = "".length();
            char chunkLength = '\t';

            int offset = -1;
            outer:
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
                int charCount = chars.length;
                int position = 0;
                int key = 104;
                boolean checkEnd = charCount > 1;

                while (true) {
                    if (!checkEnd) {
                        int xorKey = key;
                        char[] target = chars;
                        int targetIndex = position;
                        while (true) {
                            char current = target[targetIndex];
                            int mask;
                            switch (position % 7) {
                                case 0:
                                    mask = 15;
                                    break;
                                case 1:
                                    mask = 19;
                                    break;
                                case 2:
                                    mask = 119;
                                    break;
                                case 3:
                                    mask = 77;
                                    break;
                                case 4:
                                    mask = 104;
                                    break;
                                case 5:
                                    mask = 56;
                                    break;
                                default:
                                    mask = 95;
                                    break;
                            }
                            target[targetIndex] = (char) (current ^ (xorKey ^ mask));
                            position++;
                            if (key != 0) {
                                break;
                            }
                            xorKey = key;
                            target = chars;
                            targetIndex = key;
                        }
                        checkEnd = true;
                        continue;
                    }

                    if (charCount <= position) {
                        String value = new String(chars).intern();
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    }
                    checkEnd = false;
                }
            }
        }
    }
}
