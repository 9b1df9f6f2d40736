package com.elrorio.inet.mft.subsystems.management.web.rest.administrator;

import com.elrorio.util.Parameters;

public interface LoginTemplateModel {

    String getContinueUri();

    Parameter<String> getCookieChallenge();

    Parameter<Long> getFormTimestamp();

    Parameter<String> getCsrfToken();

    Parameter<Boolean> getEncryptJsonResponse();

    String getErrorMessage();

    class Parameter<T> {

        public final String name;
        public final T value;
        private static final String[] STRINGS;

        static {
            // decodes the packed string table
            String[] strings = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int segmentLength = 17;
            int position = -1;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 126;
                            break;
                        case 1:
                            mask = 21;
                            break;
                        case 2:
                            mask = 91;
                            break;
                        case 3:
                            mask = 115;
                            break;
                        case 4:
                            mask = 67;
                            break;
                        case 5:
                            mask = 116;
                            break;
                        default:
                            mask = 64;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (35 ^ mask));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                if ((position += segmentLength) < packedLength) {
                    segmentLength = packed.charAt(position);
                    continue;
                }
                break;
            }
            STRINGS = strings;
        }

        public Parameter(String name, T value) {
            Parameters.assertStringValid(name);
            this.name = name;
            this.value = value;
        }

        public Parameter<T> copy(T value) {
            return new Parameter<>(name, value);
        }

        public String getName() {
            return name;
        }

        public T getValue() {
            return value;
        }

        @Override
        public String toString() {
            return STRINGS[0] +
                    name +
                    STRINGS[1] +
                    value +
                    "";
        }

    }

}
