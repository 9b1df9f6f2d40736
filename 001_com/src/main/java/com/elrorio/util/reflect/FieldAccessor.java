package com.elrorio.util.reflect;

import com.elrorio.util.Guard;
import com.elrorio.util.function.Function;
import com.elrorio.util.function.Predicate;

import java.lang.reflect.Field;

public class FieldAccessor<T> extends Function<Object, T> {
    // Instance State
    private final Predicate<? super Field> filter;


    // Class Methods
    @SuppressWarnings({"unchecked"})
    public static <T> T getFieldValue(Object obj, Predicate<? super Field> filter) throws ReflectException {
        Guard[] cache = ReflectException.getCache();
        try {
            Class cls = (cache == null && obj instanceof Class) ? (Class)obj : obj.getClass();
            Field fld = FieldFinder.findField(cls, filter);
            fld.setAccessible(true);

            return (T)fld.get(obj);
        }
        catch (Exception e) {
            throw new ReflectException(e);
        }
    }//end getFieldValue


    public static <T> T getFieldValueByName(Object obj, String name) throws ReflectException {
        return getFieldValue(obj, new NameFilter(name));
    }//end getFieldValueByName


    // Constructor
    public FieldAccessor(Predicate<? super Field> filter) { Guard.notNull(filter); this.filter = filter;	}


    // Public Instance Methods
    @Override
    public T apply(Object arg) {
        T retVal = null;
        try { retVal = getFieldValue(arg, filter); }
        catch (Exception e) { throw new IllegalArgumentException(e); }
        return retVal;
    }


    @Override
    public String toString() { return tag + filter + '}'; }


    // Constants
    private static final String tag;
    static {
        char[] buf = "".toCharArray();
        for (int i = 0; i < buf.length; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 119; break;
                case 1: key = 47; break;
                case 2: key = 57; break;
                case 3: key = 32; break;
                case 4: key = 103; break;
                case 5: key = 56; break;
                default: key = 45; break;
            }
            buf[i] = (char) (buf[i] ^ (127 ^ key));
        }
        tag = new String(buf).intern();
    }

}
