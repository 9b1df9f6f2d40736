package com.elrorio.inet;

/**
 * A marker interface.
 */
public interface MarkerType {

}
