package com.elrorio.inet.smtp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SmtpBeanInfo
    extends SimpleBeanInfo
{

    private static Class beanClass;
    private static String icon16Color;
    private static String icon32Color;
    private static String icon16Mono;
    private static String icon32Mono;
    static Class cachedClass;

    static
    {
        beanClass = cachedClass
            == null ? (cachedClass =
            loadClass(decodeText(""))) : cachedClass;
        icon16Color = decodeText("");
        icon32Color = decodeText("");
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass);
        beanDescriptor.setDisplayName(decodeText(""));
        return beanDescriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            PropertyDescriptor propertyDescriptorHostname = new PropertyDescriptor(decodeText(""), beanClass, decodeText(""), decodeText(""));
            PropertyDescriptor propertyDescriptorPort = new PropertyDescriptor(decodeText(""), beanClass, decodeText(""), decodeText(""));
            PropertyDescriptor propertyDescriptorDebug = new PropertyDescriptor(decodeText(""), beanClass, decodeText(""), decodeText(""));
            PropertyDescriptor[] pds = new PropertyDescriptor[]
            {
                propertyDescriptorHostname,
                propertyDescriptorPort,
                propertyDescriptorDebug
            };
            return pds;
        }
        catch (IntrospectionException ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    public Image getIcon(int iconType)
    {
        switch (iconType)
        {
            case BeanInfo.ICON_COLOR_16x16:
            {
                return icon16Color != null ? loadImage(icon16Color)
                    : null;
            }
            case BeanInfo.ICON_COLOR_32x32:
            {
                return icon32Color != null ? loadImage(icon32Color)
                    : null;
            }
            case BeanInfo.ICON_MONO_16x16:
            {
                return icon16Mono != null ? loadImage(icon16Mono)
                    : null;
            }
            case BeanInfo.ICON_MONO_32x32:
            {
                return icon32Mono != null ? loadImage(icon32Mono)
                    : null;
            }
            default:
            {
                return null;
            }
        }
    }

    /**
     * @param name The class name.
     * @return Class.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String decodeText(String s)
{
	char[] buf = s.toCharArray();

	int flag;

	for (int i=0, n=buf.length; i<n; i++)
	{
		flag = 0;

		switch (i % 5)    {

		case 0: flag = 50; break;

		case 1: flag = 37; break;

		case 2: flag = 105; break;

		case 3: flag = 43; break;

		case 4: flag = 24; break;
		}

		buf[i] = (char)(buf[i] ^ flag );
	}

	return new String(buf);
}
}
