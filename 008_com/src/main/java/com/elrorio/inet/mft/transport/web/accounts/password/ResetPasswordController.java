/*
 * Drives the password-reset page that a challenge token leads to. The challenge named by a request
 * parameter is resolved through the application context, and the form is shown only if that
 * challenge exists and is unused. validate repeats that check and then requires a non-blank
 * password equal to its confirmation. onSubmit posts a ResetPasswordRequest, then either redirects
 * to a continue path accepted by isLocalPath or shows the login view prefilled from the challenge.
 * Failures become message keys chosen by the type of the exception's cause, and password-policy
 * violations are formatted from the policy's requirements.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.managedtransfer.ChallengeRequest;
import com.elrorio.inet.managedtransfer.ResetPasswordRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.CancellableFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.PasswordChangeException;
import com.elrorio.inet.NonCompliantPasswordException;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

public class ResetPasswordController extends CancellableFormController {

  public static final String PARAM_CHALLENGE        = "";
  private static final String PARAM_PASSWORD;
  private static final String PARAM_CONFIRM_PASSWORD;

  public static int instanceCount;

  /**
   * Decoded message keys and view names, read by index throughout the class. Index 6 is the
   * generic error key shared by setError and formatNonCompliantError.
   */
  private static final String[] STRINGS;

  static {
    String[] strings = new String[19];
    PARAM_CONFIRM_PASSWORD = decode(toChars(""));
    PARAM_PASSWORD = decode(toChars(""));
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
    strings[11] = decode(toChars(""));
    strings[12] = decode(toChars(""));
    strings[13] = decode(toChars(""));
    strings[14] = decode(toChars(""));
    strings[15] = decode(toChars(""));
    strings[16] = decode(toChars(""));
    strings[17] = decode(toChars(""));
    strings[18] = decode(toChars(""));
    STRINGS = strings;
  }

  public ResetPasswordController() {
    super();
    int count = instanceCount;
    setFormView(new JstlView(STRINGS[2]));
    setSuccessView(new LoginView());
    setCancelView(new RedirectView(""));
    if (AbstractEvent.stateFlag) {
      count++;
      instanceCount = count;
    }
  }

  @Override
  protected View showNewForm(RequestContext context, ResponseContext response) {
    ResponseResult result = response.getResult();
    // A missing or used challenge replaces the form with a separate error page that carries the
    // result, so no password fields are shown.
    validateChallenge(context, result);
    if (result.isError()) {
      return new JstlView(STRINGS[9]).addObject(result);
    }

    return super.showNewForm(context, response);
  }

  @Override
  protected View onSubmit(RequestContext context, ResponseContext response) {
    ResponseResult result = response.getResult();

    String passw = context.getParameter(PARAM_PASSWORD);
    // The challenge is looked up again for the reset. The null default means an absent parameter
    // gives a null challenge without any lookup.
    Challenge challenge = findChallenge(context, context.getParameter(PARAM_CHALLENGE, null));
    try {
      context.postApplicationRequest(new ResetPasswordRequest(challenge, passw));

      // The continue path takes precedence: when it is present and local, the user is redirected
      // and no success key or login view is set.
      String continuePath = getContinuePath(context);
      if (continuePath != null) {
        return new RedirectView(continuePath);
      }
      result.setSuccessKey(STRINGS[0]);
      return loginFormView(context, response, challenge);
    } catch (Exception e) {
      // Every exception in the try goes through setError and redisplays the form, whether it comes
      // from the reset request or from building the login view.
      setError(e, context, result);
      return showForm(context, response);
    }
  }

  @Override
  protected View onCancel(RequestContext context, ResponseContext response) {
    String continuePath = getContinuePath(context);
    // Cancel honours the same continue path as a successful submit and otherwise falls back to the
    // base cancel view.
    return continuePath != null ? new RedirectView(continuePath) : super.onCancel(context, response);
  }

  private View loginFormView(RequestContext context, ResponseContext response, Challenge challenge) {
    // The configured success view instance is reused and filled for this request in order: the
    // result, then initView, then the challenge's domain and login to prefill the login form.
    LoginView view = (LoginView) getSuccessView();
    view.addObject(response.getResult());
    view.initView(context, response);
    view.addObject(STRINGS[7], challenge.getDomain());
    view.addObject(STRINGS[8], challenge.getLogin());
    return view;
  }

  @Override
  protected void validate(RequestContext context, ResponseResult result) {
    // The challenge check runs first. If it fails, the password fields are not examined, so only
    // the challenge error is reported.
    validateChallenge(context, result);
    if (result.isError()) {
      return;
    }

    // Fails when the password is blank or differs from the confirmation, with both cases reported
    // under one key. The comparison uses String.equals, so it is exact and case-sensitive.
    if (!StringTools.isValidString(context.getParameter(PARAM_PASSWORD)) ||
        !context.getParameter(PARAM_PASSWORD).equals(context.getParameter(PARAM_CONFIRM_PASSWORD))) {
      result.setErrorKey(STRINGS[10]);
    }
  }

  private void validateChallenge(RequestContext context, ResponseResult result) {
    Challenge challenge = findChallenge(context, context.getParameter(PARAM_CHALLENGE, null));

    // A missing challenge and a used one get different keys.
    if (challenge == null) {
      result.setErrorKey(STRINGS[18]);
    } else if (challenge.isUsed()) {
      result.setErrorKey(STRINGS[17]);
    }
  }

  private String getContinuePath(RequestContext context) {
    // The continue parameter is returned only if isLocalPath accepts it; otherwise callers fall
    // back to their default view.
    String path = context.getParameter(STRINGS[1], null);
    return path != null && isLocalPath(path) ? path : null;
  }

  private static boolean isLocalPath(String path) {
    // Rejects any space, control char, backslash or DEL anywhere in the path.
    for (int i = 0; i < path.length(); i++) {
      char c = path.charAt(i);
      if (c <= 0x20 || c == '\\' || c == 0x7f) {
        return false;
      }
    }
    // A leading double slash names a host, so such a path is refused even without a colon.
    if (path.startsWith("//")) {
      return false;
    }
    int colon = path.indexOf(':');
    if (colon < 0) {
      return true;
    }
    for (int i = 0; i < colon; i++) {
      char c = path.charAt(i);
      if (c == '/' || c == '?' || c == '#') {
        return true;
      }
    }
    return false;
  }

  private Challenge findChallenge(RequestContext context, String parameter) {
    Challenge challenge = null;
    // An absent parameter skips the lookup, and a RequestException counts as no such challenge, so
    // callers see null in both cases.
    if (parameter != null) {
      try {
        challenge = context.postApplicationRequest(new ChallengeRequest(parameter)).getResult();
      } catch (Request.RequestException ignore) {
        challenge = null;
      }
    }

    return challenge;
  }

  private Entry formatNonCompliantError(RequestContext context, NonCompliantPasswordException ncpe) {
    // Picks one of four keys by which requirements the exception reports. Minimum length plus
    // character classes gives two arguments; for example, length 8 with uppercase and digits gives
    // 8 and the two class names joined. Either requirement alone gives one argument, and neither
    // falls back to the generic error key.
    if (ncpe.getMinLength() != null && ncpe.hasSpecialCharacters()) {
      return new Entry(STRINGS[3], ncpe.getMinLength(), getSpecialCharactersString(context, ncpe));
    } else if (ncpe.getMinLength() != null) {
      return new Entry(STRINGS[4], ncpe.getMinLength());
    } else if (ncpe.hasSpecialCharacters()) {
      return new Entry(STRINGS[5], getSpecialCharactersString(context, ncpe));
    } else {
      return new Entry(STRINGS[6]);
    }
  }

  private String getSpecialCharactersString(RequestContext context, NonCompliantPasswordException ncpe) {
    TaggedProperties messages = getMessages(context);
    // Lists localized character-class names in a fixed order (lowercase, uppercase, digits,
    // symbols), with the STRINGS[14] separator only between entries. Lowercase plus symbols gives
    // the lowercase name, the separator, then the symbols name.
    StringBuffer sb = new StringBuffer();

    if (ncpe.hasLowercase()) {
      sb.append(messages.getProperty(STRINGS[12]));
    }
    if (ncpe.hasUppercase()) {
      sb.append(sb.length() > 0 ? STRINGS[14] : "").append(messages.getProperty(STRINGS[11]));
    }
    if (ncpe.hasDigits()) {
      sb.append(sb.length() > 0 ? STRINGS[14] : "").append(messages.getProperty(STRINGS[15]));
    }
    if (ncpe.hasSymbols()) {
      sb.append(sb.length() > 0 ? STRINGS[14] : "").append(messages.getProperty(STRINGS[13]));
    }

    return sb.toString();
  }

  private void setError(Exception e, RequestContext context, ResponseResult result) {
    // The type of the cause, not of the exception itself, decides the key. An exception without a
    // cause gets the generic key.
    if (e.getCause() == null) {
      result.setErrorKey(STRINGS[6]);
    } else {
      try {
        // Rethrowing the cause lets the catch clauses dispatch on its type. Anything other than
        // the two password exceptions gets the generic key.
        throw e.getCause();
      } catch (PasswordChangeException pe) {
        result.setErrorKey(STRINGS[16]);
      } catch (NonCompliantPasswordException ncpe) {
        Entry entry = formatNonCompliantError(context, ncpe);
        result.setErrorKey(entry.getKey(), entry.getArgs());
      } catch (Throwable ignored) {
        result.setErrorKey(STRINGS[6]);
      }
    }
  }

  /**
   * Pairs a message key with its format arguments for ResponseResult.setErrorKey.
   */
  private static class Entry {
    private final String key;
    private final Object[] args;

    private Entry(String key, Object... args) {
      this.key = key;
      this.args = args;
    }

    public String getKey() {
      return key;
    }

    public Object[] getArgs() {
      // Returns an empty array instead of null, so an Entry built with an explicit null array
      // still yields usable arguments.
      return args != null ? args : new Object[0];
    }
  }

  // First step of decoding an encoded string constant
  private static char[] toChars(String input) {
    char[] chars = input.toCharArray();
    // As in LostPasswordController, only inputs shorter than two chars get an extra XOR on their
    // first char, here with 0x1d.
    if (chars.length < 2) {
      chars[0] ^= 0x1d;
    }
    return chars;
  }

  // Second step: XOR with a repeating five-value key
  private static String decode(char[] chars) {
    // Same position-keyed XOR scheme with different keys; for example, index 3 (and 8, 13, …) uses
    // key 34.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 20;
          break;
        case 1:
          key = 79;
          break;
        case 2:
          key = 118;
          break;
        case 3:
          key = 34;
          break;
        default:
          key = 29;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
