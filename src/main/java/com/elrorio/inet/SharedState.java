/*
 * Holds one public static int that every caller shares unsynchronized.
 */
package com.elrorio.inet;

public abstract class SharedState {
    public static int counter;
}
