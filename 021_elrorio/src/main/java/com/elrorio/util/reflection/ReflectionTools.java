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

public final class ReflectionTools {
	private static final Class[] EMPTY_INTERFACES = new Class[0];

	/**
	 * Recursively retrieves interfaces of specified classes including
	 * super class interfaces.
	 *
	 * @param clazz input class
	 * @return interfaces including super class interfaces
	 */
	public static Class[] getClassInterfaces(final Class clazz) {
		if (Object.class.equals(clazz)) {
			return EMPTY_INTERFACES;
		}

		final List classList = new ArrayList();
		classList.addAll(Arrays.asList(clazz.getInterfaces()));
		classList.addAll(Arrays.asList(getClassInterfaces(clazz.getSuperclass())));

		return (Class[]) classList.toArray(new Class[classList.size()]);
	}

	private static final String[] errorMessages = {
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
	};

	public static List loadObjects(File file, ClassFilter classFilter) {
		int flag = PropertyDescriptor.flowFlag;
		Class[] classes = JarClassLoader.loadClasses(file, classFilter);
		List objects = new ArrayList();

		for (int i = 0; i < classes.length; i++) {
			try {
				objects.add(classes[i].newInstance());
			} catch (Exception e) {
				Logger.getLogger(errorMessages[2]).log(Level.WARNING, errorMessages[3], e);
			}
			if (flag != 0) {
				break;
			}
		}

		return objects;
	}


	public static Object callStaticMethod(String className,
										  String methodName,
										  Class[] parameterTypes,
										  Object[] args) throws Exception {
		Class targetClass = Class.forName(className);
		Method method = targetClass.getMethod(methodName, parameterTypes);
		return method.invoke(targetClass, args);
	}


	public static Object invokeMethod(Object targetObject,
									  String methodName,
									  Object[] args) throws Exception {
		final Method method = findMethod(targetObject.getClass(), methodName);
		return method.invoke(targetObject, args);
	}

	public static Method findMethod(Class objectClass, String methodName) throws Exception {
		int flag = PropertyDescriptor.flowFlag;
		final Method[] methods = objectClass.getMethods();

		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];

			if (method.getName().equals(methodName)) {
				return method;
			}
			if (flag != 0) {
				break;
			}
		}

		throw new Exception(errorMessages[0] + methodName + errorMessages[1]);
	}

	private ReflectionTools() {
	}

	private static char[] prepareChars(final String string) {
		char[] chars = string.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 0x2F;
		}

		return chars;
	}

	private static String decodeString(final char[] chars) {
		for (int idx = 0; idx < chars.length; idx++) {
			char mask;

			switch (idx % 5) {
				case 0:
					mask = 0x53;
					break;
				case 1:
					mask = 0x29;
					break;
				case 2:
					mask = 0x6A;
					break;
				case 3:
					mask = 0x21;
					break;
				default:
					mask = 0x2F;
					break;
			}

			chars[idx] ^= mask;
		}

		return new String(chars).intern();
	}}
