/*
 * Starts the agent through the install4j Unix launcher. main sets two system properties, then
 * passes the main class name, a fixed string and a property table from getProperties to
 * UnixLauncher.start along with the command-line arguments.
 */
package install4j.com.elrorio.inet.gateway;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Properties;

public final class AgentApplication {
    private AgentApplication() {
    }

    public static void main(String[] args) {
        // These properties are set before start is called, so they are already in place when the
        // launcher runs.
        System.setProperty("install4j.launcherId", "1833");
        System.setProperty("install4j.swt", "false");
        UnixLauncher.start("com.elrorio.inet.gateway.AgentApplication", null, "268b9c9d", getProperties(), args);
    }

    /**
     * Builds a new table on each call, with relative stderr and stdout log paths and the
     * executable name.
     */
    private static Properties getProperties() {
        Properties properties = new Properties();
        properties.setProperty("10005", "1");
        properties.setProperty("10011", "1");
        properties.setProperty("102", "1");
        properties.setProperty("103", "var/log/agent_err.log");
        properties.setProperty("104", "1");
        properties.setProperty("105", "var/log/agent_out.log");
        properties.setProperty("106", "1");
        properties.setProperty("125", "0");
        properties.setProperty("148", "0");
        properties.setProperty("158", "0");
        properties.setProperty("162", "0");
        properties.setProperty("164", "1");
        properties.setProperty("169", "0");
        properties.setProperty("executablePath", "agent");
        return properties;
    }
}
