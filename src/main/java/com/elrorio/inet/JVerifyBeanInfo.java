/*
 * Describes JVerify to JavaBeans tools: its display name, color icons and four editable
 * properties, with the verification level given a custom editor. Classes are loaded by name the
 * first time they are needed and cached in static fields, and a failure to load becomes
 * NoClassDefFoundError.
 */
package com.elrorio.inet;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JVerifyBeanInfo extends SimpleBeanInfo {
    /**
     * Static fields initialize in textual order, so jVerifyClass is still null here and JVerify is
     * loaded once while this class initializes.
     */
    private static final Class beanClass = JVerifyBeanInfo.jVerifyClass != null ? JVerifyBeanInfo.jVerifyClass
            : (JVerifyBeanInfo.jVerifyClass = loadClass("com.elrorio.inet.JVerify"));

    String color16Name = "jverify16.gif";
    String color32Name = "jverify32.gif";
    /**
     * Left null, so getIcon returns null for both monochrome kinds.
     */
    String mono16Name;
    String mono32Name;

    static Class jVerifyClass;
    static Class levelEditorClass;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor beanDesc = new BeanDescriptor(beanClass);
        beanDesc.setDisplayName("JVerify");

        return beanDesc;
    }

    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                // loadImage resolves the name as a resource relative to this class.
                return (color16Name != null) ? loadImage(color16Name) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return (color32Name != null) ? loadImage(color32Name) : null;
            case BeanInfo.ICON_MONO_16x16:
                return (mono16Name != null) ? loadImage(mono16Name) : null;
            case BeanInfo.ICON_MONO_32x32:
                return (mono32Name != null) ? loadImage(mono32Name) : null;
            default:
                return null;
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor prop;
            PropertyDescriptor[] props = new PropertyDescriptor[4];

            // Getter and setter are named explicitly, so a property name such as nameserver need
            // not match the name derived from its methods; a missing method raises
            // IntrospectionException.
            prop = new PropertyDescriptor("email", beanClass, "getEmail", "setEmail");
            prop.setDisplayName("Email");
            prop.setShortDescription("Email address to be verified.");
            props[0] = prop;

            prop = new PropertyDescriptor("verification", beanClass, "getVerification", "setVerification");
            prop.setDisplayName("Verification");
            prop.setShortDescription("Level of verification for Email address.");
            prop.setPropertyEditorClass((levelEditorClass != null) ? levelEditorClass
                    : (levelEditorClass = loadClass("com.elrorio.inet.JVerifyLevelEditor")));
            props[1] = prop;

            prop = new PropertyDescriptor("nameserver", beanClass, "getNameServer", "setNameServer");
            prop.setDisplayName("DNS Server");
            prop.setShortDescription("IP Address or Hostname of DNS Server.");
            props[2] = prop;

            prop = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
            prop.setDisplayName("Timeout");
            prop.setShortDescription("Timeout for network operations in milliseconds.");
            props[3] = prop;

            return props;
        } catch (IntrospectionException e) {
            // Returning null tells the introspector to fall back to its own analysis of JVerify.
            e.printStackTrace();
        }
        return null;
    }
}
