package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.CertificateEvent;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.Handler;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.GetKeystoreMsg;
import com.elrorio.inet.mft.management.messages.KeystoreMsg;
import com.elrorio.inet.mft.management.messages.SetKeystoreMsg;
import com.elrorio.pgp.PgpKeystoreFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMapFile;
import com.elrorio.util.keystore.KeyPairMapFile;
import com.elrorio.util.keystore.PublicKeyMapFile;
import com.elrorio.util.serialization.DataSource;

import java.util.logging.Level;

public class KeystoreService extends AbstractManagerService implements DomainContextEventHandler, ConnectionEventHandler, com.elrorio.inet.mft.common.SessionEventHandler, com.elrorio.inet.mft.common.AccountEventHandler, KeystoreQueryHandler, Handler, GetKeystoreMsg.Handler, SetKeystoreMsg.Handler {

    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private static final ManagerMsgAssembler[] assemblers = {
            new GetKeystoreMsg.Assembler(), new KeystoreMsg.Assembler(), new SetKeystoreMsg.Assembler()
    };
    private final CertificateMapFile certificateMap;
    private final PublicKeyMapFile publicKeyMap;
    private final KeyPairMapFile keyPairMap;
    private final PgpKeystoreFile pgpKeystore;

    public KeystoreService(EventContext context, DataSource certificateMap, DataSource publicKeyMap, DataSource keyPairMap, DataSource pgpKeystore) throws Exception {
        super(context);
        this.certificateMap = new CertificateMapFile(certificateMap);
        this.publicKeyMap = new PublicKeyMapFile(publicKeyMap);
        this.keyPairMap = new KeyPairMapFile(keyPairMap);
        this.pgpKeystore = new PgpKeystoreFile(pgpKeystore);
        logger.log(Level.INFO, strings[2]);
        eventContext.bind(DomainContextEvent.class, this);
        eventContext.bind(KeystoreQuery.class, this);
        eventContext.bind(ConnectionEvent3.class, this);
        eventContext.bind(com.elrorio.inet.mft.common.KeyEntryProvider.class, this);
        eventContext.bind(CertificateEvent.class, this);
    }

    public void handle(DomainContextEvent event) {
        com.elrorio.inet.mft.common.Domain context = event.getDomainContext();
        context.bind(CertificateEvent.class, this);
        context.bind(com.elrorio.inet.mft.common.KeyEntryProvider.class, this);
        context.bind(com.elrorio.inet.mft.common.AccountEvent.class, this);
    }

    public synchronized void sendKeystoreMaps(CertificateEvent event) {
        try {
            new KeystoreAccessEvent(eventContext).dispatch();
            event.setKeys(certificateMap.getMap(), publicKeyMap.getMap());
        } catch (Throwable ex) {
            // any failure leaves the event unanswered
        }
    }

    public synchronized void handleSession(com.elrorio.inet.mft.common.KeyEntryProvider event) {
        String alias = event.getAlias();
        if (!keyPairMap.getMap().contains(alias)) {
            return;
        }
        event.setKeyPair(keyPairMap.getMap().get(alias));
    }

    public synchronized void fillKeystoreMaps(KeystoreQuery event) {
        event.setKeystores(certificateMap.getMap(), publicKeyMap.getMap(), keyPairMap.getMap(), pgpKeystore.getKeystore());
    }

    public synchronized void handleAccount(com.elrorio.inet.mft.common.AccountEvent event) {
        event.setPgpKeystore(pgpKeystore.getKeystore());
    }

    public void handle(ConnectionEvent3 connectionEvent) {
        Session session = connectionEvent.getSession();
        session.bind(GetKeystoreMsg.class, this);
        session.bind(SetKeystoreMsg.class, this);
        registerAssemblers(session, assemblers);
    }

    public synchronized void handle(GetKeystoreMsg event) {
        new KeystoreMsg(event.getSession(), event.getId(), certificateMap.getMap(), publicKeyMap.getMap(), keyPairMap.getMap(), pgpKeystore.getKeystore()).send();
        event.setHandled();
    }

    public synchronized void handle(SetKeystoreMsg event) {
        Session session = event.getSession();
        try {
            certificateMap.setMap(event.getCertificates());
            publicKeyMap.setMap(event.getPublicKeys());
            keyPairMap.setMap(event.getKeyPairs());
            pgpKeystore.setKeystore(event.getPgpKeys());
            new KeystoreEvent(eventContext, certificateMap.getMap(), publicKeyMap.getMap(), keyPairMap.getMap(), pgpKeystore.getKeystore()).dispatch();
            sendSuccess(session, event.getId());
        } catch (Throwable t) {
            logger.log(Level.WARNING, strings[1], t);
            sendError(session, event.getId(), strings[0], t.getMessage());
        } finally {
            event.setHandled();
        }
    }

    // decodes the masked string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
