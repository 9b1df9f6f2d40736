package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This class extends properties for the purpose of enhancing their
 * integration with locales and resource bundles.
 */
@Internal
public class TaggedProperties extends Properties {
    String tag;
    private String displayName;

    /**
     * Creates a new empty properties objects.
     */
    public TaggedProperties() {
        this("");
    }

    /**
     * Creates empty properties using the tag as tag and display name.
     *
     * @param tag tag
     */

    public TaggedProperties(String tag) {
        this(tag, tag, new Properties());
    }
    /**
     * Copies properties to this object.
     *
     * @param tag         tag for this properties instance
     * @param displayName display name for tag
     * @param copyFrom    properties to copy from
     */
    public TaggedProperties(String tag, String displayName, Properties copyFrom) {
        setTag(tag);
        setDisplayName(displayName);
        putAll(copyFrom);
    }

    /**
     * Creates a new tagged properties from a resource bundle.
     *
     * @param bundle location specific bundle
     */
    public TaggedProperties(ResourceBundle bundle) {
        Locale locale = bundle.getLocale();
        setTag(locale != null ? locale.getLanguage() : "");
        setDisplayName(locale != null ? locale.getDisplayName() : "");

        Enumeration<String> keys = bundle.getKeys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            setProperty(key, bundle.getString(key));
        }
    }
    /**
     * Copies tagged properties.
     *
     * @param copyFrom copy from
     */
    public TaggedProperties(TaggedProperties copyFrom) {
        this(copyFrom.tag, copyFrom.displayName, copyFrom);
    }

    /**
     * Returns tag for these properties.
     *
     * @return tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets tag for these properties.
     *
     * @param tag tag
     */
    public void setTag(String tag) {
        Assertions.checkNotNull(tag);
        this.tag = tag;
    }

    /**
     * Returns this tagged properties display name.
     *
     * @return display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets this tagged properties display name.
     *
     * @param displayName display name (in current locale)
     */
    public void setDisplayName(String displayName) {
        Assertions.checkNotNull(displayName);
        this.displayName = displayName;
    }

    /**
     * Sets the default instance.  If this instance
     * does not have a tag and the default does, the tag and
     * display name of the default are taken over.
     *
     * @param defaults default properties
     */
    public void setDefaults(TaggedProperties defaults) {
        this.defaults = defaults;
        if (this.tag.isEmpty() && !defaults.tag.isEmpty()) {
            this.tag = defaults.tag;
            this.displayName = defaults.displayName;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Enumeration keys() {
        ArrayList keys = Collections.list(super.keys());
        Collections.sort(keys);
        return Collections.enumeration(keys);
    }

    /**
     * Returns this properties instance as a resource bundle.
     *
     * @return resource bundle
     */
    public ResourceBundle asResourceBundle() {
        return new PropertiesResourceBundle(this);
    }

    /**
     * Replaces the values of keys that do not match the regular expression
     * with the values from {@code copyFrom}, where it has them.
     *
     * @param copyFrom copy from
     * @param regex    regular expression
     * @return new tagged properties with replacements
     */
    public TaggedProperties copyWith(Properties copyFrom, String regex) {
        TaggedProperties output = new TaggedProperties(this);
        Iterator iter = output.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            if (!key.toString().matches(regex) && copyFrom.get(key) != null) {
                output.put(key, copyFrom.get(key));
            }
        }

        return output;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TaggedProperties that = (TaggedProperties)o;
        return tag.equals(that.tag);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return 31 * super.hashCode() + tag.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(texts[1]).append(tag)
                .append('\'').append(texts[0]).append(displayName)
                .append('\'').append("");
        return builder.toString();
    }
    private static final String[] texts;
    // decodes the packed string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = (char)15;
        int offset = -1;
        while (true) {
            offset++;
            char[] textChars = packed.substring(offset, offset + chunkLength).toCharArray();
            int len = textChars.length;
            int j = 0;
            do {
                int key;
                switch(j%7) {
                    case 0: key = 51; break;
                    case 1: key = 60; break;
                    case 2: key = 116; break;
                    case 3: key = 92; break;
                    case 4: key = 15; break;
                    case 5: key = 50; break;
                    default: key = 94;
                }
                textChars[j] = (char) (textChars[j] ^ (67 ^ key));
                j += 1;
            } while (j < len);
            decoded[count++] = new String(textChars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                texts = decoded;
                break;
            }
        }
    }
}
