package com.elrorio.util.reflection;

import com.elrorio.util.Assert;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * MethodFinder searches for certain class methods according specified conditions.
 * <p>
 * Conditions can be specified via several <code>setXXX()</code> methods
 * and method search can be initiated by {@link #execute()} method
 */
public class MethodFinder {

	/**
	 * Class, where methods will be searched.
	 */
	private Class objectClass;

	/**
	 * Regular expression the method name should match.
	 */
	private String namePattern;

	/**
	 * Parameters, which method to find should have.
	 */
	private Class[] parameterTypes;

	/**
	 * Required method return type.
	 */
	private Class returnType;

	private static final String[] accessorPatterns = {
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars(""))
	};


	public static Method[] findSetters(Class objectClass, Class parameterType) {
		MethodFinder methodFinder = new MethodFinder();
		methodFinder.setObjectClass(objectClass);
		methodFinder.setNamePattern(accessorPatterns[2]);
		if (parameterType != null) {
			methodFinder.setParameterTypes(new Class[]{parameterType});
		}
		return methodFinder.execute();
	}


	public static Method[] findGetters(Class objectClass, Class returnType) {
		MethodFinder methodFinder = new MethodFinder();
		methodFinder.setObjectClass(objectClass);
		methodFinder.setNamePattern(accessorPatterns[0]);
		methodFinder.setReturnType(returnType);

		Method[] result = methodFinder.execute();

		if (returnType == boolean.class) {
			List temp = new ArrayList(Arrays.asList(result));

			methodFinder.setNamePattern(accessorPatterns[1]);
			temp.addAll(Arrays.asList(methodFinder.execute()));

			result = (Method[]) temp.toArray(new Method[temp.size()]);
		}

		return result;
	}


	public Class getObjectClass() {
		return objectClass;
	}


	public void setObjectClass(Class objectClass) {
		Assert.notNull(objectClass);
		this.objectClass = objectClass;
	}


	public String getNamePattern() {
		return namePattern;
	}


	public void setNamePattern(String namePattern) {
		Assert.isValidString(namePattern);
		this.namePattern = namePattern;
	}


	public Class[] getParameterTypes() {
		return parameterTypes != null ? (Class[]) parameterTypes.clone() : null;
	}


	public void setParameterTypes(Class[] parameterTypes) {
		this.parameterTypes = parameterTypes != null ? (Class[]) parameterTypes.clone() : null;
	}


	public Class getReturnType() {
		return returnType;
	}


	public void setReturnType(Class returnType) {
		this.returnType = returnType;
	}


	public Method[] execute() {
		int flag = PropertyDescriptor.flowFlag;
		Method[] allMethods = this.objectClass.getMethods();
		Pattern pattern = Pattern.compile(this.namePattern);
		List methodList = new ArrayList();

		for (int idx = 0; idx < allMethods.length; idx++) {
			// stops after the first method when the flow flag is set
			if (idx > 0 && flag != 0) {
				break;
			}

			Method method = allMethods[idx];

			if (isWrongMethodName(pattern, method.getName())) {
				continue;
			}

			if (isWrongReturnType(method)) {
				continue;
			}

			if (hasWrongParameters(method)) {
				continue;
			}

			methodList.add(method);
		}

		return (Method[]) methodList.toArray(new Method[methodList.size()]);
	}

	private boolean hasWrongParameters(Method method) {
		return this.parameterTypes != null && !areParametersEqual(method.getParameterTypes());
	}

	private boolean isWrongReturnType(Method method) {
		return this.returnType != null && method.getReturnType() != returnType;
	}

	private boolean isWrongMethodName(Pattern pattern, String methodName) {
		return !pattern.matcher(methodName).matches();
	}


	private boolean areParametersEqual(Class[] gotParameterTypes) {
		int flag = PropertyDescriptor.flowFlag;
		if (this.parameterTypes.length != gotParameterTypes.length) {
			return false;
		}

		for (int i = 0; i < this.parameterTypes.length; i++) {
			if (this.parameterTypes[i] != gotParameterTypes[i]) {
				return false;
			}
			if (flag != 0) {
				break;
			}
		}

		return true;
	}

	private static char[] prepareChars(final String string) {
		char[] chars = string.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 0x5D;
		}

		return chars;
	}

	private static String decodeString(final char[] chars) {
		for (int idx = 0; idx < chars.length; idx++) {
			char mask;

			switch (idx % 5) {
				case 0:
					mask = 0x4D;
					break;
				case 1:
					mask = 0x16;
					break;
				case 2:
					mask = 0x2A;
					break;
				case 3:
					mask = 0x3E;
					break;
				default:
					mask = 0x5D;
					break;
			}

			chars[idx] ^= mask;
		}

		return new String(chars).intern();
	}}
