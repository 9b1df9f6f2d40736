package com.elrorio.inet.telnet;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TelnetBeanInfo extends SimpleBeanInfo {
    private static Class beanClass;
    private static String icon1Name;
    private static String icon2Name;

    static {
        Class cachedClass = TelnetBeanInfo.cachedClass;
        if (!Telnet.bypass) {
            if (cachedClass == null) {
                cachedClass = loadClass(xorString(""));
                TelnetBeanInfo.cachedClass = cachedClass;
            }
            else {
                cachedClass = TelnetBeanInfo.cachedClass;
            }
        }
        beanClass = cachedClass;
        icon1Name = xorString("");
        icon2Name = xorString("");
    }
    
    private static String icon3Name = null;
    private static String icon4Name = null;

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor beanDescriptor =
                new BeanDescriptor(beanClass);
        beanDescriptor.setDisplayName(xorString(""));
        return beanDescriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor firstProperty = new PropertyDescriptor(xorString(""), beanClass,
                    xorString(""), xorString(""));
            PropertyDescriptor secondProperty = new PropertyDescriptor(xorString(""), beanClass,
                    xorString(""), xorString(""));
            return new PropertyDescriptor[] { firstProperty, secondProperty };
        } catch (IntrospectionException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return icon1Name != null ? loadImage(icon1Name) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return icon2Name != null ? loadImage(icon2Name) : null;
            case BeanInfo.ICON_MONO_16x16:
                return icon3Name != null ? loadImage(icon3Name) : null;
            case BeanInfo.ICON_MONO_32x32:
                return icon4Name != null ? loadImage(icon4Name) : null;
        }
        return null;
    }


    static Class cachedClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String xorString(String str) {
        final char[] buf = str.toCharArray();
        final int[] pattern = new int[] { 6, 27, 81, 23, 31 };
        int l = buf.length;

        for (int i = 0; i < l; i++) {
            buf[i] = (char) (buf[i] ^ pattern[i % 5]);
        }
        return new String(buf);
    }
}
