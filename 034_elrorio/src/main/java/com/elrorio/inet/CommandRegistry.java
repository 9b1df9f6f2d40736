package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountEvent2;
import com.elrorio.inet.vfs.AccountHandler;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.FileSystemEvent;
import com.elrorio.inet.vfs.FileSystemHandler;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupEvent;
import com.elrorio.inet.vfs.GroupHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class CommandRegistry extends BaseHandler implements ConnectionFilter, AccountHandler, GroupHandler, FileSystemHandler, TripleCommandHandler {
    protected final String name;
    protected final Map registry;
    protected static final String accountKey;
    protected static final String groupKey;
    protected static final String fileSystemKey;
    protected static final String initializedKey;
    protected static final MessageCodec3[] defaultCommands;

    protected CommandRegistry(String name) {
        this.name = name;
        this.registry = new HashMap();
    }

    public void register(String commandTypeName, ConnectionFilter connectionFilter) {
        Assert.notNull(commandTypeName);
        Assert.notNull(connectionFilter);
        this.registry.put(commandTypeName, connectionFilter);
    }

    public void unregister(String commandTypeName) {
        this.registry.remove(commandTypeName);
    }

    public ConnectionFilter find(String commandTypeName) {
        return (ConnectionFilter)this.registry.get(commandTypeName);
    }

    public String[] getKeys() {
        Collection keys = this.registry.keySet();
        return (String[])((String[])keys.toArray(new String[keys.size()]));
    }

    public boolean accepts(Session session) {
        registerCodecs(session, defaultCommands);
        this.bindServices(session);
        return true;
    }

    public void restoreAccount(AccountEvent2 event) {
        Account account = (Account)event.getContext().getAttribute(accountKey);
        if (account != null) {
            event.setAccount(account);
        }
    }

    public void restoreGroup(GroupEvent event) {
        Group group = (Group)event.getContext().getAttribute(groupKey);
        if (group != null) {
            event.setGroup(group);
        }
    }

    public void restoreEntry(FileSystemEvent event) {
        FileSystem fileSystem = (FileSystem)event.getContext().getAttribute(fileSystemKey);
        if (fileSystem != null) {
            event.setFileSystem(fileSystem);
        }
    }

    protected void bindServices(Session session) {
        session.bind(AccountEvent2.class, this);
        session.bind(GroupEvent.class, this);
        session.bind(FileSystemEvent.class, this);
        session.bind(KeyExchangeEvent.class, this);
        session.bind(AuthenticationRequest.class, this);
        session.bind(KeyRequestEvent.class, this);
        session.bind(SignedDataRequest.class, this);
    }

    protected void processLogin(Session session, String authenticatedKey, String resultName) {
        session.unbind(AbstractTripleCommand.class, this);
        if (this.tryDispatch(session, resultName)) {
            this.sendSync(session);
            (new NamedFlagEvent(session, authenticatedKey, true)).fire();
        } else {
            sendError(session, 7, lookups[0]);
        }
    }

    protected void restartSession(Session session, String authenticatedKey, String[] registryKeys) {
        this.sendNames(session, registryKeys, false);
        (new NamedFlagEvent(session, authenticatedKey, false)).fire();
    }

    protected boolean tryDispatch(Session session, String strContextName) {
        ConnectionFilter filter = (ConnectionFilter)this.registry.get(strContextName);
        if (filter != null) {
            filter.accepts(session);
            return true;
        } else {
            return false;
        }
    }

    protected void sendHello(Session session) {
        if (StringTools.isValidString(this.name) && session.getAttribute(initializedKey) == null) {
            (new PairMessage(session, this.name, lookups[1])).fire();
            session.setAttribute(initializedKey, Boolean.TRUE);
        }
    }

    protected void sendNames(Session session, String[] lstNames, boolean rebind) {
        (new StringListDataMessage(session, lstNames, rebind)).fire();
    }

    protected void sendSync(Session session) {
        (new HandlerDispatchEvent2(session)).fire();
    }

    private static final String[] lookups;

    static {

        groupKey = decrypt(xorChars(""));
        accountKey = decrypt(xorChars(""));
        initializedKey = decrypt(xorChars(""));
        fileSystemKey = decrypt(xorChars(""));
        lookups = new String[]{decrypt(xorChars("")), decrypt(xorChars(""))};

        defaultCommands = new MessageCodec3[]{new PairMessageCodec(), new BytesFlagCodec(), new CompositeMessageCodec(new MessageCodec2[]{new FirstPartCodec(), new SecondPartCodec(), new ThirdPartCodec()}), new AdditionalMessageCodec(), new RsaPublicKeyCodec()};
    }

    // XOR decoding of the string constants

    private static char[] xorChars(String str) {
   char[] chars = str.toCharArray();
   if(chars.length<2) {
      chars[0]^=0x27;
   }
   return chars;
}


private static String decrypt(char[] chars) {
   for(int i=0, len=chars.length; i<len; i++) {
      int key;
      switch(i%5)
      {
         case 0:
            key = 0x5B; break;
         case 1:
            key = 0x7F; break;
         case 2:
            key = 0xD; break;
         case 3:
            key = 0x26; break;
         default:
            key = 0x27;
      }
      chars[i]^=key;
   }
   return new String(chars).intern();
}


}
