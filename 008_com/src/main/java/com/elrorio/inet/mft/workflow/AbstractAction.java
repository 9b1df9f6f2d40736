package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressObfuscation
public abstract class AbstractAction implements Action {

  public static final PropertyDescriptor TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
  public static final PropertyDescriptor LOG_ACTION_DESCRIPTOR;

  private static final String PROPERTY_EXAMPLE_KEY_FORMAT;

  private static final String[] STRINGS;

  static {
    String[] strings = new String[4];
    PROPERTY_EXAMPLE_KEY_FORMAT = decode(toChars(""));
    strings[0] = decode(toChars(""));
    strings[1] = decode(toChars(""));
    strings[2] = decode(toChars(""));
    strings[3] = decode(toChars(""));
    STRINGS = strings;

    TRIGGER_ERROR_MESSAGE_DESCRIPTOR = new PropertyDescriptor(decode(toChars("")), new StringField(), false, false);
    LOG_ACTION_DESCRIPTOR = new PropertyDescriptor(decode(toChars("")), new BooleanField(true), false, false);
  }

  protected boolean loggable = true;

  protected EventContext domain;

  protected String triggerName;
  protected boolean success;
  protected String resultMessage;

  protected String triggerErrorMessage;

  protected final Logger logger = Logger.getLogger(AbstractAction.STRINGS[1]);
  protected Object event;
  private Map<String, Object> eventContext;
  protected RemoteFileSystem operationService;

  protected Resources resources;

  public static int errorCount;

  protected AbstractAction() {
    this(STRINGS[3]);
  }

  protected AbstractAction(String help) {
    resources = new Resources(help);
  }

  @Override
  public String getPropertyDescription(String propertyName) {
    return getResourceString(propertyName, null);
  }

  @Override
  public String getPropertyExample(String propertyName) {
    return getResourceString(String.format(PROPERTY_EXAMPLE_KEY_FORMAT, propertyName), null);
  }

  @Override
  public boolean isLogAction() {
    return loggable;
  }

  @Override
  public void setLogAction(boolean loggable) {
    this.loggable = loggable;
  }

  @Override
  public String getTriggerName() {
    return triggerName;
  }

  @Override
  public String getResultMessage() {
    return resultMessage;
  }

  @Override
  public String getTriggerErrorMessage() {
    return triggerErrorMessage;
  }

  public void setTriggerErrorMessage(String triggerErrorMessage) {
    this.triggerErrorMessage = triggerErrorMessage;
  }

  @Override
  public boolean isSuccess() {
    return success;
  }

  @Override
  public void setEvent(Object event) {
    Assert.notNull(event);

    this.event = event;
  }

  @Override
  public void setEventContext(Map<String, Object> eventContext) {
    Assert.notNull(eventContext);

    this.eventContext = eventContext;
  }

  @Override
  public void setOperationService(RemoteFileSystem operationService) {
    Assert.notNull(operationService);

    this.operationService = operationService;
  }

  @Override
  public void execute(EventContext domain, String triggerName) throws ActionException {
    this.domain = domain;
    this.triggerName = triggerName;

    success = false;
    resultMessage = null;
    try {
      execute();
      success = true;
      adjustSuccessMessage();
    } catch (Throwable t) {
      success = false;
      adjustErrorMessage(t);
      logError(STRINGS[0], t);
      throw new ActionException(t, this);
    }
  }

  protected abstract void execute() throws Exception;

  @SuppressWarnings("unchecked")
  protected <T> T getEventProperty(String propertyName) {
    return (T) eventContext.get(propertyName);
  }

  protected void logError(String message, Throwable throwable) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, message, throwable);
    }
  }

  private void adjustSuccessMessage() {
    if (resultMessage != null) {
      return;
    }
    resultMessage = STRINGS[2];
  }

  private void adjustErrorMessage(Throwable throwable) {
    if (resultMessage != null) {
      return;
    }
    resultMessage = (throwable.getMessage() != null) ? throwable.getMessage() : throwable.toString();
  }

  private String getResourceString(String key, String defaultValue) {
    return (resources.contains(key)) ? resources.getString(key) : defaultValue;
  }

  // Prepares an encoded string constant for decoding.
  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x71;
    }
    return chars;
  }

  // Decodes an XOR-masked string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 48;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 120;
          break;
        case 3:
          key = 26;
          break;
        default:
          key = 113;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
