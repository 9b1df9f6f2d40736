package com.elrorio.util.serialization.streamcodec.xml;

import com.elrorio.util.serialization.streamcodec.codecs.ByteCodec;
import com.elrorio.util.serialization.xml.sax.Builder;

import java.util.Map;

/**
 * Builds an Entry holding a ByteCodec. Only a converter attribute is read.
 */
public class ByteCodecBuilder extends DataCodecBuilder
{


    /**
     * Creates instance.
     * @param converterAttributeName name of element attribute containing converter class name
     * @throws NullPointerException if converterAttributeName == null
     */
    public ByteCodecBuilder(String converterAttributeName)
    {
        super(converterAttributeName);
    }

    public void dataStart(String elementName, Map attributes) throws Builder.InvalidDataException
    {
        // Must run first, because it creates the entry that receives the codec.
        super.dataStart(elementName, attributes);
        entry.setCodec(new ByteCodec(Attributes.getConverter(converterAttribute, attributes)));
    }

}
