package com.elrorio.util.cli;

import com.elrorio.util.ArgumentCursor;

public interface Option extends Comparable {

    //~ Static fields ------------------------------------------------------------------------------

    public static final int ANY_POSITION = Integer.MAX_VALUE;

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Return option name.
     *
     * @return option name
     */
    String getName();

    /**
     * Returns whether the option is required.
     *
     * @return true option is required
     */
    boolean isRequired();

    /**
     * Returns options position.
     *
     * @return required position
     */
    int getPosition();

    /**
     * Parses {@link Argument} in given {@link ArgumentCursor}.
     *
     * @param cursor - arguments container
     * @return parsed value
     */
    String parse(ArgumentCursor<Argument> cursor);
}
