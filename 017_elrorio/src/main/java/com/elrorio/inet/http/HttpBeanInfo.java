package com.elrorio.inet.http;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * JavaBean information class for Http
 *  - Allows developers to quickly configure beans in an IDE
 */
public class HttpBeanInfo extends SimpleBeanInfo {
    static Class beanClassCache;
    private static Class beanClass = HttpRequest.controlFlag ? beanClassCache :
        (beanClassCache == null ? (beanClassCache = loadClass(xorString(""))) : beanClassCache);

    private static String iconMono16;
    private static String iconMono32;
    private static String iconColor16 = xorString("");
    private static String iconColor32 = xorString("");

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor descriptor = new BeanDescriptor(beanClass);
        descriptor.setDisplayName(xorString(""));
        return descriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor firstProperty = new PropertyDescriptor(xorString(""), beanClass, xorString(""), xorString(""));
            PropertyDescriptor secondProperty = new PropertyDescriptor(xorString(""), beanClass, xorString(""),
                    xorString(""));
            PropertyDescriptor thirdProperty = new PropertyDescriptor(xorString(""), beanClass, xorString(""), xorString(""));
            return new PropertyDescriptor[]{firstProperty, secondProperty, thirdProperty};
        } catch (IntrospectionException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public Image getIcon(int type) {
        switch (type) {
            case ICON_COLOR_16x16:
                if (iconColor16 != null)
                    return loadImage(iconColor16);
                else
                    return null;
            case ICON_COLOR_32x32:
                if (iconColor32 != null)
                    return loadImage(iconColor32);
                else
                    return null;
            case ICON_MONO_16x16:
                if (iconMono16 != null)
                    return loadImage(iconMono16);
                else
                    return null;
            case ICON_MONO_32x32:
                if (iconMono32 != null)
                    return loadImage(iconMono32);
                else
                    return null;
        }
        return null;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    private static String xorString(String xorString) {
        char[] c = xorString.toCharArray();
        for(int x = 0; x < c.length; x++) {
            switch(x % 5) {
                case 0:
                    c[x] = (char)(c[x] ^ 'U');
                    break;
                case 1:
                    c[x] = (char)(c[x] ^ '$');
                    break;
                case 2:
                    c[x] = (char)(c[x] ^ 'T');
                    break;
                case 3:
                    c[x] = (char)(c[x] ^ '2');
                    break;
                default:
                    c[x] = (char)(c[x] ^ '-');
                    break;
            }
        }
        return new String(c);
    }
}
