package com.elrorio.inet;

import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReadOnlyPairCodec
    extends DelimitedStringReader
    implements DataCodec<Visitable2> {

    public ReadOnlyPairCodec(String delimiter) {
        super(delimiter);
    }

    
    public Visitable2 read(InputStream in)
        throws IOException {
        String msg = readUntilDelimiter(in);
        String[] parts = StringTools.splitQuoted(msg, " ", '"', '"', false);
        return new StringPairRequest(parts[0], parts[1]);
    }

    
    public void write(Visitable2 visitable, OutputStream out)
        throws IOException {
        throw new UnsupportedOperationException();
    }
}
