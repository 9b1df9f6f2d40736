package com.elrorio.util.reflect;

import com.elrorio.util.Guard;
import com.elrorio.util.function.Function;
import com.elrorio.util.function.Predicate;

import java.lang.reflect.Field;

public class FieldFinder extends Function<Class, Field> {
	// Instance State
	private final Predicate<? super Field> filter;


	// Class Methods
	public static Field findField(Class cls, Predicate<? super Field> filter) {
		Guard[] cache = ReflectException.getCache();
		Object found = cls;
		if (cache == null) {
			if (found == null) {
				return null;
			}
			found = com.elrorio.util.collections.CollectionUtils.find(cls.getDeclaredFields(), filter);
		}
		Field fld = (Field) found;
		Field retVal = fld;
		if (cache == null) {
			retVal = (fld != null) ? fld : findField(cls.getSuperclass(), filter);
		}
		return retVal;
	}

	
	// Constructor
	public FieldFinder(Predicate<? super Field> filter) { Guard.notNull(filter); this.filter = filter;	}
	
	
	// Public Instance Methods
	@Override
    public Field apply(Class arg) { return findField(arg, filter); }

	@Override
    public String toString() { return tag + filter + '}'; }


	// Constants
	private static final String tag;
	static {
		char[] buf = "".toCharArray();
		for (int i = 0; i < buf.length; i++) {
			int key;
			switch (i % 7) {
				case 0: key = 37; break;
				case 1: key = 117; break;
				case 2: key = 56; break;
				case 3: key = 127; break;
				case 4: key = 60; break;
				case 5: key = 25; break;
				default: key = 3; break;
			}
			buf[i] = (char) (buf[i] ^ (83 ^ key));
		}
		tag = new String(buf).intern();
	}

}
