/*
 * A Properties table that also carries a tag and a display name, both checked for null by their
 * setters on every constructor path. Entries can come from a plain Properties, from another
 * TaggedProperties, or from a ResourceBundle, in which case the tag becomes the locale's language
 * code. keys() returns the keys sorted. Equality and hashing extend Properties equality with the
 * tag only, and TagComparator orders instances by tag.
 */
package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

public class TaggedProperties extends Properties {

    private static final String[] labels;

    static {
        labels = new String[] {
                decodeString(charsOf("")),
                decodeString(charsOf(""))
        };
    }

    private String tag;
    private String displayName;

    public TaggedProperties() {
        // Chains through the tag-only constructor to the three-argument one with an empty table.
        this("");
    }

    public TaggedProperties(String tag) {
        this(tag, tag, new Properties());
    }

    public TaggedProperties(String tag, String displayName, Properties properties) {
        setTag(tag);
        setDisplayName(displayName);
        // putAll copies the map entries only; the argument's own defaults table is not carried
        // over.
        putAll(properties);
    }

    public TaggedProperties(ResourceBundle bundle) {
        Locale locale = bundle.getLocale();
        // A bundle with no locale gets the same literal for both tag and display name.
        setTag(locale != null ? locale.getLanguage() : "");
        setDisplayName(locale != null ? locale.getDisplayName() : "");
        // ResourceBundle.getKeys includes keys from parent bundles, and getString resolves them
        // the same way; a non-String value makes getString throw ClassCastException.
        for (Enumeration resourceKeys = bundle.getKeys(); resourceKeys.hasMoreElements();) {
            String key = (String) resourceKeys.nextElement();
            setProperty(key, bundle.getString(key));
        }
    }

    public TaggedProperties(TaggedProperties properties) {
        // The source is passed as the entry table, so its entries and its tag and display name are
        // copied, but not its defaults.
        this(properties.tag, properties.displayName, properties);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        Assert.notNull(tag);

        this.tag = tag;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        Assert.notNull(displayName);

        this.displayName = displayName;
    }

    /**
     * Replaces the inherited fallback table that getProperty consults for missing keys; no null
     * check is applied here.
     */
    public void setDefaults(Properties defaults) {
        this.defaults = defaults;
    }

    /**
     * Copies and sorts the keys on each call; the keys must be mutually comparable, or
     * Collections.sort throws ClassCastException.
     */
    public Enumeration keys() {
        ArrayList keys = Collections.list(super.keys());
        Collections.sort(keys);
        return Collections.enumeration(keys);
    }

    public ResourceBundle asResourceBundle() {
        return new PropertiesResourceBundle(this);
    }

    /**
     * The display name is ignored, so two instances with the same entries and tag are equal even
     * if their names differ. The getClass test keeps subclasses from ever being equal to this
     * class.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        TaggedProperties that = (TaggedProperties) o;
        return tag.equals(that.tag);
    }

    /**
     * Built from the same parts as equals (entries plus tag), so equal objects hash alike.
     */
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = 31 * hashCode + tag.hashCode();
        return hashCode;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(labels[1]).append(tag);
        sb.append('\'').append(labels[0]).append(displayName);
        sb.append('\'').append("");
        return sb.toString();
    }

    public static final class TagComparator implements Comparator<TaggedProperties> {

        public int compare(TaggedProperties o1, TaggedProperties o2) {
            // An instance whose tag equals the compared literal sorts before all others; the rest
            // follow String.compareTo on their tags.
            if ("".equals(o1.tag)) return -1;
            if ("".equals(o2.tag)) return 1;
            return o1.tag.compareTo(o2.tag);
        }

    }

    private static char[] charsOf(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x46;
        return chars;
    }

    private static String decodeString(char[] src) {
        int i = 0;
        for (int j = src.length; j > i; i++) {
            switch (i % 5) {
            case 0:
                src[i] ^= 0x2f;
                break;
            case 1:
                src[i] ^= 0x60;
                break;
            case 2:
                src[i] ^= 0x75;
                break;
            case 3:
                src[i] ^= 0x4b;
                break;
            case 4:
            default:
                src[i] ^= 0x46;
                break;
            }
        }
        return new String(src).intern();
    }

}
