/*
 * Stand-in for the install4j runtime, which no package registry serves: the installer host hands
 * these to the project's scripts and actions. Only the members that the project calls.
 */
package com.install4j.runtime.launcher;

import java.util.Properties;

/**
 * Starts a launcher's application: the stand-in sets no JVM options and runs the main method of the
 * named class in this JVM with the launcher's arguments.
 */
public final class UnixLauncher {

    private UnixLauncher() {
    }

    public static void start(String mainClass, String mode, String launcherId, Properties properties,
                             String[] args) {
        try {
            Class.forName(mainClass).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start " + mainClass, e);
        }
    }
}
