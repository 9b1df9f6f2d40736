package com.elrorio.inet.mftserver.operation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface JsonServerKeyStreamer {
    void writeKeys(List<JsonServerKeyData> keys, OutputStream stream) throws IOException;

    List<JsonServerKeyData> readKeys(InputStream stream) throws IOException;
}
