/*
 * Starts the configuration application by setting two launcher system properties, then passing a
 * fixed class name, mode, identifier, the property set below and the unchanged command-line
 * arguments to the install4j Unix launcher.
 */
package install4j.com.elrorio.inet.gateway;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Properties;

public final class AgentConfigurationApplication {
    private AgentConfigurationApplication() {
    }

    /**
     * Sets the launcher system properties and delegates to the install4j Unix launcher.
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {
        // These are set before start is called, so they are already in place when the launcher
        // runs.
        System.setProperty("install4j.launcherId", "1836");
        System.setProperty("install4j.swt", "false");

        UnixLauncher.start("com.elrorio.inet.gateway.AgentConfigurationApplication", "launch",
            "a5e2a5d7", getProperties(), args);
    }

    /**
     * Builds a new Properties object on each call, mapping numeric keys to "0" or "1" and naming
     * the executable path.
     */
    private static Properties getProperties() {
        Properties properties = new Properties();
        properties.setProperty("10005", "1");
        properties.setProperty("10011", "1");
        properties.setProperty("102", "0");
        properties.setProperty("104", "0");
        properties.setProperty("106", "1");
        properties.setProperty("125", "1");
        properties.setProperty("148", "0");
        properties.setProperty("158", "0");
        properties.setProperty("162", "0");
        properties.setProperty("164", "1");
        properties.setProperty("169", "0");
        properties.setProperty("executablePath", "configuration");
        return properties;
    }
}
