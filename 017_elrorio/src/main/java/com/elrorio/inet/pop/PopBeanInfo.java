/*
 * Supplies JavaBeans introspection metadata for the Pop class. A static initializer resolves the
 * bean class once through classForName and caches it. The descriptor methods then build the
 * display name, icon paths and property descriptors from strings passed through decrypt.
 */
package com.elrorio.inet.pop;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
  * <p>BeanInfo for the Pop class.</p>
  *
  *
  * @see com.elrorio.inet.pop.Pop
  */
public class PopBeanInfo extends SimpleBeanInfo {

  /**
   * Set in the static initializer from cachedBeanClass, and used by every descriptor built here.
   */
  private static Class beanClass;
  private static String iconColor16; //Small Color Icon
  private static String iconColor32; //Large Color Icon
  private static String iconMono16; //Small Mono Icon
  private static String iconMono32; //Large Mono Icon

  static {
    // Reuses a class that has already been resolved instead of looking it up again.
    if (PopBeanInfo.cachedBeanClass == null) {
      PopBeanInfo.cachedBeanClass = classForName(decrypt(""));
    }
    beanClass = PopBeanInfo.cachedBeanClass;

    iconColor16 = decrypt("");
    iconColor32 = decrypt("");
  }

  /** Returns the icon for the type.*/
  public Image getIcon(int type) {
    String s;
    // Each known icon type maps to one path field; a null path or an unknown type gives null
    // rather than an image.
    switch (type) {
      case ICON_COLOR_16x16:
        s = iconColor16;
        return (s != null) ? loadImage(s) : null;
      case ICON_COLOR_32x32:
        s = iconColor32;
        return (s != null) ? loadImage(s) : null;
      case ICON_MONO_16x16:
        s = iconMono16;
        return (s != null) ? loadImage(s) : null;
      case ICON_MONO_32x32:
        s = iconMono32;
        return (s != null) ? loadImage(s) : null;
      default:
        return null;
    }
  }

  /** Returns the bean's descriptor. */
  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(beanClass);
    bd.setDisplayName(decrypt(""));
    return bd;
  }

  /** Returns properties for the bean. */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each descriptor takes a property name plus reader and writer method names; if a named
      // method is missing from the bean class, IntrospectionException is thrown.
      PropertyDescriptor host = new PropertyDescriptor(decrypt(""), beanClass, decrypt(""), decrypt(""));
      PropertyDescriptor user = new PropertyDescriptor(decrypt(""), beanClass, decrypt(""), decrypt(""));
      PropertyDescriptor password = new PropertyDescriptor(decrypt(""), beanClass, decrypt(""), decrypt(""));
      PropertyDescriptor[] result = {host, user, password};
      return result;
    }
    catch (IntrospectionException ex) {
      // On that failure the stack trace is printed and null is returned, so introspection falls
      // back to its automatic analysis.
      ex.printStackTrace();
      return null;
    }
  }

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException cnfe) {
      // Turns the checked lookup failure into an Error, so the static initializer can propagate it
      // without a throws clause.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * XORs each character with one of five keys picked by its index modulo 5, e.g. index 7 uses the
   * third key, 35; the output is the same length as the input.
   */
  private static String decrypt(String s) {
    char ac[] = s.toCharArray();
    int j = ac.length;
    for (int i = 0; i < j; i++) {
      char c = ac[i];
      int k;
      switch (i % 5) {
        case 0:
          k = 95;
          break;

        case 1:
          k = 25;
          break;

        case 2:
          k = 35;
          break;

        case 3:
          k = 28;
          break;

        default:
          k = 64;
          break;
      }
      ac[i] = (char) (c ^ k);
    }

    return new String(ac);
  }

  static Class cachedBeanClass;

}
