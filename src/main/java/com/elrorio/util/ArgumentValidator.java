package com.elrorio.util;

import java.util.Iterator;

public class ArgumentValidator implements Validator {

    private static final String[] messages = unpack("", 31, 108, new String[3]);

    @Override
    public void validate(Clearable target, ArgumentList arguments) throws ArgumentException {
        Option option = (Option) target;
        String name = option.getName();
        boolean safeMode = ArgumentException.isNotSafeMode();
        Iterator iterator = arguments.iterator();

        while (iterator.hasNext()) {
            ArgumentToken token = (ArgumentToken) iterator.next();
            if (!safeMode) {
                return;
            }
            if (token.isConsumed() || !name.equals(token.getText())) {
                continue;
            }

            if (!iterator.hasNext()) {
                break;
            }

            ArgumentToken valueToken = (ArgumentToken) iterator.next();
            checkNotSet(option, valueToken);
            assignValue(option, valueToken.getText());
            token.consume();
            valueToken.consume();
            return;
        }

        checkRequired(option);
    }

    private void checkNotSet(Option option, ArgumentToken token) throws ArgumentException {
        if (token.isConsumed()) {
            throw new ArgumentException(String.format(messages[2], option.getName()));
        }
    }

    private void assignValue(Option option, String value) throws ArgumentException {
        try {
            option.setFromString(value);
        } catch (Exception e) {
            throw new ArgumentException(String.format(messages[1], option.getName()));
        }
    }

    private void checkRequired(Option option) throws ArgumentException {
        if (option.isRequired()) {
            throw new ArgumentException(String.format(messages[0], option.getName()));
        }
    }

    // Decodes the masked string table; every chunk after the first is preceded by its length
    private static String[] unpack(String packed, int firstLength, int seed, String[] out) {
        int[] keys = {56, 50, 106, 64, 36, 64, 84};
        int index = 0;
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (seed ^ keys[j % 7]));
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return out;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }
}
