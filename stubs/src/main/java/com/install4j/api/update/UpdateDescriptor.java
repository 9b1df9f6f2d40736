/*
 * Stand-in for the install4j runtime, which no package registry serves: the installer host hands
 * these to the project's scripts and actions. Only the members that the project calls.
 */
package com.install4j.api.update;

/** The media files that an update offers. */
public interface UpdateDescriptor {

    UpdateDescriptorEntry[] getEntries();
}
