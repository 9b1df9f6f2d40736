package com.elrorio.util.serialization.streamcodec.xml;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.streamcodec.codecs.Int32Codec;
import com.elrorio.util.serialization.xml.sax.Builder;

import java.util.Map;

/**
 * Builds an Entry holding an Int32Codec, reading the converter and a byte-order flag from
 * attributes.
 */
public class Int32CodecBuilder extends DataCodecBuilder
{


    private final String endianAttribute;


    /**
     * Creates instance.
     * @param converterAttributeName name of element attribute containing converter class name
     * @param endianAttributeName name of element attribute containing endiannes
     * @throws NullPointerException if converterAttributeName == null or endianAttributeName == null
     */
    public Int32CodecBuilder(String converterAttributeName, String endianAttributeName)
    {
        super(converterAttributeName);
        Assert.isValidString(endianAttributeName);
        // Upper-cased to match the attribute map keys.
        endianAttribute = endianAttributeName.toUpperCase();
    }

    public void dataStart(String elementName, Map attributes) throws Builder.InvalidDataException
    {
        // Must run first, because it creates the entry that receives the codec.
        super.dataStart(elementName, attributes);
        entry.setCodec(new Int32Codec(Attributes.getConverter(converterAttribute, attributes), isLittleEndian(attributes)));
    }

    private boolean isLittleEndian(Map attributes)
    {
        // Only "true", in any case, gives little-endian. A missing attribute or any other text
        // gives false, and a non-String value is caught and also gives false.
        try { return Boolean.parseBoolean((String) attributes.get(endianAttribute)); }
        catch (Exception ignore){ return false; }
    }

}
