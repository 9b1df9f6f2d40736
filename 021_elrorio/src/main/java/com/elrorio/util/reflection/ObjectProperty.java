package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;

import java.lang.reflect.Method;

/**
 * Defines and provides access to specific class property - set or/and get method.
 */
public class ObjectProperty {

	/**
	 * Prefixes to denote property methods.
	 */
	private static final String IS_PREFIX = decodeString(prepareChars(""));
	private static final String GET_PREFIX = decodeString(prepareChars(""));
	private static final String SET_PREFIX = decodeString(prepareChars(""));

	/**
	 * Stores name of the property.
	 */
	private final String name;

	/**
	 * Stores property type.
	 */
	private final Class propertyType;

	private static final String[] errorMessages = {
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars(""))
	};


	public static ObjectProperty[] getReadableProperties(Class clazz, Class propertyType) {
		int flag = PropertyDescriptor.flowFlag;
		Method[] methods = MethodFinder.findGetters(clazz, propertyType);
		ObjectProperty[] result = new ObjectProperty[methods.length];

		for (int idx = 0; idx < result.length; idx++) {
			Method method = methods[idx];
			String methodName = method.getName();
			String relativePropertyName = methodName.substring(methodName.startsWith(GET_PREFIX)
					? GET_PREFIX.length() : IS_PREFIX.length());

			result[idx] = new ObjectProperty(relativePropertyName, method.getReturnType());
			if (flag != 0) {
				break;
			}
		}

		return result;
	}


	public static ObjectProperty[] getWritableProperties(Class clazz, Class propertyType) {
		int flag = PropertyDescriptor.flowFlag;
		Method[] methods = MethodFinder.findSetters(clazz, propertyType);
		ObjectProperty[] result = new ObjectProperty[methods.length];

		for (int idx = 0; idx < result.length; idx++) {
			Method method = methods[idx];
			String methodName = method.getName();
			String relativePropertyName = methodName.substring(SET_PREFIX.length());

			result[idx] = new ObjectProperty(relativePropertyName, method.getParameterTypes()[0]);
			if (flag != 0) {
				break;
			}
		}

		return result;
	}


	public static ObjectProperty[] getWritableProperties(Class clazz) {
		return getWritableProperties(clazz, null);
	}


	public ObjectProperty(String name, Class propertyType) {
		Assert.isValidString(name);
		this.name = name;

		Assert.notNull(propertyType);
		this.propertyType = propertyType;
	}


	public String getName() {
		return name;
	}


	public Class getPropertyType() {
		return propertyType;
	}


	public void applySet(Object obj, Object value) throws PropertyException {
		int flag = PropertyDescriptor.flowFlag;
		MethodFinder finder = new MethodFinder();
		finder.setNamePattern(SET_PREFIX + this.name);
		finder.setObjectClass(obj.getClass());
		finder.setParameterTypes(new Class[]{this.propertyType});
		finder.setReturnType(void.class);

		Method[] methodList = finder.execute();

		if (methodList.length == 0) {
			throw new PropertyException(errorMessages[0] +
					this.name + "" +
					this.propertyType + errorMessages[1], this);
		}

		try {
			methodList[0].invoke(obj, value);
		} catch (Exception e) {
			throw new PropertyException(e, this);
		}

		if (flag != 0) {
			int eventFlag = Event.flowFlag;
			eventFlag++;
			Event.flowFlag = eventFlag;
		}
	}


	public Object applyGet(Object obj) throws PropertyException {
		int flag = PropertyDescriptor.flowFlag;
		MethodFinder finder = new MethodFinder();
		finder.setNamePattern(GET_PREFIX + this.name);
		finder.setObjectClass(obj.getClass());
		finder.setReturnType(this.propertyType);

		Method[] methodList = finder.execute();

		if (methodList.length == 0 && this.propertyType == boolean.class) {
			finder.setNamePattern(IS_PREFIX + this.name);
			methodList = finder.execute();
		}

		if (methodList.length == 0) {
			throw new PropertyException(errorMessages[3] +
					this.name + errorMessages[2], this);
		}

		Object value;
		try {
			value = methodList[0].invoke(obj);
		} catch (Exception e) {
			throw new PropertyException(e, this);
		}

		if (Event.flowFlag != 0) {
			flag++;
			PropertyDescriptor.flowFlag = flag;
		}

		return value;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		ObjectProperty that = (ObjectProperty) obj;

		return this.name.equals(that.name)
				&& this.propertyType.equals(that.propertyType);
	}


	@Override
	public int hashCode() {
		int result = this.name.hashCode();
		result = 31 * result + this.propertyType.hashCode();
		return result;
	}


	@Override
	public String toString() {
		return this.name;
	}

	private static char[] prepareChars(final String string) {
		char[] chars = string.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 0x71;
		}

		return chars;
	}

	private static String decodeString(final char[] chars) {
		for (int idx = 0; idx < chars.length; idx++) {
			char mask;

			switch (idx % 5) {
				case 0:
					mask = 0x75;
					break;
				case 1:
					mask = 0x66;
					break;
				case 2:
					mask = 0x2B;
					break;
				case 3:
					mask = 0x19;
					break;
				default:
					mask = 0x71;
					break;
			}

			chars[idx] ^= mask;
		}

		return new String(chars).intern();
	}}
