/*
 * Handles the lost-password form for a managed-transfer account. On submission it resolves the
 * domain and account named by two request parameters and posts a LostPasswordRequest carrying the
 * account, the request's scheme, host and port, and an expiration date. validate checks the inputs
 * in a fixed order and stops at the first failure, so at most one error key is set. Both lookups
 * go through getDomain and getAccount, which turn failures into null. The expiry period in days
 * comes from a servlet init parameter read in init.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.FindAccountRequest;
import com.elrorio.inet.managedtransfer.FindDomainRequest;
import com.elrorio.inet.mft.transport.web.accounts.LoginViewHelper;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.CancellableFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.managedtransfer.LostPasswordRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class LostPasswordController extends CancellableFormController {

  private static final String PARAM_DOMAIN;

  private static final String PARAM_USERNAME;
  private static final String INIT_PARAM_EXPIRES;

  /**
   * Number of days added to the current time for the request's expiration date. It is set in init
   * and falls back to 10 when the init parameter is missing or not an integer.
   */
  private int expiresDays;

  private static final int DEFAUL_EXPIRES_DAYS = 10;

  /**
   * Decoded message keys and view names, filled once in the static block below and read by fixed
   * index; for example, index 4 is the key for both a missing username and an unknown account.
   */
  private static final String[] STRINGS;

  static {
    String[] strings = new String[11];
    INIT_PARAM_EXPIRES = decode(toChars(""));
    PARAM_DOMAIN = decode(toChars(""));
    PARAM_USERNAME = decode(toChars(""));
    strings[0] = decode(toChars(""));
    strings[1] = decode(toChars(""));
    strings[2] = decode(toChars(""));
    strings[3] = decode(toChars(""));
    strings[4] = decode(toChars(""));
    strings[5] = decode(toChars(""));
    strings[6] = decode(toChars(""));
    strings[7] = decode(toChars(""));
    strings[8] = decode(toChars(""));
    strings[9] = decode(toChars(""));
    strings[10] = decode(toChars(""));
    STRINGS = strings;
  }

  public LostPasswordController() {
    super();
    int count = ResetPasswordController.instanceCount;
    setFormView(new JstlView(STRINGS[10]));
    setSuccessView(new JstlView(STRINGS[9]));
    setCancelView(new RedirectView(""));
    if (count != 0) {
      AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
    }
  }

  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);

    try {
      // A missing parameter gives null, which String.valueOf turns into the text "null", so
      // parseInt throws and the default applies. A value like "7" gives 7 days. Zero and negative
      // values are accepted as they are.
      expiresDays = Integer.parseInt(String.valueOf(config.getInitParameter(INIT_PARAM_EXPIRES)));
    } catch (NumberFormatException e) {
      expiresDays = DEFAUL_EXPIRES_DAYS;
    }
  }

  @Override
  protected View onSubmit(RequestContext context, ResponseContext response) {
    HttpServletRequest request = context.getRequest();
    ResponseResult result = response.getResult();

    // Domain and account are looked up again here rather than taken from validate. A failed lookup
    // yields null, and that null then throws inside the try below, so it ends in the same logged
    // warning and form redisplay.
    Domain domain = getDomain(context.getParameter(PARAM_DOMAIN));
    Account account = getAccount(domain, context.getParameter(PARAM_USERNAME));
    Date expirationDate = getExpirationDate();
    try {
      domain.post(new LostPasswordRequest(account, request.getScheme(),
                                                        request.getServerName(),
                                                        request.getServerPort(),
                                                        expirationDate));

      // The base class picks the success view only after the request has been posted, and the
      // account's email address is added to it under STRINGS[0].
      View view = super.onSubmit(context, response);
      view.addObject(STRINGS[0], account.getEmailAddress());
      return view;
    } catch (Exception e) {
      // Any failure, including one from the base view or the email lookup, is logged as a warning
      // and becomes a single error key before the form is shown again.
      logger.log(Level.WARNING, STRINGS[1], e);
      result.setErrorKey(STRINGS[2]);
    }

    return showForm(context, response);
  }

  @Override
  protected Map<String, Object> referenceData(RequestContext context, ResponseContext response) {
    // Gives the form view a LoginViewHelper built from the current request, under STRINGS[3].
    Map<String, Object> data = new HashMap<>();
    data.put(STRINGS[3], new LoginViewHelper(context));
    return data;
  }

  private Date getExpirationDate() {
    // Adds whole calendar days in the default time zone and keeps the time of day. With
    // expiresDays at 10, a request made at 09:00 expires ten days later at 09:00.
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DATE, expiresDays);
    return calendar.getTime();
  }

  @Override
  protected void validate(RequestContext context, ResponseResult result) {
    // Each check sets one error key and returns, so later checks can rely on earlier ones having
    // passed. The domain must be named and found before the account is looked up in it.
    String domainName = context.getParameter(PARAM_DOMAIN);
    if (!StringTools.isValidString(domainName)) {
      result.setErrorKey(STRINGS[5]);
      return;
    }

    Domain domain = getDomain(domainName);
    if (domain == null) {
      result.setErrorKey(STRINGS[6]);
      return;
    }

    String username = context.getParameter(PARAM_USERNAME);
    if (!StringTools.isValidString(username)) {
      result.setErrorKey(STRINGS[4]);
      return;
    }

    // A missing username and an unknown account share one key, so the form does not tell the two
    // apart.
    Account account = getAccount(domain, username);
    if (account == null) {
      result.setErrorKey(STRINGS[4]);
      return;
    }

    if (!account.getPasswordChangingAllowed()) {
      // Unlike the other keys, this one also receives the username as a message argument.
      result.setErrorKey(STRINGS[8], username);
      return;
    }

    // The string check runs first and short-circuits, so EmailAddress is built only for an address
    // that StringTools accepts.
    if (!StringTools.isValidString(account.getEmailAddress()) || !new EmailAddress(account.getEmailAddress()).isValid()) {
      result.setErrorKey(STRINGS[7]);
    }
  }

  private Account getAccount(Domain domain, String username) {
    try {
      // Any exception from the post is swallowed and reported as no account, including a
      // NullPointerException when domain is null.
      return domain.post(new FindAccountRequest(username)).getResult();
    } catch (Exception ignore) {
      return null;
    }
  }

  private Domain getDomain(String domainName) {
    try {
      // Only a Request.RequestException maps to null; other runtime exceptions propagate to the
      // caller.
      return getApplicationContext().post(new FindDomainRequest(domainName)).getResult();
    } catch (Request.RequestException ignore) {
      return null;
    }
  }

  // First step of decoding an encoded string constant
  private static char[] toChars(String input) {
    char[] chars = input.toCharArray();
    // Only inputs shorter than two chars get the extra XOR on their first char; longer inputs pass
    // through unchanged.
    if (chars.length < 2) {
      chars[0] ^= 0x6b;
    }
    return chars;
  }

  // Second step: XOR with a repeating five-value key
  private static String decode(char[] chars) {
    // Each char is XORed with a key chosen by its index modulo 5, so index 7 uses the position-2
    // key, 102. The result is interned so that equal constants share one String instance.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 102;
          break;
        case 1:
          key = 87;
          break;
        case 2:
          key = 102;
          break;
        case 3:
          key = 94;
          break;
        default:
          key = 107;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
