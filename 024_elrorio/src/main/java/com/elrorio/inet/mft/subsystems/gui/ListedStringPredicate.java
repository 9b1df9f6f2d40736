package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;

public class ListedStringPredicate extends UnaryPredicate<String> implements StringArrayMapper {
	private static final Collection<String> NAMES;
	private static final Collection<String> FILTERED_NAMES;
	private final Collection<String> allowed;
	static {
		NAMES = CollectionTools.list(new String[] {decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars(""))});
		FILTERED_NAMES = CollectionTools.collect(CollectionTools.list(new String[] {decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")) }), NAMES);
	}

	public static StringArrayMapper allowingAll() {
		return new ListedStringPredicate(NAMES);
	}

	public static StringArrayMapper allowingFiltered() {
		return new ListedStringPredicate(FILTERED_NAMES);
	}

	public ListedStringPredicate(Collection<String> allowed) {
		Assert.notNull(allowed);
		this.allowed = allowed;
	}

	@Override
	public boolean evaluate(String name) {
		return this.allowed.contains(name);
	}

	public String[] transform(String[] copy) {
		return Algorithms.toArray(Algorithms.copyIf(copy, this), String.class);
	}

	// Decodes an encoded string constant (first step).
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x32;
		}
		return chars;
	}

	// Decodes an encoded string constant (second step, rotating XOR key).
	private static String decodeString(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 82;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 28;
				break;
			case 3:
				key = 83;
				break;
			default:
				key = 50;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}
}
