package com.elrorio.util;

public interface ClassFilter {

    /**
     * Checks whether target filtered class matches with some predicate
     *
     * @param type filtered class
     * @return <tt>true</tt> if given type meets some conditions, <tt>false</tt> in the other case
     */
    boolean accept(Class type);

}
