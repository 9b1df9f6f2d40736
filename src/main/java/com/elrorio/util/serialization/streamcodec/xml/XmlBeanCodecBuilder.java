/*
 * Builds an XmlBeanCodec from the bean class and attributes that the base class gathered, once the
 * element ends. Any failure while creating the codec is rethrown as InvalidDataException.
 */
package com.elrorio.util.serialization.streamcodec.xml;

import com.elrorio.util.serialization.streamcodec.codecs.XmlBeanCodec;
import com.elrorio.util.serialization.xml.sax.Builder;
import com.elrorio.util.serialization.xml.sax.BuilderFinder;

public class XmlBeanCodecBuilder extends BeanCodecBuilder
{


    public XmlBeanCodecBuilder(String codecName, BuilderFinder finder, String beanClassAttributeName)
    {
        super(codecName, finder, beanClassAttributeName);
    }

    protected void processDataEnd() throws Builder.InvalidDataException
    {
        try { codec = new XmlBeanCodec(name, beanClass, attributes); }
        catch (Exception e) { throw new Builder.InvalidDataException(e); }
    }

    /**
     * The codec takes no per-property codecs, so child results are dropped.
     */
    protected void processSubBuilderResult(Object result)
    {
        // sub-builder results are ignored
    }

}
