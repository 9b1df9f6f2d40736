package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Collections2;
import com.elrorio.util.Preconditions;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;

public class StringFilter extends UnaryPredicate<String> implements MessageDialogView {
    /**
     * Names to be filtered.
     */
    private static final Collection<String> RESERVED_NAMES = ListUtils.toList(new String[] {
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars(""))});

    private static final Collection<String> ALL_NAMES = ArrayUtils.concat(new Collection[] {
            ListUtils.toList(new String[] {
                    decode(toChars("")), decode(toChars("")), decode(toChars("")),
                    decode(toChars("")), decode(toChars("")), decode(toChars("")),
                    decode(toChars("")), decode(toChars(""))}),
            RESERVED_NAMES});

    private final Collection<String> values;

    /**
     * Returns a predicate condition for filtering the reserved strings.
     */
    public static MessageDialogView reservedFilter() {
        return new StringFilter(RESERVED_NAMES);
    }

    /**
     * Returns a predicate condition for filtering all reserved strings.
     */
    public static MessageDialogView allFilter() {
        return new StringFilter(ALL_NAMES);
    }

    /**
     * Constructs new predicate condition to filter strings.
     */
    public StringFilter(Collection<String> values) {
        Preconditions.checkNotNull(values);
        this.values = values;
    }

    /**
     * Applies this predicate condition to the given value.
     *
     * @return <code>true</code> if the string matches one of the filtered strings
     */
    @Override
    public boolean evaluate(String s) {
        return values.contains(s);
    }

    @Override
    public String[] filter(String... messages) {
        return Collections2.toArray(Collections2.select(messages, this), String.class);
    }

    // First step of decoding the string constants: single characters get an extra mask.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    // Second step of decoding the string constants: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
