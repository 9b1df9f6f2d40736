package com.elrorio.util.cli;

import com.elrorio.util.Assert;
import com.elrorio.util.aN;

public abstract class AbstractOption implements Option {

    protected static final String OPEN_BRACE = "";
    protected static final String CLOSE_BRACE = "";
    protected static final String OPEN_PARAMETER_BRACE = "";
    protected static final String CLOSE_PARAMETER_BRACE = "";

    protected String name;
    protected boolean required;
    protected int position;

    protected AbstractOption(String name, boolean required, int position) {
        Assert.isValidString(name);
        Assert.inRangeInclusive(position, 0L, (long) Integer.MAX_VALUE, messages[0]);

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

    public String parse(aN arguments) {
        Assert.notNull(arguments);
        // Integer.MAX_VALUE marks an option that may appear anywhere
        return position != Integer.MAX_VALUE ? parsePositionedOption(arguments) : parseFreeOption(arguments);
    }

    public int compareTo(Option that) {
        return ((Integer)getPosition()).compareTo(that.getPosition());
    }

    public int compareTo(Object that) {
        return compareTo((Option)that);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o == null || getClass() != o.getClass()) {
            return false;
        }

        AbstractOption that = (AbstractOption)o;
        return position == that.position && required == that.required &&
                name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 29 * result + (required?1:0);
        result = 29 * result + position;
        return result;
    }

    public String toString() {
        if(required) {
            return getOptionString();
        }
        return new StringBuilder()
                .append(OPEN_PARAMETER_BRACE)
                .append(getOptionString())
                .append(CLOSE_PARAMETER_BRACE)
                .toString();
    }

    protected String parseFreeOption(aN arguments) {
        arguments.c();
        while(arguments.hasNext()) {
            Argument argument = (Argument)arguments.next();
            if(found(argument.value) && !argument.parsed) {
                return optionFound(argument, arguments);
            }
        }
        return optionMissed();
    }

    protected String parsePositionedOption(aN arguments) {
        try {
            arguments.a(position);
            Argument argument = (Argument)arguments.b();
            if(found(argument.value) && !argument.parsed) {
                return optionFound(argument, arguments);
            }
            return optionMissed();
        }
        catch(Exception e) {
            return optionMissed();
        }
    }

    protected boolean found(String argument) {
        return name.equals(argument);
    }

    protected String optionFound(Argument argument, aN arguments) {
        argument.parsed = true;
        return argument.value;
    }

    protected String optionMissed() {
        if(required) {
            throw new IllegalArgumentException(messages[1]);
        }
        return null;
    }

    protected String getOptionString() {
        return getName();
    }

    private static final String[] messages;
    // decodes the packed message table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\f';
        int offset = -1;
        while(true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch(index % 7) {
                    case 0:
                        key = 93;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 27;
                        break;
                    case 3:
                        key = 68;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 67;
                        break;
                    default:
                        key = 47;
                        break;
                }
                chars[index] ^= 91 ^ key;
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            if((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
