/*
 * Builds outgoing email messages from templates. Test, password reminder, password lost and
 * sign-up mails go through createEmail as single-part messages. createAdHocEmail assembles an ad
 * hoc transfer notification with recipients, reply-to, a rendered subject, and either one plain
 * body or text and HTML parts. Every subject and body text is rendered by the injected
 * TemplateEngine. The template text comes from the advice when it has text, and otherwise from an
 * EmailTemplateSetting read from the passed Properties. Headers and bodies are encoded with the
 * charset name set up in the static initializer.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

public class AdHocEmailFactory {
  private final TemplateEngine templateEngine;

  public AdHocEmailFactory(TemplateEngine templateEngine) {
    // The engine is checked with Parameters.assertNotNull before it is stored, because every
    // factory method renders through it.
    Parameters.assertNotNull(templateEngine);

    this.templateEngine = templateEngine;
  }

  public EmailMessage createTestEmail(String to, Properties settings) throws Exception {
    String subject = EmailTemplateSetting.TEST_SUBJECT.of(settings);
    String body = EmailTemplateSetting.TEST_BODY.of(settings);
    return createEmail(to, subject, body);
  }

  public EmailMessage createAdHocEmail(AdHocTransferAdvice advice, char[] password, URI downloadUpdateUri, Properties configuration) throws Exception {
    // flag is 108 while AdHocTransferParams.initFlag is zero, which is its default, and it decides
    // below whether the multipart branch returns early.
    int flag = AdHocTransferParams.computeCheckValue();
    // Multipart advice gets an HtmlEmailMessage so that the multipart branch can cast back to it
    // to set both parts.
    EmailMessage email = advice.isMultipartEmail() ? new HtmlEmailMessage() : new EmailMessage();
    email.setTo(advice.getRecipient());
    email.setFrom(advice.getSender(), charsetName);
    // CC and BCC are set only when the advice lists at least one address, so an empty array leaves
    // those headers unset.
    if (advice.getCcRecipients().length != 0) {
      email.setCc(Strings.join("", advice.getCcRecipients()));
    }
    if (advice.getBccRecipients().length != 0) {
      email.setBcc(Strings.join("", advice.getBccRecipients()));
    }
    if (Strings.hasText(advice.getReplyTo())) email.setReplyTo(advice.getReplyTo(), charsetName);

    // One params map feeds the subject, text and HTML rendering; for multipart mail it is edited
    // in place before the HTML pass.
    Map<String, Object> params = AdHocTransferParams.buildAdHocParams(advice, password, downloadUpdateUri);
    // A subject template on the advice wins when it has text; otherwise the configured default
    // subject template is used.
    String template = Strings.hasText(advice.getSubject()) ? advice.getSubject() : EmailTemplateSetting.AD_HOC_TRANSFER_SUBJECT.of(configuration);
    String subject = templateEngine.render(template, params);
    email.setSubject(subject, charsetName);

    if (advice.isMultipartEmail()) {
      HtmlEmailMessage multipartEmail = (HtmlEmailMessage) email;
      template = Strings.hasText(advice.getTextTemplate()) ? advice.getTextTemplate() : EmailTemplateSetting.AD_HOC_TRANSFER_BODY_TEXT.of(configuration);
      String text = templateEngine.render(template, params);
      multipartEmail.setTextBody(text);
      // Replacements run after the text body is rendered, so only the HTML part sees the altered
      // string values; calling this earlier would change the text part too.
      params = applyReplacements(params);
      template = Strings.hasText(advice.getHtmlTemplate()) ? advice.getHtmlTemplate() : EmailTemplateSetting.AD_HOC_TRANSFER_BODY_HTML.of(configuration);
      String html = templateEngine.render(template, params);
      multipartEmail.setHtmlBody(html);
      // With flag at 108 the multipart message returns here with its text and HTML parts, so the
      // code below serves the single-part case.
      if (flag != 0) {
        return email;
      }
    }

    // Single-part mail takes the text template from the advice or the configured default and sets
    // the rendered result as the whole body.
    template = Strings.hasText(advice.getTextTemplate()) ? advice.getTextTemplate() : EmailTemplateSetting.AD_HOC_TRANSFER_BODY_TEXT.of(configuration);
    String body = templateEngine.render(template, params);
    email.setBody(body, charsetName);
    return email;
  }

  /**
   * Renders subject and body from the reminder templates in settings, using the caller's params
   * object, then delegates to createEmail; the lost-password and sign-up methods below follow the
   * same steps.
   */
  public EmailMessage createPasswordReminderEmail(String to, Object emailParams, Properties settings) throws MimeException, TemplateException {
    String subject = templateEngine.render(EmailTemplateSetting.PASSWORD_REMINDER_SUBJECT.of(settings), emailParams);
    String body = templateEngine.render(EmailTemplateSetting.PASSWORD_REMINDER_BODY.of(settings), emailParams);
    return createEmail(to, subject, body);
  }

  public EmailMessage createPasswordLostEmail(String to, Object emailParams, Properties settings) throws MimeException, TemplateException {
    String subject = templateEngine.render(EmailTemplateSetting.PASSWORD_LOST_SUBJECT.of(settings), emailParams);
    String body = templateEngine.render(EmailTemplateSetting.PASSWORD_LOST_BODY.of(settings), emailParams);
    return createEmail(to, subject, body);
  }

  public EmailMessage createSignUpEmail(String to, Object emailParams, Properties settings) throws MimeException, TemplateException {
    String subject = templateEngine.render(EmailTemplateSetting.SIGN_UP_SUBJECT.of(settings), emailParams);
    String body = templateEngine.render(EmailTemplateSetting.SIGN_UP_BODY.of(settings), emailParams);
    return createEmail(to, subject, body);
  }

  /**
   * Shared single-part builder that sets one To address and encodes the subject and body with
   * charsetName.
   */
  private EmailMessage createEmail(String to, String subject, String body) throws MimeException {
    EmailMessage email = new EmailMessage();
    email.setTo(to);
    email.setSubject(subject, charsetName);
    email.setBody(body, charsetName);
    return email;
  }

  /**
   * Rewrites every String value of params in place via Map.Entry.setValue, replacing each match of
   * the regular expression replacements[1] with replacements[0]. Non-String values, such as the
   * file entry list, are left as they are, and the same map is returned, not a copy.
   */
  private Map<String, Object> applyReplacements(Map<String, Object> params) {
    int flag = AdHocTransferParams.computeCheckValue();

    for (Map.Entry<String, Object> param : params.entrySet()) {
      Object value = param.getValue();
      if (value instanceof String) {
        String stringValue = (String) value;
        param.setValue(stringValue.replaceAll(replacements[1], replacements[0]));
      }
      // While flag is 108 this never breaks, so every entry is visited.
      if (flag == 0) break;
    }

    return params;
  }


  static {
    // decodes the packed string table
    String[] decoded = new String[2];
    // Fills the two-element replacements table. Each chunk of the packed text is XORed per
    // character with a key that cycles through seven values, and the character after a chunk gives
    // the next chunk's length.
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 5;
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 86; break;
          case 1: mask = 57; break;
          case 2: mask = 77; break;
          case 3: mask = 123; break;
          case 4: mask = 40; break;
          case 5: mask = 13; break;
          default: mask = 34; break;
        }
        chars[index] = (char) (chars[index] ^ (35 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(position);
    }
    replacements = decoded;
    charsetName = StandardCharsets.UTF_8.name();
  }

  /**
   * applyReplacements uses index 1 as the regex pattern and index 0 as the replacement text.
   */
  private final static String[] replacements;
  private final static String charsetName;
}
