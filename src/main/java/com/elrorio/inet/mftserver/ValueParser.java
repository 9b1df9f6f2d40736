package com.elrorio.inet.mftserver;

public interface ValueParser {

    Object parse(String str);
}
