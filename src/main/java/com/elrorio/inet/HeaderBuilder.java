package com.elrorio.inet;

class HeaderBuilder {

	public final String name;
	public final StringBuilder value;
	
	HeaderBuilder(String name, String value) {
		this.name = name;
		this.value = new StringBuilder(value);
	}
	
	public RadixValue toHeader() {
		return new RadixValue(name, value.toString());
	}

}
