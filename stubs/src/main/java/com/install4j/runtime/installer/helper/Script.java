/*
 * Stand-in for the install4j runtime, which no package registry serves: the installer host hands
 * these to the project's scripts and actions. Only the members that the project calls.
 */
package com.install4j.runtime.installer.helper;

/** A script of the installer: the host calls evaluate with the script's positional arguments. */
public abstract class Script {

    protected abstract Object evaluate(Object[] args) throws Exception;
}
