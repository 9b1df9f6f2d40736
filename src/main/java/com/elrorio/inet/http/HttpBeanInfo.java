package com.elrorio.inet.http;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class HttpBeanInfo extends SimpleBeanInfo {
    private static Class beanClass;

    private static String colorIconPath16;
    
    private static String colorIconPath32;
    
    private static String monoIconPath16;
    
    private static String monoIconPath32;

    static Class cachedBeanClass;

    static {
        if (cachedBeanClass == null) {
            cachedBeanClass = loadClass(decodeString(""));
        }
        beanClass = cachedBeanClass;
        colorIconPath16 = decodeString("");
        colorIconPath32 = decodeString("");
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(beanClass);
        bd.setDisplayName(decodeString(""));
        return bd;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor timeout = new PropertyDescriptor(
                    decodeString(""), beanClass,
                    decodeString(""), decodeString(""));
            PropertyDescriptor debug = new PropertyDescriptor(
                    decodeString(""), beanClass,
                    decodeString(""), decodeString(""));
            PropertyDescriptor debugStream = new PropertyDescriptor(
                    decodeString(""), beanClass,
                    decodeString(""), decodeString(""));
            PropertyDescriptor result[] = { timeout, debug, debugStream };
            return result;
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Image getIcon(int iconKind) {
        switch (iconKind) {
        case ICON_COLOR_16x16:
            return colorIconPath16 != null ? loadImage(colorIconPath16): null;

        case ICON_COLOR_32x32:
            return colorIconPath32 != null ? loadImage(colorIconPath32)
                    : null;

        case ICON_MONO_16x16:
            return monoIconPath16 != null ? loadImage(monoIconPath16)
                    : null;

        case ICON_MONO_32x32:
            return monoIconPath32 != null ? loadImage(monoIconPath32)
                    : null;
        }
        return null;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // XORs each character with a key that repeats every five characters.
    private static String decodeString(String s)
    {
        char c[] = s.toCharArray();
        for(int i = 0; i < c.length; i++)
        {
            int k = 0;
            switch(i % 5)
            {
            case 0:
                k = 24;
                break;

            case 1:
                k = 121;
                break;

            case 2:
                k = 21;
                break;

            case 3:
                k = 30;
                break;

            default:
                k = 69;
                break;
            }
            c[i] = (char)(c[i] ^ k);
        }

        return new String(c);
    }
}
