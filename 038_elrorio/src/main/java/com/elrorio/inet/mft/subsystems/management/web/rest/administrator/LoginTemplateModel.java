package com.elrorio.inet.mft.subsystems.management.web.rest.administrator;

import com.elrorio.util.Parameters;

/**
 * Interface for login page template model.
 *
 * Declares needed parameters.
 */
@SuppressWarnings({"unused", "MethodReturnAlwaysConstant"})
public interface LoginTemplateModel {
    String getContinueUri();
    Parameter<String> getCookieChallenge();
    Parameter<Long> getFormTimestamp();
    Parameter<String> getCsrfToken();
    Parameter<Boolean> getEncryptJsonResponse();
    String getErrorMessage();

    /**
     * Wrapper for parameter.
     */
    class Parameter<T> {

        public final String name;
        public final T value;

        private static final String[] strings;

        // Restores the encoded text pieces used by toString().
        static {
            String[] decoded = new String[2];
            int count = 0;
            String encoded = "";
            int chunkLength = 9;
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 43;
                            break;
                        case 1:
                            mask = 71;
                            break;
                        case 2:
                            mask = 94;
                            break;
                        case 3:
                            mask = 109;
                            break;
                        case 4:
                            mask = 2;
                            break;
                        case 5:
                            mask = 13;
                            break;
                        default:
                            mask = 18;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (125 ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= encoded.length()) {
                    break;
                }
                chunkLength = encoded.charAt(position);
            }
            strings = decoded;
        }

        public Parameter(String name, T value) {
            Parameters.assertStringValid(name);
            this.name = name;
            this.value = value;
        }

        public Parameter<T> copy(T newValue) {
            return new Parameter<>(name, newValue);
        }

        public String getName() {
            return name;
        }

        public T getValue() {
            return value;
        }

        @Override
        public String toString() {
            return strings[1] +
                    name + strings[0] +
                    value +
                    "";
        }

    }

}
