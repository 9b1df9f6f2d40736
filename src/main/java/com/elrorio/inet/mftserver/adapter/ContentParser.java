package com.elrorio.inet.mftserver.adapter;

import java.io.InputStream;

public interface ContentParser {

    String parse(InputStream stream) throws CodedException;
}
