/*
 * Base for SSH_MSG_GLOBAL_REQUEST messages, holding the request name as UTF-8 bytes and the
 * want-reply flag. Subclasses add their own payload and the accept dispatch, which this abstract
 * class does not define.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public abstract class SshMsgGlobalRequest extends SshMsg {
   private final byte[] requestName;
   private final boolean wantReply;

   /**
    * The name must not be null and is kept by reference; getRequestNameString decodes it again on
    * each call.
    */
   protected SshMsgGlobalRequest(Session session, byte[] name, boolean wantReply) {
      super(session);
      Assert.notNull(name);
      requestName = name;
      this.wantReply = wantReply;
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getRequestName() {
      return requestName;
   }

   public String getRequestNameString() {
      return StringTools.decode(requestName, "UTF-8");
   }

   public boolean isWantReply() {
      return wantReply;
   }

   @Override
   public String getName() {
      return "SSH_MSG_GLOBAL_REQUEST";
   }

   @Override
   public String getParametersString() {
      return "id=" + id + "; request_name=" + getRequestNameString() + "; want_reply=" + wantReply;
   }
}
