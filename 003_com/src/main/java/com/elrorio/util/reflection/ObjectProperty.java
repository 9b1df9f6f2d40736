package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

public class ObjectProperty implements Comparable {
    private static final String GET_PREFIX = xorDecode(toXorChars("")); //$NON-NLS-1$
    private static final String IS_PREFIX = xorDecode(toXorChars("")); //$NON-NLS-1$
    private static final String SET_PREFIX = xorDecode(toXorChars("")); //$NON-NLS-1$
    private final String name;
    private final Class propertyType;

    public static ObjectProperty[] getReadableProperties(Class targetType, Class returnType) {
        boolean hasLoopBreakFlag = PropertyDescriptor.loopBreakFlag;
        Method[] getters = MethodFinder.findGetters(targetType, new IsPublicMethod().and(new MethodReturnEquals(returnType)));
        ObjectProperty[] properties = new ObjectProperty[getters.length];
        int i = 0;
        while(i < properties.length) {
            Method getter = getters[i];
            String getterName = getter.getName();
            String propName = getterName.substring(getterName.startsWith(GET_PREFIX) ? GET_PREFIX.length() : IS_PREFIX.length());
            properties[i] = new ObjectProperty(propName, getter.getReturnType());
            ++i;
            if(hasLoopBreakFlag) {
                break;
            }
        }

        return properties;
    }


    public static ObjectProperty[] getWritableProperties(Class targetType, Class parameterType) {
        boolean hasLoopBreakFlag = PropertyDescriptor.loopBreakFlag;
        Method[] setters = MethodFinder.findSetters(targetType, new IsPublicMethod().and(new MethodParametersEqual(true, parameterType)));
        ObjectProperty[] properties = new ObjectProperty[setters.length];

        int i = 0;
        while(i < properties.length) {
            Method setter = setters[i];
            String propName = setter.getName().substring(SET_PREFIX.length());
            properties[i] = new ObjectProperty(propName, setter.getParameterTypes()[0]);
            ++i;
            if(hasLoopBreakFlag) {
                break;
            }
        }

        return properties;
    }


    public static ObjectProperty[] getWritableProperties(Class targetType) {
        return getWritableProperties(targetType, null);
    }
    
    public ObjectProperty(String propertyName, Class propertyType) {
        Assert.isValidString(propertyName);
        this.name = propertyName;
        Assert.notNull(propertyType);
        this.propertyType = propertyType;
    }
    
    public int compareTo(Object other) {
        ObjectProperty property = (ObjectProperty)other;
        return this.name.compareTo(property.name);
    }

    public String getName() {
        return this.name;
    }

    public Class getPropertyType() {
        return this.propertyType;
    }

    public void applySet(Object target, Object value) throws PropertyException {
        try {
            MethodInvoker.invoke(target, SET_PREFIX + this.name, value);
        } catch (Exception e) {
            throw new PropertyException(e, this);
        }
    }

    public Object applyGet(Object target) throws PropertyException {
        boolean hasLoopBreakFlag = PropertyDescriptor.loopBreakFlag;
        UnaryPredicate predicate = ((new MethodNameEquals(GET_PREFIX + this.name)).or(new MethodNameEquals(IS_PREFIX + this.name))).and(new MethodReturnEquals(this.propertyType));
        
        try {
            Object result = (new MethodInvoker<>(predicate)).evaluate(target);
            if (hasLoopBreakFlag) {
                AbstractEvent.loopBreakFlag = !AbstractEvent.loopBreakFlag;
            }

            return result;
        } catch (Exception e) {
            throw new PropertyException(e, this);
        }
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            ObjectProperty property = (ObjectProperty)other;
            return this.name.equals(property.name) && this.propertyType.equals(property.propertyType);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return 31 * this.name.hashCode() + this.propertyType.hashCode();
    }

    @Override
    public String toString() {
        return this.name;
    }

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2)
            data[0] ^= 0x1F;
        return data;
    }

    private static String xorDecode(char[] data) {
        for(int i = 0, n = data.length; i < n; i++) {
            data[i] ^= i % 5 == 0 ? '\u0013' :
                    i % 5 == 1 ? '*' :
                            i % 5 == 2 ? '\r' :
                                    i % 5 == 3 ? 'H' : 0x1f;
        }
        return new String(data).intern();
    }
}
