package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * {@link Properties} with a {@link #tag}.
 */
@ApplicationMarker
public class TaggedProperties
    extends Properties
{
    /**
     * Constructs an empty {@link TaggedProperties} using {@code tag} as tag and display name.
     */
    public TaggedProperties(String tag) {
        this(tag, tag, new Properties());
    }

    /**
     * Constructs a {@link TaggedProperties} from a properties instance.
     *
     * @param tag the tag to use
     * @param displayName the display name to use
     * @param properties the properties
     */
    public TaggedProperties(String tag, String displayName, Properties properties) {
        setTag(tag);
        setDisplayName(displayName);
        putAll(properties);
    }

    /**
     * Constructs a {@link TaggedProperties} from a {@link ResourceBundle}.
     *
     * @param bundle the resource bundle
     */
    public TaggedProperties(ResourceBundle bundle) {
        Locale locale = bundle.getLocale();
        setTag(locale != null ? locale.getLanguage() : "");
        setDisplayName(locale != null ? locale.getDisplayName() : "");
        for (Enumeration<String> k = bundle.getKeys(); k.hasMoreElements(); ) {
            String key = k.nextElement();
            setProperty(key, bundle.getString(key));
        }
    }

    /**
     * Constructs a copy of another {@link TaggedProperties}.
     *
     * @param properties the properties to copy
     */
    public TaggedProperties(TaggedProperties properties) {
        this(properties.tag, properties.displayName, properties);
    }

    /**
     * Constructs an empty {@link TaggedProperties} with an empty tag.
     */
    public TaggedProperties() {
        this("");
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

    public void setDefaults(TaggedProperties defaults) {
        this.defaults = defaults;
        if (tag.isEmpty() && !defaults.tag.isEmpty()) {
            tag = defaults.tag;
            displayName = defaults.displayName;
        }
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Enumeration keys() {
        ArrayList list = Collections.list(super.keys());
        Collections.sort(list);
        return Collections.enumeration(list);
    }

    public ResourceBundle asResourceBundle() {
        return new TaggedPropertiesBundle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TaggedProperties that = (TaggedProperties)o;

        if (!tag.equals(that.tag)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + tag.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return strings[0] + tag + '\'' + strings[1] + displayName + '\'' + "";
    }

    // Decodes an embedded string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    String tag;
    private String displayName;
    private static final String[] strings = { decode(""), decode("") };

}
