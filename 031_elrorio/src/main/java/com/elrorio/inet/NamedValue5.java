package com.elrorio.inet;

class NamedValue5 {

    private String name;
    private String value;

    private NamedValue5(FtpClient outer, String name, String value) {
        this.outer = outer;
        this.name = null;
        this.value = null;
        this.name = name;
        this.value = value;
    }

    public String getName() {return name;}

    public String getValue() {return value;}

    public boolean isSeparator() {return getValue().startsWith("|");}

    final FtpClient outer;

	NamedValue5(FtpClient outer, String name, String value, EmptyMarker marker) {
		this(outer, name, value);
	}
}
