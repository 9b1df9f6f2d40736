/*
 * Asks for a named account template in a domain, as a manager message bound to a session and an
 * id. Outgoing messages come from createOutgoing, which takes the id from a GetIdRequest fired on
 * the session. Incoming ones are built by the assembler's restore through the public constructor.
 * Both names are checked with Assert.notNull, kept as given and read back through the getters.
 * accept dispatches to the nested Handler, and getName and getParametersString draw their text
 * from lookupStrings.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteAccountTemplateMsg
  extends ManagerMsg
{
  private final String domainName;
  private final String templateName;
  private static final String[] lookupStrings =
    new String[]{
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars("")),
      decodeStrings(toXorChars(""))
    };

  public static DeleteAccountTemplateMsg createOutgoing(Session conn, String domainName, String templateName) {
    // The GetIdRequest runs before the constructor, so the null checks on the names happen only
    // after an id has been requested.
    return new DeleteAccountTemplateMsg(conn, new GetIdRequest(conn).fire().getId(), domainName, templateName);
  }

  public DeleteAccountTemplateMsg(Session connection, long id, String domainName, String templateName) {
    super(connection, id);
    // The domain name is checked before it is assigned; the template name gets the same check
    // next.
    Assert.notNull(domainName);
    this.domainName = domainName;

    Assert.notNull(templateName);
    this.templateName = templateName;
  }

  public String getDomainName() {
    return domainName;
  }

  public String getTemplateName() {
    return templateName;
  }

  @Override
  public String getName() {
    // Uses lookupStrings[0], unlike DeleteAccountMsg, which uses index 3 for its name.
    return lookupStrings[0];
  }

  @Override
  public String getParametersString() {
    // Joins lookupStrings[1], the id, lookupStrings[3], the domain name, lookupStrings[2] and the
    // template name. The output order of the indexes differs from their order in the array.
    return new StringBuffer().append(lookupStrings[1]).append(id).append(lookupStrings[3]).append(domainName).append(lookupStrings[2]).append(templateName).toString();
  }

  /**
   * Casts the handler to DeleteAccountTemplateMsg.Handler; any other handler type makes the cast
   * throw ClassCastException.
   */
  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 17;
    }

    return chars;
  }

  private static String decodeStrings(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= (char) ((i % 5 == 0) ? 94 : (i % 5 == 1) ? 44 : (i % 5 == 2) ? 7 : (i % 5 == 3) ? 110 : 17);
    }

    return new String(chars).intern();
  }

  public interface Handler extends EventHandler {
    void handle(DeleteAccountTemplateMsg event);
  }
}
