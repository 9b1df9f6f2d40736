package com.elrorio.inet.smtp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SmtpBeanInfo extends SimpleBeanInfo {
    static Class beanClassCache;
    private static Class beanClass;
    private static String iconColor16Path;
    private static String iconColor32Path;
    private static String iconMono16Path;
    private static String iconMono32Path;

    static {
        Class cachedClass = beanClassCache;
        if (SmtpException.checkCounter == 0) {
            if (cachedClass == null) {
                cachedClass = loadClass(decodeString(""));
                beanClassCache = cachedClass;
            } else {
                cachedClass = beanClassCache;
            }
        }
        beanClass = cachedClass;
        iconColor16Path = decodeString("");
        iconColor32Path = decodeString("");
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass);

        beanDescriptor.setDisplayName(decodeString(""));
        return beanDescriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {

        try {
            PropertyDescriptor hostname = new PropertyDescriptor(decodeString(""), beanClass,
                    decodeString(""), decodeString(""));
            PropertyDescriptor emailPort = new PropertyDescriptor(decodeString(""), beanClass,
                    decodeString(""), decodeString(""));
            PropertyDescriptor smtpTimeout = new PropertyDescriptor(decodeString(""), beanClass,
                    decodeString(""), decodeString(""));
            PropertyDescriptor[] rv = {hostname, emailPort, smtpTimeout};
            return rv;
        } catch (IntrospectionException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return iconColor16Path != null ? loadImage(iconColor16Path) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return iconColor32Path != null ? loadImage(iconColor32Path) : null;
            case BeanInfo.ICON_MONO_16x16:
                return iconMono16Path != null ? loadImage(iconMono16Path) : null;
            case BeanInfo.ICON_MONO_32x32:
                return iconMono32Path != null ? loadImage(iconMono32Path) : null;
        }
        return null;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }

    private static String decodeString(String ciphertext) {
        char[] result = ciphertext.toCharArray();
        int length = result.length;
        for (int index = 0; index < length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 10;
                    break;
            }
            result[index] = (char) (result[index] ^ key);
        }
        return new String(result);
    }
}
