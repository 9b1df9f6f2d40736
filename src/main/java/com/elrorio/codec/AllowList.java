/*
 * Answers whether a non-null string is among the values given at construction; null yields false
 * without searching the array.
 */
package com.elrorio.codec;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Preconditions;

public class AllowList {

	private final String[] allowed;

	public AllowList(String... allowed) {
		Preconditions.requireNonNull(allowed);
		this.allowed = allowed;
	}

	public boolean isAllowed(String value) {
		return (value != null) && ArrayUtils.contains(allowed, value);
	}
}
