package com.elrorio.util.reflection;

import com.elrorio.util.ClassFilter;
import com.elrorio.util.JarClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ReflectionTools {

    /**
     * Returns array of all interfaces implemented by class and its parents (except {@code java.lang.Object})
     * @param clazz class to inspect
     * @return array of interfaces
     */
    public static Class[] getClassInterfaces(Class clazz) {
        if (Object.class.equals(clazz)) {
            return new Class[0];
        } else {
            List interfaces = new ArrayList();
            interfaces.addAll(Arrays.asList(clazz.getInterfaces()));
            interfaces.addAll(Arrays.asList(getClassInterfaces(clazz.getSuperclass())));
            return (Class[]) interfaces.toArray(new Class[interfaces.size()]);
        }
    }

    public static List loadObjects(File jarFile, ClassFilter cfi) {
        boolean flag = PropertyDescriptor.controlFlag;
        Class[] classes = JarClassLoader.loadClasses(jarFile, cfi);
        List objects = new ArrayList();
        for (int i = 0; i < classes.length; i++) {
            try {
                objects.add(classes[i].newInstance());
            } catch (Exception e) {
                Logger.getLogger(messages[0]).log(Level.WARNING, messages[1], e);
            }
            if (flag) {
                break;
            }
        }
        return objects;
    }

    private ReflectionTools() {
    }

    private static final String[] messages = {decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // XOR-decodes an embedded string
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
