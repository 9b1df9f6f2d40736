package com.elrorio.inet.mftserver.operation.key;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface PgpKeyJsonCodec {

    void writePgpKeys(List<JsonPgpKeyData> keys, OutputStream os) throws IOException;

    List<JsonPgpKeyData> readPgpKeys(InputStream is) throws IOException;
}
