package com.elrorio.inet;

import java.io.Serializable;

/**
 * Holds a key/value pair together with a secure flag.
 */
public class Credentials2 implements Serializable {
	private String key;
	private String value;
	private boolean secure = false;

	/**
	 * Creates a Credentials object.
	 * @param s the key
	 * @param p the value
	 */
	public Credentials2(String s, String p) {
		this.key = s;
		this.value = p;
	}
	/**
	 * Creates a Credentials object.
	 * @param s the key
	 * @param p the value
	 * @param c the secure flag
	 */
	public Credentials2(String s, String p, boolean c) {
		this(s, p);
		this.secure = c;
	}
	/**
	 * Sets the key.
	 * @param key - key to be set.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Sets the value.
	 * @param s - value to be set.
	 */
	public void setValue(String s) {
		this.value = s;
	}

	/**
	 * Gets the key.
	 */
	public String getKey() {
		return this.key;
	}
	
	/**
	 * Gets the value.
	 */
	public String getValue() {
		return this.value;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Credentials2))
			return false;
		else 
			return (((Credentials2)obj).getKey().equals(this.key) && ((Credentials2)obj).getValue().equals(this.value));
	}
	
	/**
	 * Gets the secure flag.
	 */
	public boolean getSecure() {
		return this.secure;
	}

	/**
	 * Sets the secure flag.
	 * @param c - the secure flag.
	 */
	public void setSecure(boolean c) {
		this.secure = c;
	}
}
