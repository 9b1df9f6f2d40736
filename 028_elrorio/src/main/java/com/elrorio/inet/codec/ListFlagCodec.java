/*
 * Encodes an ItemListMessage as a name list followed by one boolean, both taken straight from the
 * stream with no enclosing length, so the name list's own encoding has to mark where it ends
 * before the flag is read.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.NameListCodec;
import com.elrorio.inet.messages.ItemListMessage;
import com.elrorio.util.io.BooleanIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ListFlagCodec implements DataCodec<AbstractMessageDispatch> {

    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        List<String> items = NameListCodec.read(in);
        boolean f = BooleanIo.read(in);
        
        return new ItemListMessage(items, f);
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        ItemListMessage tm = (ItemListMessage)m;
        
        NameListCodec.write(tm.items, out);
        BooleanIo.write(tm.flag, out);
    }
}
