package com.elrorio.util.reflect;

import com.elrorio.util.collect.CollectionUtils;
import com.elrorio.util.collect.IteratorMapper;
import com.elrorio.util.combinator.Predicate;
import com.elrorio.util.combinator.Transform;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Class for instantiating objects from classes by finding parameter types
 * within the class' constructors.
 * 
 * @param <T> the type of objects that the class instantiates.
 */
public class Instantiator<T> extends Transform<Class, T> {

    /**
     * Types of the targets constructor parameters.
     */
    private final Class[] paramTypes;

    /**
     * Known instances to be passed to target's constructor.
     */
    private final Object[] args;

    /**
     * Instantiates an object by matching the constructor list of <code>clas</code>
     * to a <code>filter</code> and calling that with supplied <code>parameters</code>.
     * 
     * @param clas the class to instantiate.
     * @param filter a filter that identifies which constructor to use.
     * @param parameters the parameters passed into the target.
     * @param <T> the type of objects to instantiate.
     * @return a new instance of <code>clas</code> unless the constructor
     *         matching the <code>filter</code> throws some type of exception,
     *         in which case a {@link ReflectionException} is thrown.
     * @throws ReflectionException if the instantiated class throws an error
     *             when constructed.
     */
    @SuppressWarnings("unchecked")
    public static <T> T instantiate(Class clas, Predicate<? super Constructor> filter, Object... parameters) throws ReflectionException {
        try {
            Constructor constructor = ConstructorFinder.findConstructor(clas, filter);
            constructor.setAccessible(true);
            return (T)constructor.newInstance(parameters);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Instantiates an object by matching the constructor list of <code>clas</code>
     * to <code>types</code> and calling the constructor with supplied <code>parameters</code>.
     * 
     * @param clas the class to instantiate.
     * @param types the types of the targets constructor parameters.
     * @param parameters the parameters passed into the target.
     * @param <T> the type of objects to instantiate.
     * @return a new instance of <code>clas</code> unless the constructor
     *         matching the <code>types</code> throws some type of exception,
     *         in which case a {@link ReflectionException} is thrown.
     * @throws ReflectionException if the instantiated class throws an error
     *             when constructed.
     */
    public static <T> T instantiateWithTypes(Class clas, Class[] types, Object... parameters) throws ReflectionException {
        return instantiate(clas, new ParameterMatcher(true, types), parameters);
    }

    /**
     * Instantiates an object by matching its constructor list to <code>parameters</code>
     * and calling that with supplied parameters.
     * 
     * @param clas the class to instantiate.
     * @param parameters the parameters passed into the target.
     * @param <T> the type of objects to instantiate.
     * @return a new instance of <code>clas</code> unless the constructor
     *         matching the <code>parameters</code> throws some type of exception,
     *         in which case a {@link ReflectionException} is thrown.
     * @throws ReflectionException if the instantiated class throws an error
     *             when constructed.
     */
    public static <T> T instantiateWithArgs(Class clas, Object... parameters) throws ReflectionException {
        List parameterList = CollectionUtils.toList(IteratorMapper.map(parameters, new ArgumentClassMapper()));
        return instantiate(clas, new ParameterMatcher(false, parameterList), parameters);
    }

    /**
     * Loads the named class and instantiates it with no arguments.
     * 
     * @param name the fully qualified class name.
     * @param <T> the type of objects to instantiate.
     * @return a new instance of the named class.
     * @throws ReflectionException if the class cannot be found or constructed.
     */
    public static <T> T instantiateByName(String name) throws ReflectionException {
        try {
            Class clas = Class.forName(name);
            return instantiateWithArgs(clas, new Object[0]);
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e);
        }
    }
    
    /**
     * Creates an instantiator using <code>types</code> and <code>args</code>.
     * 
     * @param types matches the target constructor.
     * @param args known arguments passed into the target constructor.
     */
    public Instantiator(Class[] types, Object[] args) {
        this.paramTypes = types;
        this.args = args;
    }

    /**
     * Creates an instantiator using default (empty) arguments.
     */
    public Instantiator() {
        this(new Class[0], new Object[0]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T apply(Class input) {
        try {
            return instantiateWithTypes(input, paramTypes, args);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

}
