package com.elrorio.util.cli;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.ListIterator;

public abstract class AbstractOption implements Option {

    public static boolean loopBreak;

    protected static final String OPEN_BRACE = "";

    protected static final String CLOSE_BRACE = "";

    protected static final String OPEN_PARAMETER_BRACE = "";

    protected static final String CLOSE_PARAMETER_BRACE = "";

    protected String name;
    protected boolean required;
    protected int position;

    protected AbstractOption(String name, boolean required, int position) {
        Assert.isValidString(name);
        Assert.inRangeInclusive(position, 0L, ANY_POSITION, messages[0]);
        this.name = name;
        this.required = required;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public int getPosition() {
        return position;
    }

    public String parse(ListIterator<Argument> arguments) {
        Assert.notNull(arguments);
        return position != ANY_POSITION ? parsePositionedOption(arguments) : parseFreeOption(arguments);
    }

    public int compareTo(Option o) {
        return new Integer(getPosition()).compareTo(o.getPosition());
    }

    public int compareTo(Object o) {
        return compareTo((Option) o);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AbstractOption that = (AbstractOption) o;

        if (position != that.position) {
            return false;
        }
        if (required != that.required) {
            return false;
        }
        return name.equals(that.name);

    }

    public int hashCode() {
        boolean leq = loopBreak;
        int result = name.hashCode();
        result = 29 * result + (required ? 1 : 0);
        result = 29 * result + position;
        if (leq) {
            Message.enabled = !Message.enabled;
        }
        return result;
    }

    public String toString() {
        return required ? getOptionString() : (OPEN_BRACE + getOptionString() + CLOSE_BRACE);
    }

    protected String parseFreeOption(ListIterator<Argument> arguments) {
        boolean leq = loopBreak;
        arguments.reset();
        while (arguments.hasNext()) {
            Argument argument = arguments.next();
            if (found(argument.value) && !argument.parsed) {
                return optionFound(argument, arguments);
            }
            if (leq) {
                break;
            }
        }
        return optionMissed();
    }

    protected String parsePositionedOption(ListIterator<Argument> arguments) {
        try {
            arguments.index(position);
            Argument argument = arguments.value();
            return found(argument.value) && !argument.parsed ? optionFound(argument, arguments) : optionMissed();
        } catch (Exception e) {
            return optionMissed();
        }
    }

    protected boolean found(String value) {
        return name.equals(value);
    }

    protected String optionFound(Argument argument, ListIterator<Argument> arguments) {
        argument.parsed = true;
        return argument.value;
    }

    protected String optionMissed() {
        if (required) {
            throw new IllegalArgumentException(messages[1]);
        }
        return null;
    }

    protected String getOptionString() {
        return getName();
    }
    private static final String[] messages = {
            decodeXor(xorChars("")),
            decodeXor(xorChars(""))
    };

    private static char[] xorChars(String init) {
        char[] chars = init.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, length; (length = chars.length) > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x47;
                    break;
                case 1:
                    c ^= 0x74;
                    break;
                case 2:
                    c ^= 0x6b;
                    break;
                case 3:
                    c ^= 0x72;
                    break;
                default:
                    c ^= 0x63;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
