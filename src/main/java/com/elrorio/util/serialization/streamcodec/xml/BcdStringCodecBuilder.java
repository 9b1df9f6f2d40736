package com.elrorio.util.serialization.streamcodec.xml;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.streamcodec.codecs.BcdStringCodec;
import com.elrorio.util.serialization.xml.sax.Builder;

import java.util.Map;

/**
 * Builds an Entry holding a BcdStringCodec. The converter and length come from the element's
 * attributes.
 */
public class BcdStringCodecBuilder extends DataCodecBuilder
{


    private final String lengthAttribute;


    /**
     * Creates instance.
     * @param converterAttributeName name of element attribute containing converter class name
     * @param lengthAttributeName name of element attribute containing length of serialized value
     * @throws NullPointerException if converterAttributeName == null or lengthAttributeName == null
     */
    public BcdStringCodecBuilder(String converterAttributeName, String lengthAttributeName)
    {
        super(converterAttributeName);
        Assert.isValidString(lengthAttributeName);
        // Upper-cased to match the keys used by Attributes lookups.
        lengthAttribute = lengthAttributeName.toUpperCase();
    }

    public void dataStart(String elementName, Map attributes) throws Builder.InvalidDataException
    {
        // Must run first: it creates the fresh entry that setCodec fills. The property name is set
        // later, in dataEnd.
        super.dataStart(elementName, attributes);
        // A missing or non-numeric length fails the element with InvalidDataException.
        entry.setCodec(new BcdStringCodec(Attributes.getConverter(converterAttribute, attributes),
                                              Attributes.getInteger(lengthAttribute, attributes)));
    }

}
