package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountAssignment;
import com.elrorio.inet.vfs.AccountQuery;
import com.elrorio.inet.vfs.FileSystemAssignment;
import com.elrorio.inet.vfs.FileSystemQuery;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupAssignment;
import com.elrorio.inet.vfs.GroupQuery;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.task.MultiThreadedExecutor;
import com.elrorio.util.task.TaskExecutor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HandlerRegistry implements AccessFilter, RangeCommandHandler, BinaryHandler
   {
   public static final int DEFAULT_TIMEOUT = 32368;
   public static final int DEFAULT_SIZE = 32368;
   protected static final String HANDLED_KEY = decryptString(toXorChars(""));
   protected static final String EXPECTED_KIND = decryptString(toXorChars(""));
   protected final long timeoutMillis;
   protected final long sizeLimit;
   protected final Map handlers;
   protected final TaskExecutor executor;

   public HandlerRegistry(long timeoutMillis, long sizeLimit)
      {
      Assert.greater(timeoutMillis, 0L, HandlerRegistry.decodedStrings[3]);
      this.timeoutMillis = timeoutMillis;
      Assert.greater(sizeLimit, 0L, HandlerRegistry.decodedStrings[3]);
      this.sizeLimit = sizeLimit;
      this.handlers = new HashMap();
      this.executor = new MultiThreadedExecutor(true);
      }

   public HandlerRegistry()
      {
      this(32368L, 32368L);
      }

   public void register(String name, AccessFilter filter)
      {
      Assert.notNull(name);
      Assert.notNull(filter);
      handlers.put(name, filter);
      }

   public void unregister(String name)
      {
      handlers.remove(name);
      }

   public AccessFilter getHandler(String name)
      {
      return (AccessFilter) handlers.get(name);
      }

   public String[] getHandlerNames()
      {
      Collection collection = handlers.keySet();
      return (String[]) collection.toArray(new String[collection.size()]);
      }

   public boolean isAllowed(Session connection)
      {
      bindEvents(connection);
      return true;
      }

   public void handleRequest(RangeCommand command)
      {
      Session connection = command.getConnection();
      long localChannelId = new ContextLookup(connection).execute().getId();
      Result result = new Result(connection, localChannelId, command.getSenderChannel(), timeoutMillis, command.getInitialWindowSize(), sizeLimit, command.getMaximumPacketSize(), false);
      result.setAttribute(HandlerRegistry.decodedStrings[1], EXPECTED_KIND);
      try
         {
         new ChainedEvent2(connection, result).execute();
         new ChannelOpenMessage(connection, result.getRemoteChannel(), result.getLocalChannel(), result.getWindowSize(), result.getPacketSize(), new byte[0]).send();
         }
      catch (HandleException e)
         {
         new RangeDataCommand2(connection, command.getSenderChannel(), 4L, HandlerRegistry.decodedStrings[2], HandlerRegistry.decodedStrings[0]).send();
         result.destroy();
         }
      finally
         {
         command.setHandled();
         }
      }

   public void handleQuery(BinaryEvent event)
      {
      Session connection = event.getConnection();
      try
         {
         Result result = new ResultCommand(connection, event.getRecipientChannel()).execute().getResult();
         if (!EXPECTED_KIND.equals(result.getAttribute(HandlerRegistry.decodedStrings[1])) || result.getAttribute(HANDLED_KEY) != null)
            {
            if (event.isReplyRequested())
               new FailureResponseSender(connection, result.getRemoteChannel()).send();

            return;
            }

         boolean handled = dispatchToHandler(connection, event.getRequestType(), result);
         if (event.isReplyRequested())
            (handled ? new LongValueEvent3(connection, result.getRemoteChannel()) : new FailureResponseSender(connection, result.getRemoteChannel())).send();
         }
      catch (HandleException e)
         {
         if (event.isReplyRequested())
            new LongValueAltEvent(connection, event.getReplyChannel()).send();

         return;
         }
      finally
         {
         event.setHandled();
         }
      }

   protected void bindEvents(Session connection)
      {
      connection.bind(RangeCommand.class, this);
      connection.bind(BinaryEvent.class, this);
      }

   protected boolean dispatchToHandler(Session connection, String name, Result result)
      {
      AccessFilter filter = (AccessFilter) handlers.get(name);
      if (filter == null)
         return false;

      ConnectionContext context = new ConnectionContext(connection.getEnclosedContext(), result, true);
      if (filter.isAllowed(context))
         {
         copyAccountInfo(connection, context);
         executor.addTask(new ConnectionTask2(context));
         result.setAttribute(HANDLED_KEY, Boolean.TRUE);
         return true;
         }

      return false;
      }

   protected void copyAccountInfo(Session source, Session target)
      {
      try
         {
         Account account = new AccountQuery(source).execute().getAccount();
         new AccountAssignment(target, account).execute();
         Group group = new GroupQuery(source).execute().getGroup();
         if (group != null)
            new GroupAssignment(target, group).execute();

         VirtualFileSystem fileSystem = new FileSystemQuery(source).execute().getFileSystem();
         if (fileSystem != null)
            new FileSystemAssignment(target, fileSystem).execute();
         }
      catch (Exception e)
         {
         /* ignore */
         }
      }

   private static final String[] decodedStrings;

   static
      {
      String[] strings = new String[4];
      strings[0] = decryptString(toXorChars(""));
      strings[1] = decryptString(toXorChars(""));
      strings[2] = decryptString(toXorChars(""));
      strings[3] = decryptString(toXorChars(""));
      decodedStrings = strings;
      }

   // Single-character strings get an extra XOR on their only character
   private static char[] toXorChars(String value) {
      char[] ac = value.toCharArray();
      if (ac.length < 2) {
        ac[0] = (char)(ac[0] ^ 0x7c);
      } 
      return ac;
    }
    
   // XORs each character with a repeating five-character key
   private static String decryptString(char[] value) {
      for (int i = 0, len = value.length; i < len; i++)
        value[i] = (char)(value[i] ^ (char)"29x||".charAt(i % 5));
        return (new String(value)).intern();
    }
 }
