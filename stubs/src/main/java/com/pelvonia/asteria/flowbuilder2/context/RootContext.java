// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.context;

/**
 * The root of what the flow builder has open (a project home, for instance).
 */
public interface RootContext {
}
