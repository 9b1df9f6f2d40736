package com.elrorio.inet.bsd;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class RshBeanInfo extends SimpleBeanInfo {

    private static  Class beanClass;
    private    static  String iconColor16;
    private    static  String iconColor32;
    private    static  String iconMono16;
    private    static  String iconMono32;
    static Class beanClassCache;

    static {
        // The bean class is loaded once and cached
        Class cache = beanClassCache;
        if (!BsdException.branchFlag) {
            if (cache == null) {
                cache = loadClass (decrypt(""));
                beanClassCache = cache;
            } else {
                cache = beanClassCache;
            }
        }
        beanClass = cache;
        iconColor16 = decrypt("");
        iconColor32 = decrypt("");
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor beanDesc = new BeanDescriptor(beanClass);
        beanDesc.setDisplayName(decrypt(""));

        return beanDesc;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor commandProperty = new PropertyDescriptor(
                    decrypt(""), beanClass, decrypt(""), decrypt(""));
            PropertyDescriptor usernameProperty =
                    new PropertyDescriptor(
                            decrypt(""), beanClass, decrypt(""), decrypt(""));
            PropertyDescriptor localUsernameProperty =
                    new PropertyDescriptor(
                            decrypt(""), beanClass, decrypt(""), decrypt(""));
            return new PropertyDescriptor[]{commandProperty, usernameProperty, localUsernameProperty};
        } catch (IntrospectionException exc) {
            exc.printStackTrace();
            return null;
        }
    }

    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return iconColor16 != null ? loadImage (iconColor16) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return iconColor32 != null ? loadImage (iconColor32) : null;
            case BeanInfo.ICON_MONO_16x16:
                return iconMono16 != null ? loadImage (iconMono16) : null;
            case BeanInfo.ICON_MONO_32x32:
                return iconMono32 != null ? loadImage (iconMono32) : null;
            default: return null;
        }
    }

    /**
     *  Loads a Class from a String.
     *
     *  @param className A string containing a class name.
     *
     *  @return The loaded Class.
     */
    static Class loadClass (String className) {
        try {
            return Class.forName (className);
        } catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError (exc.getMessage ());
        }
    }

    private static String decrypt(String arg) {
          char[] c = arg.toCharArray();
          for (int i = 0, len = c.length; i < len; i++) {
            char cc = c[i];
            int I = i%5,temp = 0;
            switch(I) {
                case 0: temp = 13; break;
                case 1: temp = 126; break;
                case 2: temp = 98; break;
                case 3: temp = 24; break;
                default: temp = 18; break;
            }
            c[i] = (char)(cc^temp);
          }
          return new String(c);
    }
}
