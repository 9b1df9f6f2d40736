package com.elrorio.inet;

import com.elrorio.util.Assert;

public final class NamedValue implements ProtocolMarker {

	private String value;

	public NamedValue(String value) {
		Assert.notNull(value);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
