package com.elrorio.inet.mftserver.operation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface ServerKeyDataJsonCodec {

    void writeServerKeyData(List<JsonServerKeyData> data, OutputStream output) throws IOException;

    List<JsonServerKeyData> readServerKeyData(InputStream input) throws IOException;
}
