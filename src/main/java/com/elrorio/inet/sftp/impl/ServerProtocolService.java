/*
 * Drives the server side of an SFTP session. Once bound to a session, it answers the start request
 * by reading the client's init message and firing a version-specific start request. It also stores
 * the session's account, group and file system as context options. Each handler is registered on
 * the session through bindSessionEvents, and the shared MessageChannel carries the init exchange;
 * if startup fails, the session is closed.
 */
package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.protocol.MessageReceivedEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.protocol.SessionService;
import com.elrorio.inet.protocol.StartProtocolRequest;
import com.elrorio.inet.sftp.impl.common.MessageChannel;
import com.elrorio.inet.sftp.impl.common.SshFxpInit;
import com.elrorio.inet.sftp.impl.common.SshFxpInitAssembler;
import com.elrorio.inet.sftp.impl.common.StartProtocolVersionRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.requests.GetAccountRequest;
import com.elrorio.inet.vfs.requests.GetGroupRequest;
import com.elrorio.inet.vfs.requests.GetVFSRequest;
import com.elrorio.inet.vfs.requests.SetAccountRequest;
import com.elrorio.inet.vfs.requests.SetGroupRequest;
import com.elrorio.inet.vfs.requests.SetVFSRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerProtocolService extends CommonEventContext implements SessionService, StartProtocolRequest.Handler, GetAccountRequest.Handler, SetAccountRequest.Handler, GetGroupRequest.Handler, SetGroupRequest.Handler, GetVFSRequest.Handler, SetVFSRequest.Handler {
   /**
    * Shared decoder for the init message; handle registers it under its type number before
    * reading, so that readMessage can decode the first packet.
    */
   protected final static SshFxpInitAssembler INIT_ASSEMBLER = new SshFxpInitAssembler();
   /**
    * Option keys under which the Set handlers store values and the Get handlers look them up.
    */
   private final static String ACCOUNT_KEY = "account", GROUP_KEY = "group", VFS_KEY = "vfs";

   protected final MessageChannel channel = new MessageChannel();
   protected final Logger logger = Logger.getLogger("elrorio.inet.sftp.server");

   public ServerProtocolService() {
   }

   /**
    * Always accepts the session, after registering its handlers.
    */
   public boolean bind(Session session) {
      bindSessionEvents(session);
      return true;
   }

   public void handle(StartProtocolRequest request) {
      Session session = request.getSession();
      new SessionCreatedEvent(this, session).fire();

      // Must happen before readMessage; without it, readMessage finds no assembler for the type of
      // the first message.
      session.setOption(new Integer(INIT_ASSEMBLER.getMessageType()), INIT_ASSEMBLER);

      try {
		 // read and reply to init packet
		 SshFxpInit init = (SshFxpInit)channel.readMessage(session);
		 new MessageReceivedEvent(session, init).fire();
		 // The request is marked handled only when a version was started; any exception from
		 // reading, casting or version negotiation ends in the catch below.
		 startProtocolVersion(session, init);
		 request.setHandled();
      } catch (Exception e) {
         // The failure is logged at WARNING and the session is closed, leaving the request
         // unhandled.
         logger.log(Level.WARNING, "Error starting SFTP server protocol service.", e);
		 // something went wrong: close session
		 session.close();
      }
   }

   public void handle(GetAccountRequest request) {
      // When no account has been stored, the request gets no account and is not marked handled.
      Account account = (Account)request.getContext().getOption(ACCOUNT_KEY);
	  if (account != null) {
		 request.setAccount(account);
	  }
   }

   public void handle(SetAccountRequest request) {
      // Stores the account as an option of the request's context, where the Get handler above
      // reads it back.
      request.getContext().setOption(ACCOUNT_KEY, request.getAccount());
	  request.setHandled();
   }

   public void handle(GetGroupRequest request) {
      // As with accounts, a missing group leaves the request unanswered and unhandled.
      Group group = (Group)request.getContext().getOption(GROUP_KEY);
	  if (group != null) {
		 request.setGroup(group);
	  }
   }

   public void handle(SetGroupRequest request) {
      request.getContext().setOption(GROUP_KEY, request.getGroup());
	  request.setHandled();
   }

   public void handle(GetVFSRequest request) {
      // As with accounts, a missing file system leaves the request unanswered and unhandled.
      VirtualFileSystem vfs = (VirtualFileSystem)request.getContext().getOption(VFS_KEY);
	  if (vfs != null) {
		 request.setFileSystem(vfs);
	  }
   }

   public void handle(SetVFSRequest request) {
      request.getContext().setOption(VFS_KEY, request.getFileSystem());
	  request.setHandled();
   }

   /**
    * Each request class is resolved by name on first use and cached in a static field; later calls
    * reuse the cached Class object.
    */
   protected void bindSessionEvents(Session session) {
      // register this service as handler of the session requests
      session.bind(startProtocolRequestClass == null ? (startProtocolRequestClass = classForName("com.elrorio.inet.protocol.StartProtocolRequest")) : startProtocolRequestClass, this);
      session.bind(getAccountRequestClass == null ? (getAccountRequestClass = classForName("com.elrorio.inet.vfs.requests.GetAccountRequest")) : getAccountRequestClass, this);
      session.bind(setAccountRequestClass == null ? (setAccountRequestClass = classForName("com.elrorio.inet.vfs.requests.SetAccountRequest")) : setAccountRequestClass, this);
      session.bind(getGroupRequestClass == null ? (getGroupRequestClass = classForName("com.elrorio.inet.vfs.requests.GetGroupRequest")) : getGroupRequestClass, this);
      session.bind(setGroupRequestClass == null ? (setGroupRequestClass = classForName("com.elrorio.inet.vfs.requests.SetGroupRequest")) : setGroupRequestClass, this);
      session.bind(getVfsRequestClass == null ? (getVfsRequestClass = classForName("com.elrorio.inet.vfs.requests.GetVFSRequest")) : getVfsRequestClass, this);
      session.bind(setVfsRequestClass == null ? (setVfsRequestClass = classForName("com.elrorio.inet.vfs.requests.SetVFSRequest")) : setVfsRequestClass, this);
   }

   /**
    * Starting from the client's version, each StartProtocolVersionRequest that throws
    * HandleException lowers the version by one, and the first that fires without it wins. For
    * example, if the client asks for 6 and handlers exist only for 3, then 6, 5 and 4 fail and 3
    * starts.
    */
   protected void startProtocolVersion(Session session, SshFxpInit init) throws Exception {
	  // try versions from the requested one downwards
      int version = init.getVersion();
      // Version 0 or below is never tried, so an init with version 0 goes straight to the
      // exception.
      while (version > 0) {
		 try {
			new StartProtocolVersionRequest(this, session, version).fire();
			return;
		 } catch (HandleException e) {
			// no handlers, decrease version number
			version--;
		 }
	  }
      // can't find any available versions
      throw new Exception("unsupported protocol version");
   }
   /**
    * Class objects filled on first use by bindSessionEvents.
    */
   static  Class startProtocolRequestClass;
   static  Class getAccountRequestClass;
   static  Class setAccountRequestClass;
   static  Class getGroupRequestClass;
   static  Class setGroupRequestClass;
   static  Class getVfsRequestClass;
   static  Class setVfsRequestClass;

    /**
     * Resolves a class by name, turning ClassNotFoundException into an unchecked
     * NoClassDefFoundError that keeps the original exception as its cause.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException _ex)
        {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(_ex);
        }
    }
}
