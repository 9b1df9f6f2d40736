/*
 * Base for builders that turn a bean-codec element into a BeanCodec. On element start it resolves
 * the bean class named by an attribute and keeps the element's attributes. Subclasses build the
 * codec when the element ends, and getResult hands it out only after it is set.
 */
package com.elrorio.util.serialization.streamcodec.xml;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.streamcodec.codecs.BeanCodec;
import com.elrorio.util.serialization.xml.sax.Builder;
import com.elrorio.util.serialization.xml.sax.BuilderFinder;
import com.elrorio.util.serialization.xml.sax.CompoundBuilder;

import java.util.Map;

public abstract class BeanCodecBuilder extends CompoundBuilder
{

    protected final String beanClassAttribute;

    protected Class beanClass;
    protected Map attributes;
    protected BeanCodec codec;


    public BeanCodecBuilder(String name, BuilderFinder finder, String beanClassAttributeName)
    {
        super(name, finder);
        Assert.isValidString(beanClassAttributeName);
        beanClassAttribute = beanClassAttributeName.toUpperCase();
    }

    public boolean isCompleted() { return codec != null; }

    public Object getResult() throws IllegalStateException
    {
        Assert.isValidState(isCompleted(), "Codec building is not completed.");
        return codec;
    }

    protected void processDataStart(Map attributes) throws Builder.InvalidDataException
    {
        // Clearing the codec first keeps isCompleted false while a new element is being read, so a
        // reused builder cannot return the previous element's codec.
        codec = null;
        this.attributes = attributes;
        // A class name that cannot be loaded is reported as InvalidDataException.
        try { beanClass = Class.forName((String) attributes.get(beanClassAttribute)); }
        catch (ClassNotFoundException e) { throw new Builder.InvalidDataException(e); }
    }

    protected void processData(String text) throws Builder.InvalidDataException {
    }

}
