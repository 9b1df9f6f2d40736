package com.elrorio.util.cli;

import com.elrorio.util.Assert;
import com.elrorio.util.ListIterator;

public class PairOption extends AbstractOption {

    private String parameter;

    public PairOption(String name, boolean required, int position) {
        this(name, "", required, position);
    }

    public PairOption(String name, String parameter, boolean required, int position) {
        super(name, required, position);
        Assert.notNull(parameter);
        this.parameter = parameter;
    }

    public String getParameter() {
        return parameter;
    }

    protected String getOptionString() {
        return name + " " + (OPEN_PARAMETER_BRACE + parameter + CLOSE_PARAMETER_BRACE);
    }

    // The argument following the option name is taken as its value.
    protected String optionFound(Argument argument, ListIterator<Argument> arguments) {
        super.optionFound(argument, arguments);
        Argument valueArgument = arguments.next();
        Assert.isFalse(valueArgument.parsed, message);
        valueArgument.parsed = true;
        return valueArgument.value;
    }
    private static final String message =
            decodeXor(xorChars(""));

    private static char[] xorChars(String init) {
        char[] chars = init.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, length; (length = chars.length) > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x49;
                    break;
                case 1:
                    c ^= 0x64;
                    break;
                case 2:
                    c ^= 0x1b;
                    break;
                case 3:
                    c ^= 0x8;
                    break;
                default:
                    c ^= 0x22;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
