package com.elrorio.inet.mime;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Descriptor for the bean interface of the @link QuickMime object.
 *
 */
public class QuickMimeBeanInfo extends SimpleBeanInfo {
	private static Class beanClass = 
		(QuickMimeBeanInfo.beanClassCache != null) 
			? QuickMimeBeanInfo.beanClassCache 
			: (QuickMimeBeanInfo.beanClassCache=QuickMimeBeanInfo.loadClass(xorDecodeBeanInfo(""))); //$NON-NLS-1$
	
	private static String icon16Color = xorDecodeBeanInfo(""); //$NON-NLS-1$
	private static String icon32Color = xorDecodeBeanInfo(""); //$NON-NLS-1$
	private static String icon16Mono = null;
	private static String icon32Mono = null;
	
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor descriptor = new BeanDescriptor(beanClass);
		descriptor.setDisplayName(xorDecodeBeanInfo("")); //$NON-NLS-1$
		return descriptor;
	}
	
	public PropertyDescriptor[] getPropertyDescriptors() {
		 PropertyDescriptor từ = null;
		 PropertyDescriptor đến = null;
		 PropertyDescriptor subject = null;
		 PropertyDescriptor body = null;

		 try {
			từ = new PropertyDescriptor(xorDecodeBeanInfo(""), beanClass, xorDecodeBeanInfo(""), xorDecodeBeanInfo("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			đến = new PropertyDescriptor(xorDecodeBeanInfo(""), beanClass, xorDecodeBeanInfo(""), xorDecodeBeanInfo("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			subject = new PropertyDescriptor(xorDecodeBeanInfo(""), beanClass, xorDecodeBeanInfo(""), xorDecodeBeanInfo("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			body = new PropertyDescriptor(xorDecodeBeanInfo(""), beanClass, xorDecodeBeanInfo(""), xorDecodeBeanInfo("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			PropertyDescriptor[] props = {từ, đến, subject, body};
			return props;
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public Image getIcon(int iconKind) {
		switch (iconKind) {
			case BeanInfo.ICON_COLOR_16x16:
				return (icon16Color != null) ? 
						this.loadImage(icon16Color) : null;
			case BeanInfo.ICON_COLOR_32x32:
				return (icon32Color != null) ? 
						this.loadImage(icon32Color) : null;
			case BeanInfo.ICON_MONO_16x16:
				return (icon16Mono != null) ? 
						this.loadImage(icon16Mono) : null;
			case BeanInfo.ICON_MONO_32x32:
				return (icon32Mono != null)
						? this.loadImage(icon32Mono) : null;
		}
		
		return null;
	}

	static Class beanClassCache;
	
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	private static String xorDecodeBeanInfo(String s)
	{
	    char[] chars = s.toCharArray();
        
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= (char)(i % 5 == 0 ? 121 : i % 5 == 1 ? 40 : i % 5 == 2 ? 17 : i % 5 == 3 ? 44 : 8);
        return new String(chars);
	}
	
}
