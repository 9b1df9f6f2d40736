package com.elrorio.inet.ftp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for the Ftp bean.
 */
public class FtpBeanInfo extends SimpleBeanInfo {
 
    private static Class beanClass;
 
    private static String iconName1;
 
    private static String iconName2;
 
    private static String iconName3;
 
    private static String iconName4;

    /**
     * Gets descriptor for the Ftp bean.
     *
     * @return The BeanDescriptor
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(beanClass);
 
        bd.setDisplayName(decodeString(""));
        return bd;
    }
 

    /**
     * Returns descriptors of  properties of the Ftp bean.
     *
     * @return An array of PropertyDescriptors.
     */
    public PropertyDescriptor[] getPropertyDescriptors() 
    {
        try {
            PropertyDescriptor firstProperty = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
            PropertyDescriptor secondProperty = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
            PropertyDescriptor thirdProperty = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
            return new PropertyDescriptor[] { firstProperty, secondProperty, thirdProperty };
        }
        catch (IntrospectionException ex) {
            ex.printStackTrace();
            return null;
        }
    }
 

    /**
     * Returns a Ftp's icon as an image.
     *
     * @param iconKind Index used to distinguish between 
     * color and monochrome icons and between 16x16 and 32x32 images. 
     * @return The Ftp Image
     */
    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return iconName1 != null ? loadImage(iconName1) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return iconName2 != null ? loadImage(iconName2) : null;
            case BeanInfo.ICON_MONO_16x16:
                return iconName3 != null ? loadImage(iconName3) : null;
            case BeanInfo.ICON_MONO_32x32:
                return iconName4 != null ? loadImage(iconName4) : null;
        }
        return null;
    }
 
    
    static Class beanClassCache;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	static {
        Class beanClass = beanClassCache;
        if (FtpException.checkFlag == 0 && beanClass == null)
            beanClassCache = beanClass = loadClass(decodeString(""));

		FtpBeanInfo.beanClass = beanClass;

		iconName1 = decodeString("");
        iconName2 = decodeString("");
	}

    
    // decodes a string stored with a repeating five-key XOR
    private static String decodeString(String str) {

        char[] chars = str.toCharArray();
        int len = chars.length;

        for (int i = 0; i < len; i++) {
        	int k = 0;
            switch (i % 5) {
                case 0 :
                    k = 125;
                    break;
                case 1 :
                    k = 90;
                    break;
                case 2 :
                    k = 69;
                    break;
                case 3 :
                    k = 34;
                    break;
                case 4 :
                    k = 98;
                    break;
            }
            chars[i] = (char)(chars[i]^k);
        }

        return new String(chars);
    }
}
