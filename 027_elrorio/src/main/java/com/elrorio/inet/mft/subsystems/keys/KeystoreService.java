package com.elrorio.inet.mft.subsystems.keys;

import com.elrorio.inet.KeystoreQuery;
import com.elrorio.inet.KeystoreQueryHandler;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainAttachable;
import com.elrorio.inet.mft.KeyPairRequest;
import com.elrorio.inet.mft.KeystoreRequest;
import com.elrorio.inet.mft.KeystoreRequest2;
import com.elrorio.inet.mft.KeystoreRequestHandler;
import com.elrorio.inet.mft.PgpKeystoreRequest;
import com.elrorio.inet.mft.PgpKeystoreRequestHandler;
import com.elrorio.inet.mft.ServiceRequestHandler5;
import com.elrorio.inet.mft.SimpleRequest;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.KeystoreChangedEvent;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeystoreService extends AbstractService<EventContext> implements KeystoreRequestHandler, ServiceRequestHandler5, DomainCreatedEvent.Handler, DomainAttachable, KeystoreQueryHandler, PgpKeystoreRequestHandler
{

    private final DataFile<CertificateMap> certificateFile;
    private final DataFile<PublicKeyMap> publicKeyFile;
    private final DataFile<KeyPairMap> keyPairFile;
    private final DataFile<PgpKeystore> pgpFile;

    private final Logger logger;

    private CertificateMap certificates;
    private PublicKeyMap publicKeys;
    private KeyPairMap keyPairs;
    private PgpKeystore pgpKeystore;
    public static int counter;

    private static final String[] strings = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    public KeystoreService(DataFile<CertificateMap> certificateFile, DataFile<PublicKeyMap> publicKeyFile, DataFile<KeyPairMap> keyPairFile, DataFile<PgpKeystore> pgpFile)
    {
        Assert.notNull(certificateFile);
        this.certificateFile = certificateFile;
        Assert.notNull(publicKeyFile);
        this.publicKeyFile = publicKeyFile;
        Assert.notNull(keyPairFile);
        this.keyPairFile = keyPairFile;
        Assert.notNull(pgpFile);
        this.pgpFile = pgpFile;

        this.logger = Logger.getLogger(strings[3]);

        logConstructed();
    }

    public synchronized void handle14(KeystoreRequest keystoreRequest, EventContext context)
    {
        keystoreRequest.setKeystores(certificates, publicKeys, keyPairs, pgpKeystore);
    }

    public synchronized void handle13(KeystoreRequest2 keystoreRequest, EventContext context) throws Request.RequestException
    {
        int counter;

        counter = KeystoreService.counter;
        try
        {
            CertificateMap certificateRecords = keystoreRequest.getCertificateMap();
            PublicKeyMap publicKeyRecords = keystoreRequest.getPublicKeyMap();
            KeyPairMap keyPairRecords = keystoreRequest.getKeyPairMap();
            PgpKeystore pgpKeystore = keystoreRequest.getPgpKeystore();

            saveCertificates(certificateRecords);
            savePublicKeys(publicKeyRecords);
            saveKeyPairs(keyPairRecords);
            savePgpKeystore(pgpKeystore);

            this.certificates = certificateRecords;
            this.publicKeys = publicKeyRecords;
            this.keyPairs = keyPairRecords;
            this.pgpKeystore = pgpKeystore;

            (this.context).post(new KeystoreChangedEvent(certificates, publicKeys, keyPairs, pgpKeystore));
        }
        catch (Exception e)
        {
            throw new Request.RequestException(keystoreRequest, e);
        }

        if (counter != 0)
        {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public void handle(DomainCreatedEvent domainCreatedEvent, EventContext context)
    {
        Domain domain = domainCreatedEvent.getDomain();

        domain.bind(KeystoreQuery.class, this);
        domain.attach(this, KeyPairRequest.class);
        domain.attach(this, PgpKeystoreRequest.class);
    }

    public synchronized void handleGetKeyRequest(KeyPairRequest keyRecordRequest, EventContext context) throws Request.RequestException
    {
        String key = keyRecordRequest.getName();
        if (!keyPairs.contains(key))
        {
            throw new Request.RequestException(keyRecordRequest, String.format(strings[1], key));
        }

        keyRecordRequest.setKeyPairRecord(keyPairs.get(key));
    }

    public synchronized void handleKeystoreQuery(KeystoreQuery query)
    {
        try
        {
            context.post(new SimpleRequest());
            query.setKeystores(certificates, publicKeys);
        }
        catch (Exception ignored)
        {

        }
    }

    public synchronized void handle12(PgpKeystoreRequest request, EventContext context)
    {
        request.setKeystore(pgpKeystore);
    }

    @Override
    public String toString()
    {
        int counter;

        counter = KeystoreService.counter;
        String str = strings[7] + certificateFile +
            strings[10] + publicKeyFile +
            strings[8] + keyPairFile +
            strings[6] + pgpFile +
            strings[9] + certificates +
            strings[13] + publicKeys +
            strings[12] + keyPairs +
            strings[11] + pgpKeystore +
            '}';

        if (AbstractEvent.flag) KeystoreService.counter = ++counter;

        return str;
    }

    @Override
    protected void actualStart() throws Exception
    {
        certificates = loadCertificates();
        publicKeys = loadPublicKeys();
        keyPairs = loadKeyPairs();
        pgpKeystore = loadPgpKeystore();

        logStarted();

        attachHandlers();
    }

    @Override
    protected void actualStop()
    {
        detachHandlers();

        logStopped();
    }

    @Override
    protected void actualDispose()
    {
        logDisposed();
    }

    private void attachHandlers()
    {
        context.attach(this, KeystoreRequest.class);
        context.attach(this, KeystoreRequest2.class);
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, KeyPairRequest.class);

        context.bind(KeystoreQuery.class, this);
    }

    private void detachHandlers()
    {
        context.detach(this, KeystoreRequest.class);
        context.detach(this, KeystoreRequest2.class);
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, KeyPairRequest.class);

        context.unbind(KeystoreQuery.class, this);
    }

    private void saveCertificates(CertificateMap certificateRecords) throws IOException
    {
        try
        {
            certificateFile.write(certificateRecords);
        }
        catch (IOException e)
        {
            // Restore the previously stored content before reporting the failure.
            certificateFile.write(certificates);
            throw e;
        }
    }

    private CertificateMap loadCertificates() throws Exception
    {
        if (!certificateFile.readAllowed())
        {
            logCertificatesMissing();

            return new CertificateMap();
        }

        return certificateFile.read();
    }

    private void savePublicKeys(PublicKeyMap publicKeyMap) throws IOException
    {
        try
        {
            publicKeyFile.write(publicKeyMap);
        }
        catch (IOException e)
        {
            publicKeyFile.write(publicKeys);
            throw e;
        }
    }

    private PublicKeyMap loadPublicKeys() throws Exception
    {
        if (!publicKeyFile.readAllowed())
        {
            logPublicKeysMissing();

            return new PublicKeyMap();
        }

        return publicKeyFile.read();
    }

    private void saveKeyPairs(KeyPairMap keyPairRecords) throws IOException
    {
        try
        {
            keyPairFile.write(keyPairRecords);
        }
        catch (IOException e)
        {
            keyPairFile.write(keyPairs);
            throw e;
        }
    }

    private KeyPairMap loadKeyPairs() throws Exception
    {
        if (!keyPairFile.readAllowed())
        {
            logKeyPairsMissing();

            return new KeyPairMap();
        }

        return keyPairFile.read();
    }

    private void savePgpKeystore(PgpKeystore pgpKeystore) throws IOException
    {
        try
        {
            this.pgpFile.write(pgpKeystore);
        }
        catch (IOException e)
        {
            this.pgpFile.write(this.pgpKeystore);
            throw e;
        }
    }

    private PgpKeystore loadPgpKeystore() throws Exception
    {
        if (!pgpFile.readAllowed())
        {
            logPgpKeystoreMissing();

            return new PgpKeystore();
        }

        return pgpFile.read();
    }

    private void logConstructed()
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, strings[5]);
        }
        if (logger.isLoggable(Level.CONFIG))
        {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStarted()
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, strings[14]);
        }
        if (logger.isLoggable(Level.CONFIG))
        {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped()
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logDisposed()
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, strings[16]);
        }
    }

    private void logCertificatesMissing()
    {
        if (logger.isLoggable(Level.CONFIG))
        {
            logger.log(Level.CONFIG, strings[0]);
        }
    }

    private void logPublicKeysMissing()
    {
        if (logger.isLoggable(Level.CONFIG))
        {
            logger.log(Level.CONFIG, strings[17]);
        }
    }

    private void logKeyPairsMissing()
    {
        if (logger.isLoggable(Level.CONFIG))
        {
            logger.log(Level.CONFIG, strings[15]);
        }
    }

    private void logPgpKeystoreMissing()
    {
        if (logger.isLoggable(Level.CONFIG))
        {
            logger.log(Level.CONFIG, strings[2]);
        }
    }

    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 0x68);
        }
        return chars;
    }

    // Decodes a string obfuscated with a five-value repeating XOR key.
    private static String xorToString(char[] encoded)
    {
        for (int i = 0, n = encoded.length; i < n; i++)
        {
            encoded[i] = (char) (encoded[i] ^ (i % 5 == 0 ? 0x2F : i % 5 == 1 ? 0x4B : i % 5 == 2 ? 0x7D : i % 5 == 3 ? 0x5C : 0x68));
        }
        return new String(encoded).intern();
    }
}
