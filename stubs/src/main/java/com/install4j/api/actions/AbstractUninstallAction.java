/*
 * Stand-in for the install4j runtime, which no package registry serves: the installer host hands
 * these to the project's scripts and actions. Only the members that the project calls.
 */
package com.install4j.api.actions;

import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;

/** Base of the project's uninstall actions, which the uninstaller host runs. */
public abstract class AbstractUninstallAction {

    public abstract boolean uninstall(UninstallerContext context) throws UserCanceledException;
}
