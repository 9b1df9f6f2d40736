package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Parameters;

public class TextQuery implements Query<TextQueryHandler> {

    public final String text;

    private static final String label = "".intern();

    public TextQuery(String text) {
        Parameters.assertNotNull(text);
        this.text = text;
    }

    @Override
    public org.apache.lucene.search.Query accept(TextQueryHandler handler) throws Exception {
        return handler.handleText(this);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(label).append(text).append('\'').append('}').toString();
    }

}
