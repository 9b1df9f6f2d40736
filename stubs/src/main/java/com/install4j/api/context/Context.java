/*
 * Stand-in for the install4j runtime, which no package registry serves: the installer host hands
 * these to the project's scripts and actions. Only the members that the project calls.
 */
package com.install4j.api.context;

import java.io.File;
import java.util.Collection;

/** What the installer host tells a script or action about the running installation. */
public interface Context {

    File getInstallationDirectory();

    Object getVariable(String name);

    boolean getBooleanVariable(String name);

    void setVariable(String name, Object value);

    boolean isUnattended();

    InstallationComponentSetup getInstallationComponentById(String id);

    Collection<InstallationComponentSetup> getInstallationComponents();
}
