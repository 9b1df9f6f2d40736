package com.elrorio.util.cli;

import com.elrorio.util.Assert;
import com.elrorio.util.ArgumentIterator;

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

    @Override
    public String parse(final ArgumentIterator iterator) {
        Assert.notNull(iterator);
        if (position == Integer.MAX_VALUE) {
            return parseFreeOption(iterator);
        }
        return parsePositionedOption(iterator);
    }

    public int compareTo(Option option) {
        return Integer.valueOf(getPosition()).compareTo(option.getPosition());
    }

    @Override
    public int compareTo(Object object) {
        return compareTo((Option) object);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractOption that = (AbstractOption) o;

        return position == that.position &&
                required == that.required &&
                name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int result_ = name.hashCode();
        int result = 29 * result_ + (required ? 1 : 0);
        result = 29 * result + position;
        return result;
    }

    @Override
    public String toString() {
        if (required) {
            return getOptionString();
        }
        return OPEN_BRACE + getOptionString() + CLOSE_BRACE;
    }

    protected String parseFreeOption(final ArgumentIterator iterator) {
        iterator.reset();
        while (iterator.hasNext()) {
            final Argument argument = (Argument) iterator.next();
            if (found(argument.value) && !argument.parsed) {
                return optionFound(argument, iterator);
            }
        }
        return optionMissed();
    }

    protected String parsePositionedOption(final ArgumentIterator iterator) {
        try {
            iterator.seek(position);
            final Argument argument = (Argument) iterator.current();
            if (found(argument.value) && !argument.parsed) {
                return optionFound(argument, iterator);
            }
        } catch (Exception e){
            return optionMissed();
        }
        return optionMissed();
    }

    protected boolean found(String value) {
        return name.equals(value);
    }

    protected String optionFound(Argument argument, final ArgumentIterator iterator) {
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

    // Splits the scrambled data into length-prefixed chunks and XORs each with a rotating key.
    private static String[] decodeStrings(String data, int firstLength, int count, int seed, int[] keys) {
        String[] result = new String[count];
        int index = 0;
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (seed ^ keys[k % 7]));
            } while (++k < chars.length);
            result[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= data.length()) {
                return result;
            }
            chunkLength = data.charAt(offset);
        }
    }

    private static final String[] messages = decodeStrings("", 12, 2, 12, new int[] {13, 126, 46, 116, 80, 61, 81});
}
