package com.elrorio;

import com.elrorio.inet.sftp.protocol.messages.Message;

public abstract class AbstractArgument implements Argument {

    protected static final String prefix = "";

    protected static final String suffix = "";

    protected static final String separator = "";

    protected static final String defaultValue = "";

    protected String name;

    protected boolean required;

    protected int position;

    protected AbstractArgument(String name, boolean required, int position) {
        Checks.checkNotNull(name);
        Checks.checkRange(position, 0L, 2147483647L, decodeString(toXorChars("")));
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
    public String resolve(ArgumentIterator args) {
        Checks.checkNotNull(args);
        return position != Integer.MAX_VALUE ? resolveAtPosition(args) : resolveFromList(args);
    }

    public int compareToArgument(Argument other) {
        return Integer.valueOf(getPosition()).compareTo(Integer.valueOf(other.getPosition()));
    }

    @Override
    public int compareTo(Object o) {
        return compareToArgument((Argument) o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbstractArgument that = (AbstractArgument) o;
        if (this.position != that.position) return false;
        if (this.required != that.required) return false;
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        boolean x = ArgumentToken.flag;
        int result = name.hashCode();
        result = 29 * result + (required ? 1 : 0);
        result = 29 * result + position;
        if (x) {
            Message.flag = !Message.flag;
        }
        return result;
    }

    @Override
    public String toString() {
        return required ? describe() : prefix + describe() + suffix;
    }

    protected String resolveFromList(ArgumentIterator args) {
        boolean x = ArgumentToken.flag;
        args.reset();
        while (args.hasNext()) {
            ArgumentToken next = (ArgumentToken) args.next();
            if (matchesName(next.value) && !next.consumed) {
                return takeValue(next, args);
            }
            if (x) {
                break;
            }
        }
        return onMissing();
    }

    protected String resolveAtPosition(ArgumentIterator args) {
        try {
            args.moveTo(position);
            ArgumentToken next = (ArgumentToken) args.current();
            if (matchesName(next.value) && !next.consumed) {
                return takeValue(next, args);
            } else {
                return onMissing();
            }
        } catch (Exception e) {
            return onMissing();
        }
    }

    protected boolean matchesName(String s) {
        return this.name.equals(s);
    }

    // Marks the token as used and returns its text
    protected String takeValue(ArgumentToken next, ArgumentIterator args) {
        next.consumed = true;
        return next.value;
    }

    protected String onMissing() {
        if (required) {
            throw new IllegalArgumentException(decodeString(toXorChars("")));
        }
        return null;
    }

    protected String describe() {
        return getName();
    }

    // Helpers that decode the XOR-obfuscated string constants
    private static char[] toXorChars(final String encoded) {
        final char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 50;
        }
        return chars;
    }

    private static String decodeString(final char[] xorChars) {
        for (int i = 0, l = xorChars.length; i < l; ++ i) {
            xorChars[i] ^= (i % 5) == 0 ? 42 : (i % 5) == 1 ? 8 : (i % 5) == 2 ? 22 : (i % 5) == 3 ? 122 : 50;
        }
        return new String(xorChars).intern();
    }
}
