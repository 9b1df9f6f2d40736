package com.elrorio.util.reflect;

import com.elrorio.util.Guard;
import com.elrorio.util.Sets;
import com.elrorio.util.function.Function;
import com.elrorio.util.function.Predicate;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;

public class MethodFinder extends Function<Class, Method> {
	// Instance State
	private final Predicate<? super Method> filter;


	// Class Methods
    @SuppressWarnings({"unchecked"})
	public static Method findMethod(Class cls, Predicate<? super Method> filter) {
		Guard[] cache = ReflectException.getCache();
		Object found = cls;
		if (cache == null) {
			if (found == null) {
				return null;
			}
			found = com.elrorio.util.collections.CollectionUtils.find(cls.getDeclaredMethods(), filter);
		}
		Method mth = (Method) found;
		Method retVal = mth;
		if (cache == null) {
			retVal = (mth != null) ? mth : findMethod(cls.getSuperclass(), filter);
		}
		return retVal;
	}//end findMethod


    @SuppressWarnings({"unchecked"})
    public static Method[] findMethods(Class cls, Predicate<Method> filter) {
        Collection<Method> m = allMethods(cls);
        m = com.elrorio.util.collections.CollectionUtils.filter(m, new NameMatcher(names[3]).and(new Predicate[]{filter}));
        return m.toArray(new Method[m.size()]);
    }

    
    @SuppressWarnings({"unchecked"})
    public static Method[] findMethodsFiltered(Class cls, Predicate<Method> filter) {
        Collection<Method> m = allMethods(cls);
        m = com.elrorio.util.collections.CollectionUtils.filter(m, new NameMatcher(names[1]).or(new NameMatcher(names[2])).and(new Predicate[]{filter}));
        return m.toArray(new Method[m.size()]);
    }

    
    // Private Class Methods
    @SuppressWarnings({"unchecked"})
    private static Collection<Method> allMethods(Class cls) {
        Set<Method> methods = Sets.asSet(cls.getMethods());
        methods.addAll(Sets.asSet(cls.getDeclaredMethods()));
        return methods;
    }//end allMethods


	// Constructor
	public MethodFinder(Predicate<? super Method> filter) { Guard.notNull(filter); this.filter = filter;	}
	
	
	// Public Instance Methods
	@Override
	public Method apply(Class arg) { return findMethod(arg, filter); }

	@Override
	public String toString() { return names[0] + filter + '}'; }


	// Constants
    private static final String[] names;
    static {
        // the packed seeds hold length-prefixed parts; the first seed uses key 24, the second key 14
        String[] res = new String[4];
        int count = 0;
        String seed = "";
        int len = seed.length();
        char partLength = '\u0015';
        int start = -1;
        int seedKey = 24;
        boolean lastSeed = false;
        while (true) {
            start++;
            char[] buf = seed.substring(start, start + partLength).toCharArray();
            for (int j = 0; j < buf.length; j++) {
                int key;
                switch (j % 7) {
                    case 0: key = 7; break;
                    case 1: key = 23; break;
                    case 2: key = 44; break;
                    case 3: key = 93; break;
                    case 4: key = 102; break;
                    case 5: key = 93; break;
                    default: key = 105; break;
                }
                buf[j] = (char) (buf[j] ^ (seedKey ^ key));
            }
            res[count++] = new String(buf).intern();
            if ((start += partLength) < len) {
                partLength = seed.charAt(start);
                continue;
            }
            if (lastSeed) {
                break;
            }
            lastSeed = true;
            seed = "";
            len = seed.length();
            partLength = '\u0004';
            start = -1;
            seedKey = 14;
        }
        names = res;
    }

}
