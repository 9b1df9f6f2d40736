package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SessionHandler2 extends AbstractProtocolHandler implements ResultEventHandler7, TextCommandHandler {

    protected static final MessageCodec3[] defaultHandlers2;
    protected static final String BOUND_ATTRIBUTE;
    private static final String[] attributeNames;

    static {
        BOUND_ATTRIBUTE = decodeString(decodeChars(""));

        attributeNames = new String[]{
                decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
                , decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
                , decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
                , decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
        };

        defaultHandlers2 = new MessageCodec3[]{new PrimaryExtraCodec(), new SecondaryExtraCodec()};
    }

    private final Map entries = new HashMap();

    public SessionHandler2(Class[] choices) {
        super(choices);
    }

    public void putEntry(String result2, ConnectionFilter connectionFilter) {
        Assert.notNull(result2);
        Assert.notNull(connectionFilter);
        entries.put(result2, connectionFilter);
    }

    public void removeEntry(String result2) {
        entries.remove(result2);
    }

    public ConnectionFilter getEntry(String result2) {
        return (ConnectionFilter) entries.get(result2);
    }

    public String[] getEntryNames() {
        Collection nameCollection = entries.keySet();
        return (String[]) nameCollection.toArray(new String[nameCollection.size()]);
    }

    public void handleRequest(RequestEvent2 request2) {
        Session s = request2.getTarget();

        if (isSupportedVersion(s)) {

            initSession(s);

            registerDefaults(s);
            bindEvents(s);

            new ConnectionEvent3(this, s).fire();

            sendGreeting(s);

            request2.setHandled();
        }
    }

    public void handleLogin(TextCommand textCommand) {
        Session s = textCommand.getTarget();

        if (s.getAttribute(BOUND_ATTRIBUTE) != null || s.getAttribute(attributeNames[13]) != null) {
            disconnect(s, 2, attributeNames[14]);
            textCommand.setHandled();
            return;
        }

        ConnectionFilter filter = (ConnectionFilter) entries.get(textCommand.getText());

        if (filter != null) {
            new DataCommand(s, textCommand.getText()).send();
            filter.accepts(s);
            s.setAttribute(BOUND_ATTRIBUTE, Boolean.TRUE);
        } else {
            disconnect(s, 7, attributeNames[12]);
        }
        textCommand.setHandled();
    }

    protected boolean isSupportedVersion(Session s) {
        try {
            EventSource ss = ConnectionAttributes.getSecondaryState(s);
            // version 2, or 1.99
            return 2 == ss.getMajorVersion() || (ss.getMajorVersion() == 1 && ss.getMinorVersion() == 99);
        } catch (HandleException e) {
            return false;
        }
    }

    protected void registerDefaults(Session s) {
        registerCodecs(s, defaultHandlers);
        registerCodecs(s, defaultHandlers2);
    }

    @Override
    protected void bindEvents(Session s) {
        super.bindEvents(s);
        s.bind(TextCommand.class, this);
    }

    @Override
    protected void onSessionStart(Session s) {
        KeyExchangeInit c = (KeyExchangeInit) s.getAttribute(attributeNames[8]);
        KeyExchangeInit sc = (KeyExchangeInit) s.getAttribute(attributeNames[4]);

        s.setAttribute(attributeNames[7], findMatchingName(sc.getKexAlgorithms(), c.getKexAlgorithms(), true));

        s.setAttribute(attributeNames[2], findMatchingName(sc.getHostKeyAlgorithms(), c.getHostKeyAlgorithms(), true));
        s.setAttribute(attributeNames[11], findMatchingName(sc.getCiphersClientToServer(), c.getCiphersClientToServer(), true));

        s.setAttribute(attributeNames[9], findMatchingName(sc.getCiphersServerToClient(), c.getCiphersServerToClient(), true));

        s.setAttribute(attributeNames[10], findMatchingName(sc.getMacsClientToServer(), c.getMacsClientToServer(), true));
        s.setAttribute(attributeNames[6], findMatchingName(sc.getMacsServerToClient(), c.getMacsServerToClient(), true));

        s.setAttribute(attributeNames[5], findMatchingName(sc.getCompressionClientToServer(), c.getCompressionClientToServer(), true));
        s.setAttribute(attributeNames[3], findMatchingName(sc.getCompressionServerToClient(), c.getCompressionServerToClient(), true));

        s.setAttribute(attributeNames[0], findMatchingName(sc.getLanguagesClientToServer(), c.getLanguagesClientToServer(), false));
        s.setAttribute(attributeNames[1], findMatchingName(sc.getLanguagesServerToClient(), c.getLanguagesServerToClient(), false));
    }

    @Override
    protected Cipher2 buildRequestParams(Session s) {
        String cipher = (String) s.getAttribute(attributeNames[11]);
        CipherFactory cipherFactory = (CipherFactory) cipherRegistry.get(cipher);
        return cipherFactory.createInbound(deriveKeyBytes(s, cipherFactory.getKeySize(), 'C'), deriveKeyBytes(s, cipherFactory.getIvSize(), 'A'));
    }

    @Override
    protected Cipher2 buildResponseParams(Session context) {
        String cipher = (String) context.getAttribute(attributeNames[9]);
        CipherFactory cipherFactory = (CipherFactory) cipherRegistry.get(cipher);
        return cipherFactory.createOutbound(deriveKeyBytes(context, cipherFactory.getKeySize(), 'D'), deriveKeyBytes(context, cipherFactory.getIvSize(), 'B'));

    }

    @Override
    protected MacInstance buildRequestKey(Session context) {
        String macName = (String) context.getAttribute(attributeNames[10]);
        MacFactory MAC = (MacFactory) macRegistry.get(macName);
        return MAC.create(deriveKeyBytes(context, MAC.getKeyLength(), 'E'));
    }

    @Override
    protected MacInstance buildResponseKey(Session context) {
        String macName = (String) context.getAttribute(attributeNames[6]);
        MacFactory MAC = (MacFactory) macRegistry.get(macName);
        return MAC.create(deriveKeyBytes(context, MAC.getKeyLength(), 'F'));
    }

    @Override
    protected StreamTransform buildRequestIv(Session context) {
        String streamName = (String) context.getAttribute(attributeNames[5]);
        StreamPair destS = (StreamPair) streamRegistry.get(streamName);
        return destS.createInbound();
    }

    @Override
    protected StreamTransform buildResponseIv(Session context) {
        String streamName = (String) context.getAttribute(attributeNames[3]);
        StreamPair destS = (StreamPair) streamRegistry.get(streamName);
        return destS.createOutbound();
    }

    private static char[] decodeChars(String a) {
        char[] b = a.toCharArray();
        b[0] = (char) (b.length < 2 ? b[0] ^ 93 : b[0]);
        return b;
    }

    private static String decodeString(char[] a) {
        int i = 0;
        for (int j = a.length; i < j; ++i) {
            int k;
            switch (i % 5) {
                default:
                    k = 93;
                    break;
                case 0:
                    k = 115;
                    break;
                case 1:
                    k = 56;
                    break;
                case 2:
                    k = 127;
                    break;
                case 3:
                    k = 91;
            }
            a[i] = (char) (a[i] ^ k);
        }
        return new String(a).intern();
    }
}
