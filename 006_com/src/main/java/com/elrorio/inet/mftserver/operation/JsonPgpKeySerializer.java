package com.elrorio.inet.mftserver.operation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface JsonPgpKeySerializer {

    void writeKeys(List<JsonPgpKeyData> values, OutputStream outputStream) throws IOException;

    List<JsonPgpKeyData> readKeys(InputStream is) throws IOException;
}
