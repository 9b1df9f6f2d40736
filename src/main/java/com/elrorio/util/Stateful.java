package com.elrorio.util;

/**
 * This interface is base {@link StateAction} parameter.
 * 
 */
public interface Stateful {
}
