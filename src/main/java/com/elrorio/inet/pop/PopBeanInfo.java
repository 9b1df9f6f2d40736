package com.elrorio.inet.pop;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Provides bean information for the bean builder program to interact with this class
 */
public class PopBeanInfo extends SimpleBeanInfo {

    private static Class beanClass;
    private static String icon16Path;
    private static String icon32Path;
    private static String icon16ColorPath;
    private static String icon32ColorPath;

    static Class beanClassCache;

    static {
        Class cacheC = PopBeanInfo.beanClassCache;
        if (PopResponseEvent.guardFlag == 0) {
            if (cacheC == null) {
                cacheC = PopBeanInfo.classForName(decodeString(""));
                PopBeanInfo.beanClassCache = cacheC;
            } else {
                cacheC = PopBeanInfo.beanClassCache;
            }
        }
        beanClass = cacheC;
        icon16Path = decodeString("");
        icon32Path = decodeString("");
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(beanClass);
        bd.setDisplayName(decodeString(""));
        return bd;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor username = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
            PropertyDescriptor hostname = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
            PropertyDescriptor port = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));

            PropertyDescriptor[] rv = {username, hostname, port};
            return rv;
        } catch (IntrospectionException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public Image getIcon(int iconType) {
        switch (iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                return (icon16Path != null) ? loadImage(icon16Path) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return (icon32Path != null) ? loadImage(icon32Path) : null;
            case BeanInfo.ICON_MONO_16x16:
                return (icon16ColorPath != null) ? loadImage(icon16ColorPath) : null;
            case BeanInfo.ICON_MONO_32x32:
                return (icon32ColorPath != null) ? loadImage(icon32ColorPath) : null;
        }
        return null;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     Decodes an obfuscated string by XOR-ing each character with a repeating five-value key.
     */
    private static String decodeString(String stringToDecode) {
        int jChar = 0;
        char[] cipher = stringToDecode.toCharArray();
        int cLength = cipher.length;
        int keyChar;
        while (jChar < cLength) {
            switch (jChar % 5) {
                case 0:
                    keyChar = 48;
                    break;
                case 1:
                    keyChar = 56;
                    break;
                case 2:
                    keyChar = 49;
                    break;
                case 3:
                    keyChar = 88;
                    break;
                default:
                    keyChar = 23;
            }
            cipher[jChar] = (char) (cipher[jChar] ^ keyChar);
            jChar++;
        }
        return new String(cipher);
    }
}
