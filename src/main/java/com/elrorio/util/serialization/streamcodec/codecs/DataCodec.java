/*
 * Base for codecs of plain values. encode passes the value through the converter and then the
 * subclass's doEncode, while decode runs doDecode and then the converter's decode. Any exception
 * from either step is wrapped, so subclasses can throw freely.
 */
package com.elrorio.util.serialization.streamcodec.codecs;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.streamcodec.Codec;
import com.elrorio.util.serialization.streamcodec.Converter;
import com.elrorio.util.serialization.streamcodec.NullConverter;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class DataCodec implements Codec {
    /**
     * Shared default converter for subclasses constructed without one of their own.
     */
    protected static final Converter NULL_CONVERTER = new NullConverter();
    private final Converter converter;

    protected DataCodec(Converter converter) {
        Assert.notNull(converter);
        this.converter = converter;
    }

    public Converter getConverter() {
        return converter;
    }

    public void encode(Object obj, OutputStream os) throws EncodingException {
        try {
            doEncode(converter.encode(obj), os);
        } catch (Exception e) {
            throw new EncodingException(e);
        }
    }

    public Object decode(InputStream is) throws DecodingException {
        try {
            return converter.decode(doDecode(is));
        } catch (EOFException e) {
            throw new InsufficientDataException();
        } catch (Exception e) {
            throw new DecodingException(e);
        }
    }

    protected abstract void doEncode(Object obj, OutputStream os) throws Exception;
    protected abstract Object doDecode(InputStream is) throws Exception;
}
