/*
 * Represents an SSH_MSG_DISCONNECT message: a numeric reason code plus a description and tag held
 * as UTF-8 bytes. The String constructor encodes both texts and delegates to the byte-array
 * constructor, so every instance passes the same null checks. The String getters decode on demand,
 * and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgDisconnect extends SshMsg {
   /**
    * Reason codes 1 to 15 for use as reasonCode; the constructors accept any int, not only these
    * values.
    */
   public static final int HOST_NOT_ALLOWED_TO_CONNECT = 1;
   public static final int PROTOCOL_ERROR = 2;
   public static final int KEY_EXCHANGE_FAILED = 3;
   public static final int RESERVED = 4;
   public static final int MAC_ERROR = 5;
   public static final int COMPRESSION_ERROR = 6;
   public static final int SERVICE_NOT_AVAILABLE = 7;
   public static final int PROTOCOL_VERSION_NOT_SUPPORTED = 8;
   public static final int HOST_KEY_NOT_VERIFIABLE = 9;
   public static final int CONNECTION_LOST = 10;
   public static final int BY_APPLICATION = 11;
   public static final int TOO_MANY_CONNECTIONS = 12;
   public static final int AUTH_CANCELLED_BY_USER = 13;
   public static final int NO_MORE_AUTH_METHODS_AVAILABLE = 14;
   public static final int ILLEGAL_USER_NAME = 15;
   private final int reasonCode;
   private final byte[] description;
   private final byte[] tag;

   /**
    * Requires a non-null description and tag and stores them by reference without copying;
    * reasonCode is taken as given.
    */
   @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
   public SshMsgDisconnect(Session session, int reasonCode, byte[] description, byte[] tag) {
      super(session);
      this.reasonCode = reasonCode;
      Assert.notNull(description);
      this.description = description;
      Assert.notNull(tag);
      this.tag = tag;
   }

   /**
    * Converts both strings to UTF-8 bytes with StringTools before delegating; for example, the
    * description "bye" becomes its three UTF-8 bytes.
    */
   public SshMsgDisconnect(Session session, int reasonCode, String description, String tag) {
      this(session, reasonCode, StringTools.encode(description, "UTF-8"), StringTools.encode(tag, "UTF-8"));
   }

   public int getReasonCode() {
      return reasonCode;
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getDescription() {
      return description;
   }

   public String getDescriptionString() {
      return StringTools.decode(description, "UTF-8");
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getTag() {
      return tag;
   }

   public String getTagString() {
      return StringTools.decode(tag, "UTF-8");
   }

   @Override
   public String getName() {
      return "SSH_MSG_DISCONNECT";
   }

   @Override
   public String getParametersString() {
      // Prints the reason code as a number, e.g. "reason code=11" for BY_APPLICATION, not as a
      // constant name.
      return "id=" + id + "; reason code=" + reasonCode + "; description=" + getDescriptionString() + "; tag=" + getTagString();
   }

   @Override
   protected void accept(EventHandler handler) {
      ((SshMsgDisconnect.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshMsgDisconnect msg);
   }
}
