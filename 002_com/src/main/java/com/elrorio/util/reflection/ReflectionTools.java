/*
 * Static reflection helpers that collect a class's interfaces up its superclass chain, instantiate
 * classes loaded from JAR files by JarClassLoader, and invoke methods looked up by name.
 * getClassInterfaces lazily caches the Object class in the shared objectClass field and uses it to
 * end its recursion. invokeMethod relies on findMethod, which matches on the method name alone.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.ClassFilter;
import com.elrorio.util.JarClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 包含调用静态方法和类加载时封装的反射工具。
 */
public final class ReflectionTools {

    /**
     * Shared zero-length result returned where the interface recursion ends.
     */
    private static final Class[] EMPTY_INTERFACES = new Class[0];

    /**
     * 递归返回类实现（和继承）的所有接口。
     *
     * @param aClass
     *            要返回其实现接口的类。
     * @return 实现的接口。
     */
    public static Class[] getClassInterfaces(final Class aClass) {
        if (objectClass == null) {
            objectClass = loadClass("java.lang.Object");
        }
        // Stops the recursion at Object or where there is no superclass.
        if (aClass == null || objectClass.equals(aClass)) {
            return EMPTY_INTERFACES;
        }
        List result = new ArrayList();
        result.addAll(Arrays.asList(aClass.getInterfaces()));
        // The class's own interfaces come first, then the superclass's, recursively. For C extends
        // B implements I, where B implements J, the result is [I, J]. Only directly declared
        // interfaces are gathered, not those an interface extends, and an interface declared at
        // two levels appears twice.
        result.addAll(Arrays.asList(getClassInterfaces(aClass.getSuperclass())));
        return (Class[]) result.toArray(new Class[result.size()]);
    }

    private static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cause) {
            // The checked ClassNotFoundException becomes an unchecked error that keeps it as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cause);
        }
    }

    /**
     * 为指定目录中的给定JAR文件创建对象实例。
     * 有关更多信息，设置和执行要求，请参阅<code>JarClassLoader</code>。
     *
     * @param directory
     *            包含JAR文件的目录。
     * @param filter
     *            加载类时用于过滤包/类的过滤器（JAR文件可能包含更多不需要加载的类）。
     * @return 创建的对象。
     * @see com.elrorio.util.JarClassLoader
     */
    public static List loadObjects(final File directory, final ClassFilter filter) {
        Class[] objectClasses = JarClassLoader.loadClasses(directory, filter);
        List result = new ArrayList();
        for (int i = 0; i < objectClasses.length; i++) {
            try {
                // Each class needs an accessible no-argument constructor. A class that fails to
                // instantiate is logged and skipped, so the list can be shorter than the class
                // array.
                result.add(objectClasses[i].newInstance());
            } catch (Exception cause) {
                Logger.getLogger("elrorio.util").log(Level.WARNING, "Error instantiating object.", cause);
            }
        }
        return result;
    }

    /**
     * 调用方法。此方法将调用指定类中的静态方法。
     *
     * @param className
     *            方法所在的类的名称。
     * @param methodName
     *            静态方法的名称。
     * @param parameterTypes
     *            方法参数类型。
     * @param parameters
     *            方法参数值。
     * @throws java.lang.Exception
     *             如果在调用过程中出现问题或类未找到。
     * @return 方法返回值，如果没有，则为null
     */
    public static Object callStaticMethod(final String className, final String methodName, final Class[] parameterTypes,
            final Object[] parameters) throws Exception {
        Class objectClass = Class.forName(className);
        // getMethod finds public methods only, including inherited ones, and needs the exact
        // parameter types.
        Method method = objectClass.getMethod(methodName, parameterTypes);
        // For a static method the receiver passed to invoke is ignored, and a void method yields
        // null.
        return method.invoke(objectClass, parameters);
    }

    /**
     * 使用参数动态调用方法。
     *
     * @param instance
     *            具有所调用方法的实例。
     * @param methodName
     *            需要调用的方法的名称。
     * @param parameters
     *            方法参数数组。
     * @return 返回值，如果没有，则为空
     * @throws java.lang.Exception
     *             如果存在调用问题
     */
    public static Object invokeMethod(final Object instance, final String methodName, final Object[] parameters)
            throws Exception {
        // Parameters play no part in the lookup. With overloads, the first method of that name
        // returned by getMethods is invoked, and invoke throws if the arguments do not fit it.
        Method method = findMethod(instance.getClass(), methodName);
        return method.invoke(instance, parameters);
    }

    /**
     * 查找名称与指定条件匹配的方法。
     *
     * @param aClass
     *            应查找方法的类。
     * @param methodName
     *            方法名称。
     * @return 方法实例。
     * @throws java.lang.Exception
     *             如果未找到方法。
     */
    public static Method findMethod(final Class aClass, final String methodName) throws Exception {
        Method[] methods = aClass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        throw new Exception(new StringBuffer().append("Method '").append(methodName).append("' not found.").toString());
    }

    private ReflectionTools() {
    }

    /**
     * Cached Object class, loaded on the first getClassInterfaces call.
     */
    static Class objectClass;
}
