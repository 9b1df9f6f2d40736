/*
 * Checks self-registration data and reports the outcome as a TestResult. call runs validate; a
 * validation exception becomes an error result whose text comes from the resources, and any other
 * throwable is logged at warning level and reported as success. The logger's name is produced by
 * decode when the class loads.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.util.Parameters;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TestUsernameComplianceInteractor implements
                                              Interactor<SelfRegistrationData, TestResult>
{
  private final Resources resources;
  private final Logger logger;

  public TestUsernameComplianceInteractor(Resources resources)
  {
    // Rejects a null resources object at construction, before call can ever use it for message
    // lookup.
    Parameters.assertNotNull(resources);

    this.resources = resources;
    // The static loggerName is set during class initialisation, before any constructor runs, so it
    // is available here.
    logger = Logger.getLogger(loggerName);
  }

  @Override
  public TestResult call(SelfRegistrationData input, OperationContext context)
  {
    try
    {
      validate(input, context);

      return TestResult.success();
    }
    catch (Validator.ValidationException e)
    {
      // The exception's key and arguments choose and fill the localized message.
      return TestResult.error(resources.getString(e.getErrorKey(), e.getErrorArguments()));
    }
    catch (Throwable e)
    {
      // unexpected failures are only logged and do not block the registration
      logError(e.getMessage());
      return TestResult.success();
    }
  }

  private void validate(SelfRegistrationData data, OperationContext context)
    throws Exception
  {
    // The checks run in this order, and one that throws skips the rest, so only the first failure
    // is reported.
    SelfRegistrationValidator validator = new SelfRegistrationValidator();
    validator.assertTermsAgreed(data);
    validator.assertNameValid(data);
    validator.assertLoginValid(data, context);
    validator.assertEmailValid(data);
  }
  
  private void logError(String message)
  {
    if (logger.isLoggable(Level.WARNING))
    {
      logger.log(Level.WARNING, message);
    }
  }

  // each character is xored with 21 and a key cycling over seven positions
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 7)
      {
        case 0:
          key = 90;
          break;
        case 1:
          key = 96;
          break;
        case 2:
          key = 21;
          break;
        case 3:
          key = 71;
          break;
        case 4:
          key = 49;
          break;
        case 5:
          key = 107;
          break;
        default:
          key = 49;
          break;
      }
      // Each character is XORed with 21 ^ key; at positions where i % 7 is 2 the key is 21, so 21
      // ^ 21 is 0 and the character stays as it is.
      chars[i] = (char) (chars[i] ^ (21 ^ key));
    }
    // The array passed in is changed in place before the interned string is built from it.
    return new String(chars).intern();
  }
  
  private static final String loggerName = decode("".toCharArray());
}
