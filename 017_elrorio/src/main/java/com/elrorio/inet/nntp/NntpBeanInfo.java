package com.elrorio.inet.nntp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class NntpBeanInfo extends SimpleBeanInfo
{

  private static Class beanClass;

  private static String color16Icon;

  private static String color32Icon;

  private static String mono16Icon;

  private static String mono32Icon;

  static Class cachedBeanClass;

  static {

    if (cachedBeanClass == null)
      cachedBeanClass = loadClass(decode(""));

    beanClass = cachedBeanClass;

    color16Icon = decode("");
    color32Icon = decode("");
  }

  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(beanClass);
    bd.setDisplayName(decode(""));
    return bd;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor firstProperty = new PropertyDescriptor(decode(""),
        beanClass, decode(""), decode(""));
      PropertyDescriptor secondProperty = new PropertyDescriptor(decode(""),
        beanClass, decode(""), decode(""));
      PropertyDescriptor thirdProperty = new PropertyDescriptor(decode(""),
        beanClass, decode(""), decode(""));
      return new PropertyDescriptor[] { firstProperty, secondProperty, thirdProperty };
    }
    catch (IntrospectionException ex) {
      ex.printStackTrace();
      return null;
    }
  }


  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16 :
        return color16Icon != null ? loadImage(color16Icon) : null;
      case BeanInfo.ICON_COLOR_32x32 :
        return color32Icon != null ? loadImage(color32Icon) : null;
      case BeanInfo.ICON_MONO_16x16 :
        return mono16Icon != null ? loadImage(mono16Icon) : null;
      case BeanInfo.ICON_MONO_32x32 :
        return mono32Icon != null ? loadImage(mono32Icon) : null;
    }
    return null;
  }


  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /** Decodes an obfuscated string literal. */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 51; break;
        case 1: key = 85; break;
        case 2: key = 43; break;
        case 3: key = 15; break;
        default: key = 33; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }

}
