/*
 * Builds a ReflectionBeanCodec from a bean element whose child elements each yield a property
 * entry. The entries are collected by property name and passed, with the bean class and
 * attributes, to the codec when the element ends.
 */
package com.elrorio.util.serialization.streamcodec.xml;

import com.elrorio.util.serialization.streamcodec.codecs.ReflectionBeanCodec;
import com.elrorio.util.serialization.xml.sax.Builder;
import com.elrorio.util.serialization.xml.sax.BuilderFinder;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReflectionBeanCodecBuilder extends BeanCodecBuilder
{


    private LinkedHashMap propertyCodecs;

    
    public ReflectionBeanCodecBuilder(String name, BuilderFinder finder, String beanClassAttributeName)
    {
        super(name, finder, beanClassAttributeName);
    }

    protected void processDataStart(Map attributes) throws Builder.InvalidDataException
    {
        super.processDataStart(attributes);
        // Child entries keep their document order. A repeated property name replaces the earlier
        // codec but keeps its first position.
        propertyCodecs = new LinkedHashMap();
    }

    protected void processDataEnd() throws Builder.InvalidDataException
    {
        try { codec = new ReflectionBeanCodec(name, beanClass, attributes, propertyCodecs); }
        catch (Exception e) { throw new Builder.InvalidDataException(e); }
    }

    protected void processSubBuilderResult(Object result)
    {
        DataCodecBuilder.Entry entry = (DataCodecBuilder.Entry) result;
        propertyCodecs.put(entry.getPropertyName(), entry.getCodec());
    }

}
