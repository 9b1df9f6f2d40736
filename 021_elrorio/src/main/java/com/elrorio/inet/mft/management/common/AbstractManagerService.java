package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.AuthListener;
import com.elrorio.inet.PasswordReceiver;
import com.elrorio.inet.ReadEvent;
import com.elrorio.inet.ReplyTask;
import com.elrorio.inet.ReplyTaskListener;
import com.elrorio.inet.RequestTask;
import com.elrorio.inet.RequestTaskListener;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.TimeoutListener;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.util.ssl.SSLContextTools;
import com.elrorio.inet.vfs.GroupPersistenceDelegate;
import com.elrorio.inet.vfs.VfsPersistenceDelegate;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.xml.XMLSerializer;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public abstract class AbstractManagerService
 implements GetIdRequest.Handler, AuthListener, TimeoutListener, ReplyTaskListener, RequestTaskListener
{

    public AbstractManagerService(EventContext context, String keyStorePath, String password, ManagerConfiguration configuration)
        throws Exception
    {
        Assert.notNull(context);
        this.context = context;
        sslContext = SSLContextTools.create(messages[5], keyStorePath, password.toCharArray(), "");
        Assert.notNull(configuration);
        this.configuration = configuration;
        logger = Logger.getLogger(messages[4]);
        logMessages = this.configuration.getDebug();
    }

    public void handle(GetIdRequest event)
    {
        Sequence ids = (Sequence)event.getSession().getOption(ID_SEQUENCE_KEY);
        event.setId(ids.nextValue());
    }

    public void handle(ReadEvent event)
    {
        Session ssn = event.getSession();
        try
        {
            MessageChannel ms = (MessageChannel)ssn.getOption(MESSAGE_CHANNEL_KEY);
            ms.writeMessage((ManagerMsg)event.getMessage());
            (new ReplyTask(ssn, event.getMessage())).fire();
            event.setHandled();
        }
        catch(Throwable e)
        {
            logger.log(Level.WARNING, messages[2], e);
            ssn.close();
        }
    }

    public void handle(PasswordReceiver event)
    {
        Session ssn = event.getSession();
        try
        {
            MessageChannel ms = (MessageChannel)ssn.getOption(MESSAGE_CHANNEL_KEY);
            ManagerMsg msg = ms.readMessage(ssn);
            (new RequestTask(ssn, msg)).fire();
            event.setMessage(msg);
        }
        catch(Throwable e)
        {
            logger.log(Level.WARNING, messages[1], e);
            ssn.close();
        }
    }

    public void handle(ReplyTask task)
    {
        if(logMessages)
            logger.log(Level.FINE, messages[3] + task.getMessage());
    }

    public void handle(RequestTask task)
    {
        if(logMessages)
            logger.log(Level.FINE, messages[0] + task.getMessage());
    }

    protected void initMessageChannel(Session ssn)
    {
        MessageChannel ms = new MessageChannel();
        ssn.setOption(MESSAGE_CHANNEL_KEY, ms);
    }

    protected void bindSessionEvents(Session ssn)
    {
        ssn.bind(GetIdRequest.class, this);
        ssn.bind(ReadEvent.class, this);
        ssn.bind(PasswordReceiver.class, this);
        ssn.bind(ReplyTask.class, this);
        ssn.bind(RequestTask.class, this);
    }

    protected void bindMessageAssemblers(Session ssn, ManagerMsgAssembler assemblers[])
    {
        for(int i = 0; i < assemblers.length; i++)
        {
            ManagerMsgAssembler ma = assemblers[i];
            ssn.setOption(new Integer(ma.getMessageType()), ma);
            ssn.setOption(ma.getMessageClass(), ma);
      if(ManagerMsg.loopGuard != 0)
       break;
        }
    }

    protected static final String MESSAGE_CHANNEL_KEY = decode(toXorChars(""));
    protected static final String ID_SEQUENCE_KEY = decode(toXorChars(""));
    protected final EventContext context;
    protected final SSLContext sslContext;
    protected ManagerConfiguration configuration;
    protected boolean logMessages;
    protected final Logger logger;
    private static final String messages[] = new String[] {
        decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))
    };
    protected static final ManagerMsgAssembler ASSEMBLERS[] = {
        new HelloMsgAssembler(), new PasswordMsgAssembler(), new OkMsgAssembler(), new ErrorMsgAssembler()
    };

 private static char[] toXorChars(String string) {
  char[] chars = string.toCharArray();
  if (chars.length < 2) {
   chars[0] = ((char) (((int) chars[0]) ^ 92));
  }
  return chars;
  }

  private static String decode(char[] chars) {
  int size = chars.length;
  for(int i = 0; i < size; ++i) {
   char c = chars[i];
   switch(i % 5) {
    case 0:
     c = ((char)(((int)c) ^ 26));
     break;
    case 1:
     c = ((char)(((int)c) ^ 97));
     break;
    case 2:
     c = ((char)(((int)c) ^ 126));
     break;
    case 3:
     c = ((char)(((int)c) ^ 19));
     break;
    default:
     c = ((char)(((int)c) ^ 92));
     break;
   }
   chars[i] = c;
  }
  return (new String(chars)).intern();
  }

  static  {
        XMLSerializer.registerDelegate(new PortRange.Delegate());
        XMLSerializer.registerDelegate(new VfsPersistenceDelegate());
        XMLSerializer.registerDelegate(new GroupPersistenceDelegate());
    }


}
