/*
 * Stand-in for the install4j runtime, which no package registry serves: the installer host hands
 * these to the project's scripts and actions. Only the members that the project calls.
 */
package com.install4j.api.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;

/** An action that the installer host runs. */
public interface InstallAction {

    boolean install(InstallerContext context) throws UserCanceledException;
}
