package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * A convinience class to refer to property set by a tag. Tags are
 * compared for sequencing. 
 */
public class TaggedProperties extends Properties {
	private String tag;
	/**
	 * Constructs object using supplied tag and property set.
	 * 
	 * @param tag property tag
	 * @param p property set
	 */
	public TaggedProperties(String tag, Properties p) {
		setTag(tag);
		putAll(p);
	}
	/**
	 * Constructs object using default tag and empty property set.
	 */
	public TaggedProperties() {
		this("", new Properties());
	}
	/**
	 * Constructs object using supplied tag and empty property set.
	 * 
	 * @param tag property tag
	 */
	public TaggedProperties(String tag) {
		this(tag, new Properties());
	}
	/**
	 * Constructs object using a resource bundle.
	 *
	 * @param bundle ResourceBundle to copy keys/values from
	 */
	public TaggedProperties(ResourceBundle bundle) {
	    this(bundle.getLocale().getLanguage());
	    for (Enumeration e = bundle.getKeys(); e.hasMoreElements();) {
	        String key = (String)e.nextElement();
	        setProperty(key, bundle.getString(key));
	    }
	}
	/**
	 * Constructs object using a TaggedProperties.
	 *
	 * @param p TaggedProperties to copy keys/values from
	 */
	public TaggedProperties(TaggedProperties p) {
	    this(p.tag, p);
	}
	/**
	 * Returns property tag for comparison.
	 * 
	 * @return property tag
	 */
	public String getTag() {
		return tag;
	}
	/**
	 * Sets default properties for a given collection.
	 *
	 * @param properties
	 */
	public void setDefaults(Properties properties) {
	    this.defaults = properties;
	}
	/**
	 * Returns enumeration of keys in sorted order.
	 *
	 * @return keys
	 */
    @SuppressWarnings("unchecked")
	public Enumeration keys() {
        ArrayList keys = Collections.list(super.keys());
        Collections.sort(keys);
        return Collections.enumeration(keys);
    }
    /**
     * Returns a ResourceBundle that reflect all keys and values
     * represented by the Properties.
     *
     * @return ResourceBundle
     */
	public ResourceBundle asResourceBundle() {
	    return new PropertiesResourceBundle(this);
	}
	/**
	 * The equals method implements an equivalence relation 
	 * on non-null object references: 
	 * - <strong>Reflexive</strong> - x.equals(x) should return true.
	 * - <strong>Symmetric</strong> - x.equals(y) should return true if and 
	 *   only if y.equals(x) returns true.
	 * - <strong>Transitive</strong> - if x.equals(y) and y.equals(z) return 
	 *   true, then x.equals(z) should return true.
	 * - <strong>Consistency</strong> - two instances are equal if they have 
	 *   the same property values.
	 *
	 * @param obj the reference object with which to compare
	 * @return <code>true</code> if this object is equal to the obj 
	 *   argument; <code>false</code> otherwise
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
	    	return true;
		}
		if ((obj == null) || (getClass() != obj.getClass())) {
    		return false;
		}
		if (!super.equals(obj)) {
    		return false;
		}

		TaggedProperties item = (TaggedProperties)obj;
		return tag.equals(item.tag);
	}
	/**
	 * Returns a hash code value for the object. 
	 *
	 * @return a hash code value for this object.
	 */
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + tag.hashCode();
		return result;
	}
	/**
	 * Returns tag as string.
	 */
	public String toString() {
		return tag;
	}
	/**
	 * Compares property sets by their tags.
	 */
	public static final class TagComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			TaggedProperties p1 = (TaggedProperties)o1;
			TaggedProperties p2 = (TaggedProperties)o2;
			return p1.tag.compareTo(p2.tag);
		}
	}
	/**
	 * Assigns property tag.
	 * 
	 * @param tag property tag
	 */
	public void setTag(String tag) {
		Assert.notNull(tag);

		this.tag = tag;
    }
}
