package com.elrorio.inet;

import com.elrorio.inet.ssh.impl.common.ProtocolVersion;

import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EventRouter extends AbstractSessionHandler implements SessionStartHandler, TextVisitor {

    protected static final MessageCodec[] defaultHandlers = {new ServiceRequestCodec(), new ServiceAcceptCodec()};

    protected static final String sessionAttribute = xorDecode(toXorChars(""));

    private final Map handlers = new HashMap();

    public EventRouter(Class[] services) {
        super(services);
    }

    public void registerHandler(String command, Module handler) {
        Assert.notNull(command);
        Assert.notNull(handler);
        handlers.put(command, handler);
    }

    public void unregisterHandler(String command) {
        handlers.remove(command);
    }

    public Module getHandler(String command) {
        return (Module) handlers.get(command);
    }

    public String[] logNotice() {
        Collection c = handlers.keySet();
        return (String[]) c.toArray(new String[c.size()]);
    }

    public void handleSessionStart(SessionStartEvent e) {
        Connection2 connection = e.getConnection();
        if (isSupportedClient(connection)) {
            initSessionState(connection);
            initServices(connection);
            bindEvents(connection);
            new SessionEvent(this, connection).execute();
            startHandshake(connection);
            e.setHandled();
        }
    }

    public void handleCommand(TextCommand command) {
        Connection2 connection = command.getConnection();
        if (connection.getAttribute(sessionAttribute) == null && connection.getAttribute(attributeNames[14]) == null) {
            Module handler = (Module) handlers.get(command.getText());
            if (handler != null) {
                new DataEvent2(connection, command.getText()).send();
                handler.start(connection);
                connection.setAttribute(sessionAttribute, Boolean.TRUE);
            } else {
                disconnect(connection, 7, attributeNames[12]);
            }
            command.setHandled();
        } else {
            disconnect(connection, 2, attributeNames[13]);
            command.setHandled();
        }
    }

    protected boolean isSupportedClient(Connection2 connection) {
        try {
            ProtocolVersion info = VersionExchange.getRemoteVersion(connection);
            return 2 == info.getMajor() || (info.getMajor() == 1 && info.getMinor() == 99);
        } catch (HandleException e) {
            return false;
        }
    }

    protected void initServices(Connection2 connection) {
        registerCodecs(connection, codecs);
        registerCodecs(connection, defaultHandlers);
    }

    @Override
    protected void bindEvents(Connection2 connection) {
        super.bindEvents(connection);
        connection.bind(TextCommand.class, this);
    }

    @Override
    protected void prepareSession(Connection2 connection) {
        EncryptionParameters serverParams = (EncryptionParameters) connection.getAttribute(attributeNames[11]);
        EncryptionParameters clientParams = (EncryptionParameters) connection.getAttribute(attributeNames[9]);

        connection.setAttribute(attributeNames[6], negotiate(clientParams.getKexAlgorithms(), serverParams.getKexAlgorithms(), true));
        connection.setAttribute(attributeNames[7], negotiate(clientParams.getServerHostKeyAlgorithms(), serverParams.getServerHostKeyAlgorithms(), true));
        connection.setAttribute(attributeNames[2], negotiate(clientParams.getCiphersClientToServer(), serverParams.getCiphersClientToServer(), true));
        connection.setAttribute(attributeNames[1], negotiate(clientParams.getCiphersServerToClient(), serverParams.getCiphersServerToClient(), true));
        connection.setAttribute(attributeNames[3], negotiate(clientParams.getMacsClientToServer(), serverParams.getMacsClientToServer(), true));
        connection.setAttribute(attributeNames[4], negotiate(clientParams.getMacsServerToClient(), serverParams.getMacsServerToClient(), true));
        connection.setAttribute(attributeNames[0], negotiate(clientParams.getCompressionsClientToServer(), serverParams.getCompressionsClientToServer(), true));
        connection.setAttribute(attributeNames[5], negotiate(clientParams.getCompressionsServerToClient(), serverParams.getCompressionsServerToClient(), true));
        connection.setAttribute(attributeNames[10], negotiate(clientParams.getLanguagesClientToServer(), serverParams.getLanguagesClientToServer(), false));
        connection.setAttribute(attributeNames[8], negotiate(clientParams.getLanguagesServerToClient(), serverParams.getLanguagesServerToClient(), false));
    }

    @Override
    protected TransportCipher createReader(Connection2 connection) {
        String spec = (String) connection.getAttribute(attributeNames[2]);
        TransportCipherFactory codec = (TransportCipherFactory) cipherFactories.get(spec);
        return codec.createDecryptor(
                deriveKey(connection, codec.getKeyLength(), 'C'),
                deriveKey(connection, codec.getIvLength(), 'A')
        );
    }

    @Override
    protected TransportCipher createWriter(Connection2 connection) {
        String spec = (String) connection.getAttribute(attributeNames[1]);
        TransportCipherFactory codec = (TransportCipherFactory) cipherFactories.get(spec);
        return codec.createEncryptor(
                deriveKey(connection, codec.getKeyLength(), 'D'),
                deriveKey(connection, codec.getIvLength(), 'B')
        );
    }

    @Override
    protected TransportMac createInboundFilter(Connection2 connection) {
        String spec = (String) connection.getAttribute(attributeNames[3]);
        TransportMacFactory filter = (TransportMacFactory) macFactories.get(spec);
        return filter.create(deriveKey(connection, filter.getKeyLength(), 'E'));
    }

    @Override
    protected TransportMac createOutboundFilter(Connection2 connection) {
        String spec = (String) connection.getAttribute(attributeNames[4]);
        TransportMacFactory filter = (TransportMacFactory) macFactories.get(spec);
        return filter.create(deriveKey(connection, filter.getKeyLength(), 'F'));
    }

    @Override
    protected Compressor createInboundSigner(Connection2 connection) {
        String spec = (String) connection.getAttribute(attributeNames[0]);
        return ((CompressionFactory) compressionFactories.get(spec)).createDecompressor();
    }

    @Override
    protected Compressor createOutboundSigner(Connection2 connection) {
        String spec = (String) connection.getAttribute(attributeNames[5]);
        return ((CompressionFactory) compressionFactories.get(spec)).createCompressor();
    }

    private static final String[] attributeNames = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s1) {
        char[] cryptoChars = s1.toCharArray();
        if (cryptoChars.length < 2) {
            cryptoChars[0] ^= 0x3f;
        }
        return cryptoChars;
    }

    // Restores an obfuscated string constant.
    private static String xorDecode(char[] s2) {
        int index = 0;

        for (int length = s2.length; index < length; ++index) {
            char[] target = s2;
            int position = index;

            char current = s2[index];
            char key;
            select:
            {
                switch( index % 5 ) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = '?';
                    break select;
                }
            }

            int mask = key;
            target[position] = (char)(current ^ mask);
            length = length;
        }

        return (new String(s2)).intern();
    }
}
