/*
 * Encodes a bean as the concatenation of its properties, each written by its own codec in the
 * insertion order of the property-codec map. Decoding creates a bean with its no-argument
 * constructor and sets each property from the stream in that same order. Properties are reached
 * through get and set methods named from each key with its first letter capitalised. The map order
 * is the wire format, so the encoding and decoding ends must share it.
 */
package com.elrorio.util.serialization.streamcodec.codecs;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.ReflectionTools;
import com.elrorio.util.serialization.streamcodec.Codec;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReflectionBeanCodec extends BeanCodec {
    private LinkedHashMap propertyCodecs;

    public ReflectionBeanCodec(String name, Class beanClass, Map attributes, LinkedHashMap propertyCodecs) {
        super(beanClass, name, attributes);
        Assert.notNull(propertyCodecs);
        // The map is copied, so later changes to the caller's map cannot reorder or alter the
        // fields.
        this.propertyCodecs = new LinkedHashMap(propertyCodecs);
    }

    public ReflectionBeanCodec(Class beanClass, LinkedHashMap propertyCodecs) {
        this("", beanClass, new HashMap(), propertyCodecs);
    }

    public LinkedHashMap getPropertyCodecs() {
        return new LinkedHashMap(propertyCodecs);
    }

    public void encode(Object obj, OutputStream os) throws EncodingException {
        try {
            for (Iterator iter = propertyCodecs.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry)iter.next();
                // A key such as "amount" becomes "Amount" and the getter invoked is getAmount; the
                // second capitalisation inside getProperty leaves the name unchanged.
                Object value = getProperty(obj, prepareProperty((String)entry.getKey()));
                ((Codec)entry.getValue()).encode(value, os);
            }
        } catch (Exception e) {
            throw new EncodingException(e);
        }
    }

    public Object decode(InputStream is) throws DecodingException {
        try {
            // Any failure to instantiate, such as a missing accessible no-argument constructor, is
            // wrapped as a DecodingException below.
            Object bean = beanClass.newInstance();
            for (Iterator iter = propertyCodecs.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry)iter.next();
                Object value = ((Codec)entry.getValue()).decode(is);
                setProperty(bean, prepareProperty((String)entry.getKey()), value);
            }
            return bean;
        } catch (InsufficientDataException e) {
            throw e;
        } catch (Exception e) {
            throw new DecodingException(e);
        }
    }

    private Object getProperty(Object bean, String name) throws Exception {
        return ReflectionTools.invokeMethod(bean, new StringBuffer().append("get").append(prepareProperty(name)).toString(), new Object[0]);
    }

    private void setProperty(Object bean, String name, Object value) throws Exception {
        ReflectionTools.invokeMethod(bean, new StringBuffer().append("set").append(prepareProperty(name)).toString(), new Object[] {value});
    }

    private String prepareProperty(final String name) {
        // "amount" becomes "Amount" while "URL" is returned as is; an empty key throws
        // StringIndexOutOfBoundsException here, which encode and decode wrap.
        if (Character.isUpperCase(name.charAt(0))) {
            return name;
        } else {
            final StringBuilder builder = new StringBuilder(name);
            builder.setCharAt(0, Character.toUpperCase(name.charAt(0)));
            return builder.toString();
        }
    }
}
