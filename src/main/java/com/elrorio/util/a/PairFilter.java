package com.elrorio.util.a;

import com.elrorio.util.Preconditions;
import com.elrorio.util.TokenIterator;

public class PairFilter extends BaseFilter {

    private String suffix;

    private static final String marker;

    // decodes the message
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 14;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 23;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (37 ^ key));
        }
        marker = new String(chars).intern();
    }

    public PairFilter(String name, boolean optional, int priority) {
        this(name, "", optional, priority);
    }

    public PairFilter(String name, String suffix, boolean optional, int priority) {
        super(name, optional, priority);
        Preconditions.checkNotNull((Object) suffix);
        this.suffix = suffix;
    }

    /**
     * Returns closing suffix.
     *
     * @return closing suffix.
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * {@inheritDoc}
     *
     * @see #suffix
     */
    @Override
    protected String describe() {
        return name + " " + "" + suffix + "";
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Also consumes the following token and returns its text.
     */
    @Override
    protected String consume(Token token, TokenIterator iterator) {
        super.consume(token, iterator);

        Token next = (Token) iterator.next();
        Preconditions.checkFalse(next.consumed, marker);

        next.consumed = true;
        return next.text;
    }
}
