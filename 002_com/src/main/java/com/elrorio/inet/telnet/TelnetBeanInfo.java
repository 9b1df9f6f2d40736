package com.elrorio.inet.telnet;

public class TelnetBeanInfo extends java.beans.SimpleBeanInfo {

  private static Class beanClass;

  static {
    Class l1 = TelnetBeanInfo.selfClass;
    if(TelnetOption.stateFlag == 0)
      if(l1 == null) {
        l1 = TelnetBeanInfo.classForName(decodeString(""));
        TelnetBeanInfo.selfClass = l1;
      }
      else {
        l1 = TelnetBeanInfo.selfClass;
      }

    beanClass = l1;
  }

  private static String iconColor16 = decodeString("");
  private static String iconColor32 = decodeString("");
  private static String iconMono16;
  private static String iconMono32;

  public java.beans.BeanDescriptor getBeanDescriptor() {
    java.beans.BeanDescriptor bd = new java.beans.BeanDescriptor(beanClass);
    bd.setDisplayName(decodeString(""));
    return bd;
  }

  public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
    try {
      java.beans.PropertyDescriptor hostname = new java.beans.PropertyDescriptor(decodeString(""),
        beanClass,decodeString(""),decodeString(""));
      java.beans.PropertyDescriptor port = new java.beans.PropertyDescriptor(decodeString(""),beanClass,
        decodeString(""),decodeString(""));
      java.beans.PropertyDescriptor[] rv = { hostname, port };
      return rv;
    }
    catch(java.beans.IntrospectionException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  public java.awt.Image getIcon(int iconKind) {
    switch(iconKind) {
    case ICON_COLOR_16x16:
      java.awt.Image im1 = (iconColor16 != null) ? loadImage(iconColor16) :
        null;
      return im1;
    case ICON_COLOR_32x32:
      java.awt.Image im2 = (iconColor32 != null) ? loadImage(iconColor32) :
        null;
      return im2;
    case ICON_MONO_16x16:
      java.awt.Image im3 = (iconMono16 != null) ? loadImage(iconMono16) :
        null;
      return im3;
    case ICON_MONO_32x32:
      java.awt.Image im4 = (iconMono32 != null) ? loadImage(iconMono32) :
        null;
      return im4;
    default:
      return null;
    }
  }

  static Class classForName(String fName) {
    try {
      return Class.forName(fName);
    }
    catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  static Class selfClass;

  private static String decodeString(String token) {
    char[] c = token.toCharArray();
    int length = c.length;

    for(int i = 0;i < length;i++)
      switch(i % 5) {
      case 0:
        c[i] = (char)(c[i] ^ 0x03);
        break;
      case 1:
        c[i] = (char)(c[i] ^ 0x77);
        break;
      case 2:
        c[i] = (char)(c[i] ^ 0x55);
        break;
      case 3:
        c[i] = (char)(c[i] ^ 0x6d);
        break;
      default:
        c[i] = (char)(c[i] ^ 0x17);
      }

    return new String(c);
  }
}
