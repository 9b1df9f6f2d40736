/*
 * Holds the state shared by bean codecs: a name and bean class checked for null, plus a copied
 * attribute map. getAttributes hands out a fresh copy, so changes to either map do not reach the
 * other.
 */
package com.elrorio.util.serialization.streamcodec.codecs;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.streamcodec.Codec;

import java.util.HashMap;
import java.util.Map;

public abstract class BeanCodec implements Codec {
    protected final String name;
    protected final Class beanClass;
    protected final Map attributes;

    public BeanCodec(Class beanClass, final String name, final Map attributes) {
        Assert.notNull(name);
        this.beanClass = beanClass; Assert.notNull(beanClass);
        this.name = name;
        this.attributes = new HashMap(attributes);
    }

    public String getName() {
        return name;
    }

    public Class getBeanClass() {
        return beanClass;
    }

    public Map getAttributes() {
        return new HashMap(attributes);
    }
}
