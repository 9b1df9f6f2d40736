package com.elrorio.inet;

import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuotedPairCodec extends DelimitedStringReader implements DataCodec<Visitable2> {

    public QuotedPairCodec(final String s) {
        super(s);
    }

    public Visitable2 read(final InputStream inputStream) throws IOException {
        final String[] splitQuoted = StringTools.splitQuoted(readUntilDelimiter(inputStream), " ", '\"', '\"', false);
        return new NamedValueMessage(splitQuoted[0], splitQuoted[1]);
    }

    public void write(final Visitable2 visitable2, final OutputStream outputStream) throws IOException {
        throw new UnsupportedOperationException();
    }
}
