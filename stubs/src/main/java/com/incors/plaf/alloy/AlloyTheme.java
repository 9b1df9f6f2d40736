/*
 * Stand-in for the Alloy look and feel, which no package registry serves: the base of the themes
 * that the screens load by class name.
 */
package com.incors.plaf.alloy;

public abstract class AlloyTheme {
}
