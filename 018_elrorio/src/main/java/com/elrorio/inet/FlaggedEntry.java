package com.elrorio.inet;

/**
 * Stores a key and value pair.
 */
class FlaggedEntry {

    private String key = null;
    private String value = null;

    /**
     * Creates a new entry
     *
     * @param key   the key content
     * @param value the value content, which may be pipe delimited
     */
    private FlaggedEntry(final FileListing outer, final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    FlaggedEntry(final FileListing outer, final String key, final String value, final AccessTag tag) {
        this(outer, key, value);
    }

    /**
     * Returns the key text for this entry.
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the value for this entry.
     */
    public String getValue() {
        return value;
    }

    /**
     * Indicates whether the value for this entry has the pipe-delimited syntax.
     */
    public boolean isPipeDelimited() {
        return getValue().startsWith("|");
    }
}
