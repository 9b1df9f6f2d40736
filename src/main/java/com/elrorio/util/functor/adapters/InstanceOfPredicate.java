package com.elrorio.util.functor.adapters;

import com.elrorio.util.functor.InstanceOf;

/**
 * Checks whether the verified object is an instance of the given class.
 *
 * @param <T> type of verified object
 */
public class InstanceOfPredicate<T> extends BindSecondPredicate<T, Class> {

    public InstanceOfPredicate(Class type) {
        // The class is bound as the second argument; the verified object is passed first.
        super(new InstanceOf<>(), type);
    }
}
