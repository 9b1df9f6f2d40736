package com.elrorio.inet.bsd;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <p>
 * Rexec BeanInfo class.  A class which provides design-time bean details
 * in order to be viewable in a builder tool.</p>
 */
public class RexecBeanInfo extends SimpleBeanInfo {
    private static Class     beanClass        = null;
    private static Class     cachedBeanClass  = null;
    private static String    iconColor16      = null;
    private static String    iconColor32      = null;
    private static String    iconMono16       = null;
    private static String    iconMono32       = null;

    static {
        cachedBeanClass                = loadClass(unscramble(""));
        beanClass                      = cachedBeanClass;
        iconColor16                    = unscramble("");
        iconColor32                    = unscramble("");
    }

    /**
     * Returns the design-time description for this bean.
     *
     * @return BeanDescriptor
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor descriptor;
        descriptor = new BeanDescriptor(beanClass);
        descriptor.setDisplayName(unscramble(""));
        return(descriptor);
    }

    /**
     * Returns the property descriptors for this bean, or null if they
     * cannot be created.
     *
     */
    public PropertyDescriptor[] getPropertyDescriptors() {

    try {
            PropertyDescriptor rhost = new PropertyDescriptor(unscramble(""),
                                                              beanClass,
                                                              unscramble(""),
                                                              unscramble(""));
            PropertyDescriptor port = new PropertyDescriptor(unscramble(""),
                                                             beanClass,
                                                             unscramble(""),
                                                             unscramble(""));

            PropertyDescriptor timeout = new PropertyDescriptor(unscramble(""),
            													beanClass,
                                                           	    unscramble(""),
                                                            	unscramble(""));
	    return new PropertyDescriptor[] {rhost, port, timeout};
	} catch (IntrospectionException ex) {
	    ex.printStackTrace();
	    return null;
	}
    }

    /**
     * Returns the icon for this bean, if available, or null if not.
     *
     * @param          type The icon type desired.
     *
     * @return         Image
     */
    public Image getIcon(int type) {
        switch (type) {
          case BeanInfo.ICON_COLOR_32x32 :
            return(iconColor32  != null) ? loadImage(iconColor32) : null;
          case BeanInfo.ICON_COLOR_16x16 :
            return(iconColor16  != null) ? loadImage(iconColor16) : null;
          case BeanInfo.ICON_MONO_32x32  :
            return(iconMono32   != null) ? loadImage(iconMono32)  : null;
          case BeanInfo.ICON_MONO_16x16  :
            return(iconMono16   != null) ? loadImage(iconMono16)  : null;
        }
        return null;
    }

    static Class loadClass(String name) {
        try {
            return(Class.forName(name));
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int p = i;
            chars[p] ^= (char) (enc[i % 5]);
        }
        return new String(chars);
    }

    private final static int enc[] = {
        9,
        34,
        74,
        69,
        3
    };

}
