package com.elrorio;

/**
 * {@link AbstractNamedOrdered} with a suffix. On consuming a match, the following name is marked as enabled
 * and returned.
 */
public class TaggedPath extends AbstractNamedOrdered {

    private String suffix;
    private static final String descriptionFormat = decodeString(decodeChars(""));

    public TaggedPath(String name, boolean required, int maxMatches) {
        this(name, "", required, maxMatches);
    }

    /**
     * Create a new TaggedPath
     *
     * @param name       path entity name
     * @param suffix     name suffix
     * @param required   passed to the parent
     * @param maxMatches passed to the parent
     */
    public TaggedPath(String name, String suffix, boolean required, int maxMatches) {
        super(name, required, maxMatches);
        Preconditions.requireNonNull((Object) suffix);
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    @Override
    protected String describe() {
        return new StringBuilder()
                .append(name)
                .append(" ")
                .append("")
                .append(suffix)
                .append("").toString();
    }

    @Override
    protected String consume(FlaggedName lastMatch, IndexedIterator names) {
        super.consume(lastMatch, names);
        FlaggedName next = (FlaggedName) names.next();
        Preconditions.checkNotArgument(next.enabled, descriptionFormat);
        next.enabled = true;
        return next.name;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x0d;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char value = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x26;
                break;
                case 1:
                    mask = 0x10;
                break;
                case 2:
                    mask = 0x79;
                break;
                case 3:
                    mask = 0x31;
                break;
                default:
                    mask = 0x0d;
                break;
            }
            chars[i] = (char) (value ^ mask);
        }
        return new String(chars).intern();
    }
}
