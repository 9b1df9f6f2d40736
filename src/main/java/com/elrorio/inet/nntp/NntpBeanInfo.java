package com.elrorio.inet.nntp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class NntpBeanInfo extends SimpleBeanInfo {
  private static Class beanClass; 
  private static String iconName1; 
  private static String iconName2;
  private static String iconName3;
  private static String iconName4;

  /**
   * Resolves the bean class and the icon names.
   */
   static { 
      Class c = NntpBeanInfo.cachedClass;
      if (c == null) {
         c = loadClass(decodeText(""));
         cachedClass = c;
      }
      else
         c = NntpBeanInfo.cachedClass;
      beanClass = c; 
      iconName1 = decodeText(""); 
      iconName2 = decodeText("");
   } 

   /**
    * Get the bean descriptor.
    *
    * @return the bean descriptor.
    */
   public BeanDescriptor getBeanDescriptor() {
      BeanDescriptor bDesc = new BeanDescriptor(beanClass);
      bDesc.setDisplayName(decodeText(""));
      return bDesc;
   }

   /**
    * Get the property descriptors.
    *
    * @return the array of property descriptors.
    */
   public PropertyDescriptor[] getPropertyDescriptors() {
      try {
         PropertyDescriptor pDesc1 = new PropertyDescriptor(decodeText(""), beanClass,
                                                            decodeText(""),
                                                            decodeText(""));
         PropertyDescriptor pDesc2 = new PropertyDescriptor(decodeText(""), beanClass,
                                                            decodeText(""),
                                                            decodeText(""));
         PropertyDescriptor pDesc3 = new PropertyDescriptor(decodeText(""), beanClass,
                                                            decodeText(""),
                                                            decodeText(""));
         PropertyDescriptor[] pDescrs = new PropertyDescriptor[] 
                                        {pDesc1, pDesc2, pDesc3};
         return pDescrs;
      }
      catch (IntrospectionException e) { 
         e.printStackTrace(); 
      } 
      return null; 
   }

   /**
    * Get the bean icon.
    *
    * @param iconKind  the icon index.
    * @return the image of the bean icon.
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
         default:
            return null;
      } 
   } 
   
   static Class cachedClass;
   
   static Class loadClass(String className) {      
     try {
       return Class.forName(className);
     }
     catch (ClassNotFoundException ex) {
       throw new NoClassDefFoundError(ex.getMessage());
     }
   }   
   
   private static String decodeText(String parm){
      char[] cTemp = parm.toCharArray();
      int len = cTemp.length;
     for (int i=0; i <len; i++ ) {
       int iXor=1;
       int iPos=i%5;
       switch(iPos){
          case 0:
            iXor=54;
            break;
          case 1:
            iXor=67;
            break;
          case 2:
           iXor=41;
           break;    
          case 3:
            iXor=109;
            break; 
          case 4:
           default:
           iXor=16;
           break;    
       }
       cTemp[i] ^= iXor;
     }
     return new String(cTemp);
   }   
}
