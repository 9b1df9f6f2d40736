package com.elrorio.util.serialization.streamcodec.converters;

import com.elrorio.util.serialization.SerializationException;
import com.elrorio.util.serialization.streamcodec.Converter;
import com.elrorio.util.serialization.xml.XMLDeserializer;
import com.elrorio.util.serialization.xml.XMLSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class XmlConverter implements Converter
{

    /**
     * Converts input object using XML Serialization.
     * @param value value to serialize
     * @return byte array
     * @throws com.elrorio.util.serialization.streamcodec.Converter.ConvertionException if convertion error occured
     */
    public Object encode(Object value) throws ConvertionException
    {
        // Only SerializationException is wrapped here. Other runtime exceptions, such as a
        // ClassCastException, pass through unchanged.
        try
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The serializer is closed before toByteArray, so any output it still holds is written
            // before the bytes are taken.
            new XMLSerializer(stream).serialize(value).close();
            return stream.toByteArray();
        }
        catch (SerializationException e) { throw new ConvertionException(e); }
    }

    /**
     * Converts input byte array into object using XML Serialization.
     * @param data byte array to convert into object
     * @return object
     * @throws com.elrorio.util.serialization.streamcodec.Converter.ConvertionException if convertion error occured
     */
    public Object decode(Object data) throws ConvertionException
    {
        // A non-byte[] argument throws ClassCastException, which is not wrapped.
        try { return new XMLDeserializer(new ByteArrayInputStream((byte[]) data)).deserialize(); }
        catch (SerializationException e) { throw new ConvertionException(e); }
    }

}
