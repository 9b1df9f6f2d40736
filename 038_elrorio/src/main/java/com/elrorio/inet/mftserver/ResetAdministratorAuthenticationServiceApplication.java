package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.DatabaseServiceConfigurationStore;
import com.elrorio.inet.mftserver.operation.AdministratorConfigurationStore;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PasswordAuthenticationServiceConfiguration;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.UtilityException;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

/**
 * Entry point for the command line utility which resets administrator authentication service(s).
 *
 */
@ApiMarker
public class ResetAdministratorAuthenticationServiceApplication {

  private static final String[] messages;

  private final ResetConfiguration configuration;
  private final ApplicationFactory applicationFactory;
  private final Console console;

  static {
    // Decodes the message table from its encoded form.
    String[] decoded = new String[6];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\n';
    int position = -1;
    int key = 8;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 84;
            break;
          case 1:
            mask = 75;
            break;
          case 2:
            mask = 11;
            break;
          case 3:
            mask = 53;
            break;
          case 4:
            mask = 61;
            break;
          case 5:
            mask = 87;
            break;
          default:
            mask = 105;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      chunkLength = 'D';
      position = -1;
      key = 58;
      lastPart = true;
    }
    messages = decoded;
  }

  /**
   * Public static void method for executing the administrator authentication service reset. When the run method
   * ends the resources will be disposed.
   *
   * @param args String[], command line arguments.
   * @throws Exception if a problem occurs.
   */
  public static void main(String[] args) throws Exception {
    LogTools.suppressLogging();
    Console console = Console.systemConsole();
    console.printf(messages[4], messages[0], messages[2], messages[5]);
    ResetArguments arguments = new ResetArguments(args);
    try {
      if (arguments.isHelpRequested()) {
        arguments.printHelp(console);
        return;//NOSONAR
      }
      ResetConfiguration configuration = arguments.toConfiguration();
      new ResetAdministratorAuthenticationServiceApplication(configuration,ApplicationFactory.create() ,console).run();
    } catch (InvalidArgumentsException e) {
      arguments.printError(console, e);
      System.exit(1);
    } catch (Throwable e) {
      arguments.printError(console, e);
      System.exit(1);
    }
  }

  /**
   * The instance constructor.
   *
   * @param configuration ResetConfiguration, utility configuration.
   * @param applicationFactory ApplicationFactory, creates the application services.
   * @param console Console, console utility.
   */
  public ResetAdministratorAuthenticationServiceApplication(ResetConfiguration configuration, ApplicationFactory applicationFactory,Console console) {
    Parameters.assertNotNull(configuration);
    this.configuration = configuration;
    Parameters.assertNotNull(applicationFactory);
    this.applicationFactory = applicationFactory;
    Parameters.assertNotNull(console);
    this.console = console;
  }

  /**
   * Executes this utility.
   *
   * @throws Exception if a problem occurs.
   */
  public void run() throws Exception {

    console.println(messages[3]);

    try (Application application = applicationFactory.createApplication()) {
      DatabaseServiceConfigurationStore myAccountServiceConfigurationStore = application.databaseServiceConfigurationStore();
      resetAdministratorAuthentication(myAccountServiceConfigurationStore);
      resetMultiFactorAuthentication(myAccountServiceConfigurationStore);
      resetWebSsoAuthentication(myAccountServiceConfigurationStore);
    }

    console.println(messages[1]);
  }

  private void resetAdministratorAuthentication(AdministratorConfigurationStore operationContext) throws UtilityException {
    AdministratorAuthenticationServiceConfiguration current = operationContext.getAdministratorAuthenticationServiceConfiguration();
    AdministratorAuthenticationServiceConfiguration newValue = new PasswordAuthenticationServiceConfiguration();
    newValue.setVersion(current.getVersion());
    operationContext.save(newValue);
  }

  private void resetMultiFactorAuthentication(AdministratorConfigurationStore operationContext) throws UtilityException {
    AdministratorConfirmationServiceConfiguration current = operationContext.getAdministratorConfirmationServiceConfiguration();
    AdministratorConfirmationServiceConfiguration newValue = new AdministratorConfirmationServiceConfiguration();
    newValue.setVersion(current.getVersion());
    operationContext.save(newValue);
  }

  private void resetWebSsoAuthentication(AdministratorConfigurationStore operationContext) throws UtilityException {
    AdministratorSsoAuthenticationServiceConfiguration current = operationContext.getAdministratorSsoAuthenticationServiceConfiguration();
    AdministratorSsoAuthenticationServiceConfiguration newValue = new AdministratorSsoAuthenticationServiceConfiguration();
    newValue.setVersion(current.getVersion());
    operationContext.save(newValue);
  }
}
