package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractModule extends BaseModule implements Module, Configurable {

    private static final java.lang.String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    protected static final java.lang.String ATTRIBUTE_KEY = xorDecode(toXorChars("")) ;

    protected final java.lang.String name;

    protected final Map handlers;

    protected static final MessageCodec[] DEFAULT_HANDLERS = {
            new FirstProcessor(), new SecondProcessor(), new CompositeProcessor(new ProcessorStep[] {new KeyProcessor(), new LoginProcessor(), new MailProcessor()}), new NoopProcessor(), new PingProcessor()};

    protected AbstractModule(java.lang.String name) {
        this.name = name;
        handlers = new HashMap();
    }

    public void register(java.lang.String h, Module m) {
        Assert.notNull(h);
        Assert.notNull(m);
        handlers.put(h, m);
    }

    public void unregister(java.lang.String h) {
        handlers.remove(h);
    }

    public Module getHandler(java.lang.String h) {
        return (Module) handlers.get(h);
    }

    public java.lang.String[] getHandlerNames() {
        Collection names = handlers.keySet();
        return (java.lang.String[]) names.toArray(new java.lang.String[names.size()]);
    }

    public boolean install(Connection2 connection) {
        registerCodecs(connection, DEFAULT_HANDLERS);
        bindEvents(connection);
        return true;
    }

    protected void bindEvents(Connection2 connection) {
        connection.bind(CredentialsEvent.class, this);
        connection.bind(CredentialsRequest2.class, this);
        connection.bind(CredentialsRequest3.class, this);
        connection.bind(HostKeySignatureRequest.class, this);
    }

    protected void replaceHandler(Connection2 connection, java.lang.String replyName, java.lang.String handlerName) {
        connection.unbind(AbstractTripleEvent.class, this);
        if (invokeHandler(connection, handlerName)) {
            clearState(connection);
            new ReplyNotifier(connection, replyName, true, "").send();
        } else {
            disconnect(connection, 7, strings[0]);
        }
    }

    protected void dispatchAll(Connection2 c, java.lang.String replyName, java.lang.String[] clientKeys, java.lang.String keyNames) {
        registerAll(c, clientKeys, false);
        new ReplyNotifier(c, replyName, false, keyNames).send();
    }

    protected boolean invokeHandler(Connection2 connection, java.lang.String handlerName) {
        Module module = (Module) handlers.get(handlerName);
        if (module != null) {
            module.install(connection);
            return true;
        }
        return false;
    }

    protected void initAttribute(Connection2 c) {
        if (!StringTools.isValidString(name)) {
            return;
        }
        if (c.getAttribute(ATTRIBUTE_KEY) == null) {
            new PairBytesCommand(c, name, strings[1]).execute();
            c.setAttribute(ATTRIBUTE_KEY, Boolean.TRUE);
        }
    }

    protected void registerAll(Connection2 connection, java.lang.String[] clientKeys, boolean posix) {
        new RawDataCommand(connection, clientKeys, posix).execute();
    }

    protected void clearState(Connection2 connection) {
        new QuitCommand(connection).execute();
    }
    
    private static char[] toXorChars(java.lang.String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= '\023';
        }
        return chars;
    }

    // decodes an obfuscated string constant with a repeating five-value key
    private static java.lang.String xorDecode(char[] chars) {
        for(int i=0, size=chars.length; i<size; i++) {
            char c = chars[i];
            int key = 0;
            switch(i % 5) {
                case 0:
                    key = '0';
                    break;
                case 1:
                    key = '\n';
                    break;
                case 2:
                    key = 'M';
                    break;
                case 3:
                    key = '!';
                    break;
                default:
                    key = '\023';
            }
            chars[i] = (char) (c ^ key);
        }
        return new java.lang.String(chars).intern();
    }
}
