package com.elrorio.util.cli;

import com.elrorio.util.Assert;
import com.elrorio.util.ArgumentIterator;

/**
 * Abstract option superclass (template method pattern).
 */
public abstract class AbstractOption implements Option {
    protected static final String OPEN_BRACE = "";
    protected static final String CLOSE_BRACE = "";
    protected static final String OPEN_PARAMETER_BRACE = "";
    protected static final String CLOSE_PARAMETER_BRACE = "";
    private static final String[] strings;
    static {
        // Decodes the packed string constants: each chunk is length-prefixed and XOR-masked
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
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (17 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * Constructs an option
     */
    protected AbstractOption(String name, boolean required, int position) {
        Assert.isValidString(name);
        Assert.inRangeInclusive(position, 0L, (long) Integer.MAX_VALUE, AbstractOption.strings[1]);
        this.name = name;
        this.required = required;
        this.position = position;
    }

    /**
     * Returns name of option, in context of command line tool e.g. Option can look like
     * this -	s YES	where "s" is name of option
     *
     * @return name of option
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public int getPosition() {
        return position;
    }

    /**
     * Matches argument list in ArgumentIterator with this Option. If required return not null result.
     *
     * @param Args list of arguments
     * @return the matched value, or null if the option is missing and not required
     */
    @Override
    public String parse(final ArgumentIterator Args) {
        Assert.notNull(Args);

        return (position == Integer.MAX_VALUE) ? parseFreeOption(Args) : parsePositionedOption(Args);
    }

    /**
     * Compares this object with the specified object for order. Returns a negative integer, zero, or a positive integer
     * as this object is less than, equal to, or greater than the specified object.<p>
     *
     * The implementor must ensure <code>sgn(x.compareTo(y)) == -sgn(y.compareTo(x))</code> for all <tt>x</tt> and
     * <tt>y</tt>.  (This implies that <code>x.compareTo(y)</code> must throw an exception iff
     * <code>y.compareTo(x)</code> throws an exception.)<p>
     * <p/>
     * The implementor must also ensure that the relation is transitive:
     * <code>(x.compareTo(y)&gt;0 &amp;&amp; y.compareTo(z)&gt;0)</code> implies
     * <code>x.compareTo(z)&gt;0</code>.<p>
     * <p/>
     * Finally, the implementor must ensure that <code>x.compareTo(y)==0</code> implies that
     * <code>sgn(x.compareTo(z)) == sgn(y.compareTo(z))</code>, for all <tt>z</tt>.<p>
     * <p/>
     * It is strongly recommended, but <i>not</i> strictly required that <code>(x.compareTo(y)==0) == (x.equals(y))</code>.
     * Generally speaking, any class that implements the <tt>Comparable</tt> interface and violates this condition
     * should clearly indicate this fact.  The recommended language is "Note: this class has a natural ordering that is
     * inconsistent with equals."
     *
     * @param option the Object to be compared.
     * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than
     * the specified object.
     * @throws ClassCastException if the specified object's type prevents it from being compared to this Object.
     */
    public int compareTo(final Option option) {
        return ((Integer) getPosition()).compareTo(option.getPosition());
    }

    @Override
    public int compareTo(final Object o) {
        return compareTo((Option) o);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AbstractOption that = (AbstractOption) o;
        return (position == that.position)
                && (required == that.required)
                && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();

        result = 29 * result + (required ? 1 : 0);
        result = 29 * result + position;

        return result;
    }

    @Override
    public String toString() {
        return (required) ? getOptionString() : OPEN_BRACE + getOptionString() + CLOSE_BRACE;
    }

    /**
     * Extracts argument, in case position = Integer.MAX_VALUE
     */
    protected String parseFreeOption(final ArgumentIterator Args) {
        Args.reset();

        while (Args.hasNext()) {
            final Argument arg = (Argument) Args.next();

            if (!found(arg.value) || arg.parsed) {
                continue;
            }

            return optionFound(arg, Args);
        }

        return optionMissed();
    }

    /**
     * Extract argument, in case user's defined it's position
     *
     * @param Args the argument
     * @return the extracted argument
     */
    protected String parsePositionedOption(final ArgumentIterator Args) {
        try {
            //Get the argument at the expected position
            Args.moveTo(position);
            final Argument arg = (Argument) Args.current();

            if (!found(arg.value) || arg.parsed) {
                return optionMissed();
            }

            return optionFound(arg, Args);
        } catch (Exception ignore) {
            // falls through to the missed-option handling
        }

        return optionMissed();
    }

    /**
     * Compares actual name with argument name
     *
     * @param argumentName name(s) of the argument
     * @return true - argument where found in argument list
     */
    protected boolean found(final String argumentName) {
        return name.equals(argumentName);
    }

    /**
     * Called when option was found, i.e. user supplied this in command line. Marks the argument as parsed
     * and returns its value.
     *
     * @param arg  the matched argument
     * @param Args array of arguments
     * @return replacement for found value
     */
    protected String optionFound(final Argument arg, final ArgumentIterator Args) {
        arg.parsed = true;
        return arg.value;
    }

    /**
     * Delegates next steps to handle missed option - return null or throw an exception
     *
     * @return string
     */
    protected String optionMissed() {
        if (required) {
            throw new IllegalArgumentException(AbstractOption.strings[0]);
        }

        return null;
    }

    /**
     * Returns option string contents will be shown in console usage
     *
     * @return String
     */
    protected String getOptionString() {
        return getName();
    }

    protected String name;
    protected boolean required;
    protected int position;
}
