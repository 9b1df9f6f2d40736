package com.elrorio.util.cli;

import com.elrorio.util.Assert;
import com.elrorio.util.ArgumentCursor;
import com.elrorio.util.Parameters;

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
        Assert.inRangeInclusive(position, 0L, 2147483647L, messages[1]);
        this.name = name;
        this.required = required;
        this.position = position;
    }

    /**
     * Returns this option name
     *
     * @return name of this option
     */
    @Override
    public String getName() {
        return name;
    }


    /**
     * Returns true if this option is required and false otherwise
     *
     * @return <tt>true</tt> if this option is required; <tt>false</tt>
     *         otherwise.
     */
    @Override
    public boolean isRequired() {
        return required;
    }

    /**
     * Returns zero-based position that telling where an Option
     * should locate within program arguments array
     *
     * @return zero-based option position
     */
    @Override
    public int getPosition() {
        return position;
    }


    /**
     * Parses this option in passed arguments.
     *
     * @param cursor cursor of parsed arguments
     * @return value of the found argument, or <tt>null</tt> if an
     *         optional option could not be found
     * @throws IllegalArgumentException if this option is required and
     *                                  could not be found
     */
    @Override
    public String parse(ArgumentCursor cursor) {
        try {
            Assert.notNull(cursor);
            if (position != Integer.MAX_VALUE) {
                return parsePositionedOption(cursor);

            } else {
                return parseFreeOption(cursor);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Compares this object with specified option for order
     *
     * @param option the option to be compared
     *
     * @return  a negative integer, zero, or a positive integer as this
     *          object is less than, equal to, or greater than the
     *          specified option
     */
    public int compareTo(final Option option) {
        return (Integer.valueOf(getPosition())).compareTo(option.getPosition());
    }

    @Override
    public int compareTo (final  Object option) {
        return compareTo ((Option) option);
    }

    /**
     * Indicates whether some other object is equal to this one.
     *
     * @param other reference object with which to compare
     * @return <code>true</code> if the other object is an option of the same
     * class with the same name, position and required flag and
     * <code>false</code> otherwise
     */
    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        AbstractOption option = (AbstractOption) other;

        if (position != option.position) {
                return false;
        }
        if (required != option.required) {
                return false;
        }
        return name.equals(option.name);

    }

    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hash tables such as those provided by
     * <code>HashMap</code>.
     *
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        boolean interactive = Console.isInteractive();
        int result = name.hashCode();
        result = 29 * result + (required ? 1 : 0);
        result = 29 * result + position;

        if (!interactive) {
            Parameters.store(new int[5]);
        }
        return result;
    }

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    public String toString() {
        return required ? getOptionString() : (OPEN_BRACE + getOptionString() + CLOSE_BRACE);
    }


    //******************************************************************
    //                             Protected
    //******************************************************************
    protected String parseFreeOption(ArgumentCursor cursor)
            throws Exception {
        final boolean isConsole = Console.isInteractive ();
        cursor.reset();

        while (cursor.hasNext()) {
            Argument arg = (Argument) cursor.next();
            if (isConsole && found(arg.value) &&
                !arg.parsed) {
                return optionFound(arg, cursor);
            }
            if (isConsole) {
                continue;
            }
            break;
        }

        return optionMissed();
    }


    protected String parsePositionedOption(ArgumentCursor cursor)
            throws Exception {
        try {
            cursor.seek(position);
            Argument arg = (Argument) cursor.current();
            if (found(arg.value) && !arg.parsed) {
                return optionFound(arg, cursor);
            }
            return optionMissed();
        } catch (Exception e) {
            return optionMissed();
        }
    }


    protected boolean found(String arg) {
        return name.equals(arg);
    }


    protected String optionFound(Argument argument,
                                 ArgumentCursor cursor) {
        argument.parsed = true;
        return argument.value;
    }


    protected String optionMissed() throws Exception {
        if (required) {
            throw new IllegalArgumentException(messages[0]);
        }
        return null;
    }

    protected String getOptionString() {
        return getName();
    }


    // lets checked exceptions pass through methods that do not declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    private static final String[] messages;

    // decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 93;
                        break;
                    }
                    case 1: {
                        mask = 37;
                        break;
                    }
                    case 2: {
                        mask = 86;
                        break;
                    }
                    case 3: {
                        mask = 48;
                        break;
                    }
                    case 4: {
                        mask = 77;
                        break;
                    }
                    case 5: {
                        mask = 62;
                        break;
                    }
                    default: {
                        mask = 55;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (125 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
}
