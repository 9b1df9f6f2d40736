package com.elrorio.util.cli;

import com.elrorio.util.ListIterator;

public interface Option extends Comparable {

    int ANY_POSITION = Integer.MAX_VALUE;

    String getName();

    boolean isRequired();

    int getPosition();

    String parse(ListIterator<Argument> arguments);
}
