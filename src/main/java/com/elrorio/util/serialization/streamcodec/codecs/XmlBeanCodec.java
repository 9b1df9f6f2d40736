/*
 * Encodes a bean as an XML document through the XML serializer. Decoding deserializes whatever
 * object the stream holds and accepts it only when its class exactly matches the configured bean
 * class.
 */
package com.elrorio.util.serialization.streamcodec.codecs;

import com.elrorio.util.serialization.SerializationException;
import com.elrorio.util.serialization.streamcodec.Codec;
import com.elrorio.util.serialization.xml.XMLDeserializer;
import com.elrorio.util.serialization.xml.XMLSerializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class XmlBeanCodec extends BeanCodec {
    public XmlBeanCodec(final String name, Class beanClass, final Map attributes) {
        super(beanClass, name, attributes);
    }

    public void encode(Object obj, OutputStream os) throws EncodingException {
        // The comparison is on the exact class, so an instance of a subclass of beanClass is
        // refused as well.
        if (obj.getClass() != beanClass) {
            throw new EncodingException("Unsupported object type.");
        } else {
            try {
                new XMLSerializer(os).serialize(obj).close();
            } catch (SerializationException e) {
                throw new EncodingException(e);
            }
        }
    }

    public Object decode(InputStream is) throws DecodingException {
        try {
            Object obj = new XMLDeserializer(is).deserialize();
            // The type is checked only after the whole object has been read, and the
            // DecodingException thrown here passes through unwrapped because only
            // SerializationException is caught.
            if (obj.getClass() != beanClass) {
                throw new DecodingException("Unsupported object type.");
            } else {
                return obj;
            }
        } catch (SerializationException e) {
            throw new DecodingException(e);
        }
    }
}
