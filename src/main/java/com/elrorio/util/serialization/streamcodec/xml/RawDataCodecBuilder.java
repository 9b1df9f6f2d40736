package com.elrorio.util.serialization.streamcodec.xml;

import com.elrorio.util.serialization.streamcodec.codecs.RawDataCodec;
import com.elrorio.util.serialization.xml.sax.Builder;

import java.util.Map;

/**
 * Builds an Entry holding a RawDataCodec. Only a converter attribute is read.
 */
public class RawDataCodecBuilder extends DataCodecBuilder
{


    /**
     * Creates instance.
     * @param converterAttributeName name of element attribute containing converter class name
     * @throws NullPointerException if converterAttributeName == null
     */
    public RawDataCodecBuilder(String converterAttributeName)
    {
        super(converterAttributeName);
    }

    public void dataStart(String elementName, Map attributes) throws Builder.InvalidDataException
    {
        // Must run first, because it creates the entry that receives the codec.
        super.dataStart(elementName, attributes);
        entry.setCodec(new RawDataCodec(Attributes.getConverter(converterAttribute, attributes)));
    }

}
