/*
 * Represents an SSH_MSG_DEBUG message with an always-display flag and a message and tag kept as
 * raw UTF-8 bytes. The String getters decode those bytes through StringTools on every call, and
 * getParametersString builds its text from them, so the raw arrays are the only stored form.
 * accept dispatches to the nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgDebug extends SshMsg {
   private final boolean alwaysDisplay;
   private final byte[] message;
   private final byte[] tag;

   public SshMsgDebug(Session session, boolean alwaysDisplay, byte[] message, byte[] tag) {
      super(session);
      this.alwaysDisplay = alwaysDisplay;
      Assert.notNull(message);
      this.message = message;
      Assert.notNull(tag);
      // Both arrays are kept by reference and returned as they are by getMessage and getTag, so
      // neither is ever copied.
      this.tag = tag;
   }

   public boolean isAlwaysDisplay() {
      return alwaysDisplay;
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getMessage() {
      return message;
   }

   public String getMessageString() {
      return StringTools.decode(message, "UTF-8");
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
      return "SSH_MSG_DEBUG";
   }

   @Override
   public String getParametersString() {
      // Decodes both arrays again each time this is called.
      return "id=" + id + "; always_display=" + alwaysDisplay + "; message=" + getMessageString() + "; tag=" + getTagString();
   }

   @Override
   protected void accept(EventHandler handler) {
      ((SshMsgDebug.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshMsgDebug msg);
   }
}
