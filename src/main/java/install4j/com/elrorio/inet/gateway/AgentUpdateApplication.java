/*
 * Starts the program through the install4j Unix launcher. main sets two install4j system
 * properties, then passes the launcher a class name, a mode string, an identifier, a fixed
 * property set and the command-line arguments unchanged.
 */
package install4j.com.elrorio.inet.gateway;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Properties;

public final class AgentUpdateApplication {

    /**
     * The private constructor keeps the class from being instantiated, so main is its only use.
     */
    private AgentUpdateApplication() {
    }

    public static void main(String[] args) {
        // These are set before start so they already exist when the launcher runs.
        System.setProperty("install4j.launcherId", "3249");
        System.setProperty("install4j.swt", "false");
        UnixLauncher.start("com.elrorio.inet.gateway.AgentUpdateApplication", "launch", "98253578", getProperties(),
                args);
    }

    /**
     * Builds a new Properties object on every call; each key and value is a fixed string.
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
        properties.setProperty("executablePath", "update");
        return properties;
    }

}
