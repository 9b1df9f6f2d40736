package com.elrorio.inet;

/**
 * Target of the message handler.
 */
public interface MessageTarget {

}
