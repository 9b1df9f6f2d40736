package com.elrorio.util.reflect;

import com.elrorio.util.Guard;
import com.elrorio.util.function.Function;
import com.elrorio.util.function.Predicate;

import java.lang.reflect.Constructor;

public class ConstructorFinder extends Function<Class, Constructor> {
    // Instance State
    private final Predicate<? super Constructor> filter;


    // Class Methods
    public static Constructor findConstructor(Class cls, Predicate<? super Constructor> filter) {
        Guard[] cache = ReflectException.getCache();
        Object result = cls;
        if (cache == null) {
            if (result == null) {
                return null;
            }
            Constructor[] ctr = cls.getDeclaredConstructors();
            result = com.elrorio.util.collections.CollectionUtils.find(ctr, filter);
        }
        return (Constructor) result;
    }


    // Constructor
    public ConstructorFinder(Predicate<? super Constructor> filter) { Guard.notNull(filter); this.filter = filter; }


    // Public Instance Methods
    @Override
    public Constructor apply(Class arg) { return findConstructor(arg, filter); }

    @Override
    public String toString() { return tag + filter + '}'; }


    // Constants
    private static final String tag;
    static {
        char[] buf = "".toCharArray();
        for (int i = 0; i < buf.length; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 52; break;
                case 1: key = 116; break;
                case 2: key = 110; break;
                case 3: key = 101; break;
                case 4: key = 122; break;
                case 5: key = 85; break;
                default: key = 45; break;
            }
            buf[i] = (char) (buf[i] ^ (120 ^ key));
        }
        tag = new String(buf).intern();
    }

}
