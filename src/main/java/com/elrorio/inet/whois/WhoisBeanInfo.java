/*
 * Supplies JavaBeans introspection metadata for a bean class that is loaded by name when this
 * class initializes: a display name, three property descriptors and icons chosen by the requested
 * type. Every name and path string passes through unscrambleString, which XORs each character with
 * a key picked by its index modulo 5. The static initializer sets beanClass, which both descriptor
 * methods pass to the descriptor constructors.
 */
package com.elrorio.inet.whois;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for Whois class.
 */

public class WhoisBeanInfo
  extends SimpleBeanInfo
{

     /**
      * Builds a descriptor for the class resolved in the static block, with a display name
      * produced by unscrambleString.
      */
     public BeanDescriptor getBeanDescriptor() {

        BeanDescriptor result = new BeanDescriptor(beanClass);
        result.setDisplayName(unscrambleString(""));
        return result;
     }
  

     /**
      * Each descriptor pairs a property name with getter and setter method names on beanClass; if
      * any one fails introspection, the stack trace is printed and null is returned instead of a
      * partial array.
      */
     public PropertyDescriptor[] getPropertyDescriptors() {

        try {

           PropertyDescriptor[] propertyDescriptor = new PropertyDescriptor[3];
           propertyDescriptor[0] = new PropertyDescriptor(unscrambleString(""), beanClass, unscrambleString(""), unscrambleString(""));
           propertyDescriptor[1] = new PropertyDescriptor(unscrambleString(""), beanClass, unscrambleString(""), unscrambleString(""));
           propertyDescriptor[2] = new PropertyDescriptor(unscrambleString(""), beanClass, unscrambleString(""), unscrambleString(""));
           return propertyDescriptor;
        }
        catch (IntrospectionException e) {

           e.printStackTrace();
           return null;
        }
     }
     
     /**
      * Maps each of the four BeanInfo icon constants to its path field; a null path or any other
      * type yields null, otherwise SimpleBeanInfo.loadImage loads the resource.
      */
     public Image getIcon(int type) {

        switch (type) {

           case BeanInfo.ICON_COLOR_16x16:

              return (icon16Path == null ? null : loadImage(icon16Path));

           case BeanInfo.ICON_COLOR_32x32:

              return (icon32Path == null ? null : loadImage(icon32Path));

           case BeanInfo.ICON_MONO_16x16:

              return (monoIcon16Path == null ? null : loadImage(monoIcon16Path));

           case BeanInfo.ICON_MONO_32x32:

              return (monoIcon32Path == null ? null : loadImage(monoIcon32Path));

           default:

              return null;
        }
     }


	private static Class beanClass;
	String icon16Path = unscrambleString("");
	String icon32Path = unscrambleString("");	
	/**
	 * The mono paths are never assigned, so mono icon requests return null.
	 */
	String monoIcon16Path;
	String monoIcon32Path;	
	static Class cachedClass;
	
	static {
	
		// The class is resolved only while cachedClass is still null, and the result is kept
		// there.
		if(cachedClass == null)
			cachedClass = loadClass(unscrambleString(""));
	
		beanClass = cachedClass;
	
	}

    /**
     * Rethrows a missing class as NoClassDefFoundError, so the static initializer fails with an
     * Error rather than a checked exception.
     */
    static Class loadClass(String className) {

        try {

            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {

            throw new NoClassDefFoundError(e.getMessage());
        }
    }

        private static String unscrambleString(String input) {
    char[] chars;
    char[] unscrambledchars;
    int i;
    int biteCounter;
    int xorKey;
    String unscrambledString;
    chars = input.toCharArray();
    // unscrambledchars aliases chars, so the fresh array from toCharArray is changed in place and
    // the input String is untouched.
    unscrambledchars = chars;
    i = 0;
    biteCounter = unscrambledchars.length;
    while (i < biteCounter) {
      // The key cycles through five values by position, so index 7 uses the key for 7 % 5 = 2; XOR
      // with the same key twice restores the original character.
      xorKey = i % 5;
      switch (xorKey) {
      case 0:
        xorKey = 0x6D;
        break;
      case 1:
        xorKey = 0x35;
        break;
      case 2:
        xorKey = 0x62;
        break;
      case 3:
        xorKey = 0x23;
        break;
      default:
        xorKey = 0x66;
        break;
      }
      char x = unscrambledchars[i];
      unscrambledchars[i] = (char) (x ^ xorKey);
      i++;
    }
    unscrambledString = new String(unscrambledchars);
    return unscrambledString;
  }
}
