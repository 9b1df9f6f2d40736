/*
 * Starts a program through the install4j Unix launcher: main sets two system properties, then
 * passes a class name, the mode "launch", an identifier, the settings from getProperties and the
 * command-line arguments to UnixLauncher.start.
 */
package install4j.com.elrorio.inet.mftserver;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Properties;

public final class EnableHttpCommand
{
    /**
     * Private and empty, so no instances can be made and only the static main is used.
     */
    private EnableHttpCommand()
  {

  }

  public static void main(String[] args)
  {
    // Both properties are set before UnixLauncher.start is called, so they are already present
    // when it runs.
    System.setProperty("install4j.launcherId","451");
    System.setProperty("install4j.swt","false");
    UnixLauncher.start("com.elrorio.inet.mftserver.EnableHttpCommand","launch","1edbe677",getProperties(),args);
  }

  // Launcher settings handed to the install4j runtime
  private static Properties getProperties()
  {
    // A new Properties object is built on each call.
    Properties properties=new Properties();
    properties.setProperty("10005","0");
    properties.setProperty("10011","1");
    properties.setProperty("102","0");
    properties.setProperty("104","0");
    properties.setProperty("106","1");
    properties.setProperty("125","1");
    properties.setProperty("148","0");
    properties.setProperty("158","0");
    properties.setProperty("162","0");
    properties.setProperty("164","1");
    properties.setProperty("169","0");
    properties.setProperty("executablePath","js-enablehttp");
    return properties;
  }
}
