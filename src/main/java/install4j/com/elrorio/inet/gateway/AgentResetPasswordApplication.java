/*
 * Entry point that sets two install4j system properties and then hands control to the install4j
 * UnixLauncher, passing a target class name, a fixed mode and id, a settings table and the
 * command-line arguments.
 */
package install4j.com.elrorio.inet.gateway;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Properties;

public final class AgentResetPasswordApplication {
    private AgentResetPasswordApplication() {}

    public static void main(String[] args) {
        // Set before start runs, so they are already present for anything the launcher does.
        System.setProperty("install4j.launcherId", "3491");
        System.setProperty("install4j.swt", "false");

        // Command-line arguments are forwarded unchanged.
        UnixLauncher.start("com.elrorio.inet.gateway.AgentResetPasswordApplication", "launch", "67cdd7b6", getProperties(), args);
    }

    // Launcher settings passed to the install4j runtime, keyed by its option ids.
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
        // The one key that is not numeric; it holds the executable path.
        properties.setProperty("executablePath", "reset-password");

        return properties;
    }
}
