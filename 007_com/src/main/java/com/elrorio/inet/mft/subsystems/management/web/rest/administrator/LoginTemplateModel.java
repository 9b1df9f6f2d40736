package com.elrorio.inet.mft.subsystems.management.web.rest.administrator;

import com.elrorio.util.Parameters;

public interface LoginTemplateModel {
    Parameter<String> getCsrfToken();
    Parameter<String> getCookieChallenge();
    Parameter<Boolean> getEncryptJsonResponse();
    Parameter<Long> getFormTimestamp();
    String getErrorMessage();
    String getContinueUri();

    class Parameter<T> {
        public final String name;
        public final T value;

        public Parameter(String name, T value) {
            Parameters.assertStringValid(name);
            this.name = name;
            this.value = value;
        }

        public Parameter<T> copy(T newValue) {
            return new Parameter<T>(this.name, newValue);
        }

        public String getName() {
            return name;
        }

        public T getValue() {
            return value;
        }

        @Override
        public String toString() {
            return lookupStrings[0] + name + lookupStrings[1] + value + "";
        }
        private static final String[] lookupStrings;
        static {
            // the encoded input is split into length-prefixed segments and xor-decoded
            final String[] result = new String[2];
            int count = 0;
            String input = "";
            char indexOfInput = 17;
            final int key = 5;
            int index = -1;
            while (true) {
                StringBuilder buffer = new StringBuilder(input.substring(++index, index + indexOfInput));
                int j = 0;
                do {
                    char tmp = buffer.charAt(j);
                    switch (j % 7) {
                        case 0: {
                            tmp ^= key ^ 16;
                            break;
                        }
                        case 1: {
                            tmp ^= key ^ 17;
                            break;
                        }
                        case 2: {
                            tmp ^= key ^ 93;
                            break;
                        }
                        case 3: {
                            tmp ^= key ^ 68;
                            break;
                        }
                        case 4: {
                            tmp ^= key ^ 24;
                            break;
                        }
                        case 5: {
                            tmp ^= key ^ 113;
                            break;
                        }
                        default: {
                            tmp ^= key ^ 47;
                            break;
                        }
                    }
                    buffer.setCharAt(j, tmp);
                } while (++j < buffer.length());
                result[count++] = buffer.toString().intern();
                index += indexOfInput;
                if (index < input.length()) {
                    indexOfInput = input.charAt(index);
                    continue;
                }
                break;
            }
            lookupStrings = result;
        }
    }
}
