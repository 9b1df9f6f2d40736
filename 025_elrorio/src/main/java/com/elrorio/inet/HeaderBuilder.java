package com.elrorio.inet;

class HeaderBuilder {

	public final String name;
	public final StringBuilder value;
	
	HeaderBuilder(String name, String value) {
		this.name = name;
		this.value = new StringBuilder(value);
	}
	
	public Header2 toHeader() {
		return new Header2(name, value.toString());
	}
	
}
