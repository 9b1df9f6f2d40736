package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountCheckEvent;
import com.elrorio.inet.vfs.AccountCheckHandler;
import com.elrorio.inet.vfs.AccountEvent2;
import com.elrorio.inet.vfs.AccountHandler;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.FileSystemCheckEvent;
import com.elrorio.inet.vfs.FileSystemCheckHandler;
import com.elrorio.inet.vfs.FileSystemEvent;
import com.elrorio.inet.vfs.FileSystemHandler;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupCheckEvent;
import com.elrorio.inet.vfs.GroupCheckHandler;
import com.elrorio.inet.vfs.GroupEvent;
import com.elrorio.inet.vfs.GroupHandler;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class VfsContextHandler
        extends CommonEventContext
        implements ConnectionFilter, CompletionEventHandler2, AccountHandler, AccountCheckHandler, GroupHandler,
        GroupCheckHandler, FileSystemHandler, FileSystemCheckHandler {
    protected final static IntMessageSerializer serializer = new IntMessageSerializer();

    protected final HandlerRegistry handlers = new HandlerRegistry();

    protected final Logger logger = Logger.getLogger(messages[0]);

    private static final String accountAttribute = xorDecode(toXorMask(""));

    private static final String zoneAttribute = xorDecode(toXorMask(""));

    private static final String groupAttribute = xorDecode(toXorMask(""));

    private static final String[] messages = new String[]{
            xorDecode(toXorMask("")), xorDecode(toXorMask("")), xorDecode(toXorMask(""))
    };

    public boolean accepts(Session session) {
        bindHandlers(session);

        return true;
    }

    public void onCompletion(HandlerChain handlerChain) {
        Session session = handlerChain.getSession();
        new ConnectionEvent3(this, session).dispatch();

        session.setAttribute(new Integer(serializer.getKey()), serializer);

        try {
            IndexedEvent indexedMessage = (IndexedEvent) handlers.get(session);

            new SessionEvent(session, indexedMessage).dispatch();

            process(session, indexedMessage);

            handlerChain.setHandled();
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[1], e);
            session.close();
        }
    }

    public void a(AccountEvent2 event) {
        Account account = (Account) event.getContext().getAttribute(accountAttribute);
        if (account != null) {
            event.setAccount(account);
        }
    }

    public void a(AccountCheckEvent event) {
        event.getContext().setAttribute(accountAttribute, event.getAccount());
        event.setHandled();
    }

    public void a(GroupEvent event) {
        Group group = (Group) event.getContext().getAttribute(groupAttribute);
        if (group != null) {
            event.setGroup(group);
        }
    }

    public void a(GroupCheckEvent event) {
        event.getContext().setAttribute(groupAttribute, event.getGroup());
        event.setHandled();
    }

    public void a(FileSystemEvent event) {
        FileSystem fileSystem = (FileSystem) event.getContext().getAttribute(zoneAttribute);
        if (fileSystem != null) {
            event.setFileSystem(fileSystem);
        }
    }

    public void a(FileSystemCheckEvent event) {
        event.getContext().setAttribute(zoneAttribute, event.getFileSystem());
        event.setHandled();
    }

    protected void bindHandlers(Session session) {
        session.bind(HandlerChain.class, this);
        session.bind(AccountEvent2.class, this);
        session.bind(AccountCheckEvent.class, this);
        session.bind(GroupEvent.class, this);
        session.bind(GroupCheckEvent.class, this);
        session.bind(FileSystemEvent.class, this);
        session.bind(FileSystemCheckEvent.class, this);
    }

    protected void process(Session session, IndexedEvent indexedMessage) throws Exception {
        for (int sequence = indexedMessage.getIndex(); sequence > 0; ) {
            try {
                new ContextEvent2(this, session, sequence).dispatch();
                return;
            } catch (HandleException e) {
                sequence--;
            }
        }

        throw new Exception(messages[2]);
    }

    private static char[] toXorMask(String x) {
        char[] data = x.toCharArray();
        if (data.length < '\002') {
            data[0] ^= '\n';
        }
        return data;
    }

    private static String xorDecode(char[] data) {
        while (true) {
            char[] chars = data;
            for (int index = 0; index < (data = chars).length; index++) {
                data[index] = (char) (chars[index] ^ "\020y\002y\n"
                        .charAt(index % "\020y\002y\n".length()));
            }
            return new String(chars).intern();
        }
    }
}
