package com.elrorio.inet.mftserver.adapter;

import java.io.InputStream;

public interface StreamTextReader {

    public String parseStream(InputStream in) throws StatusException;
}
