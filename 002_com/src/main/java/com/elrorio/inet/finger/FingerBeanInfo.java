package com.elrorio.inet.finger;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FingerBeanInfo extends SimpleBeanInfo {
    private static Class beanClass;
    private static String iconPath1;
    private static String iconPath2;
    private static String iconPath3;
    private static String iconPath4;
    static Class beanClassCache;

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor descriptor = new BeanDescriptor(beanClass);
        descriptor.setDisplayName(decode(""));
        return descriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor descriptor =
                    new PropertyDescriptor(decode(""), beanClass,
                            decode(""), decode(""));
            PropertyDescriptor descriptor1 =
                    new PropertyDescriptor(decode(""), beanClass,
                            decode(""), decode(""));
            PropertyDescriptor descriptor2 =
                    new PropertyDescriptor(decode(""), beanClass,
                            decode(""), decode(""));
            return new PropertyDescriptor[]{descriptor, descriptor1,
                    descriptor2};
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Image getIcon(int i) {
        switch (i) {
            case ICON_COLOR_16x16:
                return (iconPath1 != null) ? loadImage(iconPath1) : null;
            case ICON_COLOR_32x32:
                return (iconPath2 != null) ? loadImage(iconPath2) : null;
            case ICON_MONO_16x16:
                return (iconPath3 != null) ? loadImage(iconPath3) : null;
            case ICON_MONO_32x32:
                return (iconPath4 != null) ? loadImage(iconPath4) : null;
        }

        return null;
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 22;
                    break;
                case 1:
                    chars[i] ^= 64;
                    break;
                case 2:
                    chars[i] ^= 120;
                    break;
                case 3:
                    chars[i] ^= 76;
                    break;
                default:
                    chars[i] ^= 122;
                    break;
            }
        }
        return new String(chars);
    }

    static {
        Class objClass = beanClassCache;
        if (FingerException.alternateFlow == 0) {
            if (objClass == null) {
                objClass = classForName(decode(""));
                beanClassCache = objClass;
            } else {
                objClass = beanClassCache;
            }
        }
        beanClass = objClass;

        iconPath1 = decode("");
        iconPath2 = decode("");
    }
}
