package com.elrorio.inet.mftserver.operation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface PgpKeyDataJsonCodec {

    void writeKeyData(List<JsonPgpKeyData> data, OutputStream output) throws IOException;

    List<JsonPgpKeyData> readKeyData(InputStream input) throws IOException;
}
