/*
 * Holds the server's key pairs, certificates, public keys and PGP keys for the management client,
 * caching one instance in the manager session under the "keystore" option. load first reads that
 * cache; when the entry is empty or the lookup throws, it fetches the four stores from the server
 * with a GetKeystoreRequest and then caches the result. Callers change the stores through the
 * setters and call commit, which sends all four back in one SetKeystoreRequest and then caches
 * this instance again.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.client.common.GetManagerSessionRequest;
import com.elrorio.inet.mft.management.requests.GetKeystoreRequest;
import com.elrorio.inet.mft.management.requests.SetKeystoreRequest;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.task.AbstractTask;

public class ServerKeystore {
    private static final String SERVER_SETTINGS_KEY = "keystore";
    private static final String GETTING_TITLE = "ServerKeystore.GETTING_TITLE";
    private static final String SAVING_TITLE = "ServerKeystore.SAVING_TITLE";

    private final EventContext context;
    private KeyPairMap keyPairs;
    private CertificateMap certificates;
    private PublicKeyMap publicKeys;
    private PgpKeystore pgpKeys;

    /**
     * Any Exception from the cache path, including the one thrown for a missing entry, falls
     * through to a server fetch; a Throwable that is not an Exception propagates.
     */
    public static ServerKeystore load(EventContext context) throws Throwable {
        try {
            return getCached(context);
        } catch (Exception e) {
            return getRemote(context);
        }
    }

    private static ServerKeystore getCached(EventContext context) throws Exception {
        ServerKeystore result = (ServerKeystore) new GetManagerSessionRequest(context).fire().getSession()
                .getOption(SERVER_SETTINGS_KEY);
        if (result == null) {
            // Tells load that the cache is empty so it switches to the remote fetch.
            throw new Exception();
        }
        return result;
    }

    private static ServerKeystore getRemote(EventContext context) throws Throwable {
        GetKeystoreRequest request = new GetKeystoreRequest(context);
        // The request runs under a progress title taken from the string resource, and its results
        // are read as soon as start returns.
        new TaskPerformer(new StringResource(context, GETTING_TITLE).toString(), true,
                new AbstractTask[]{request}).start();

        ServerKeystore result = new ServerKeystore(context);
        // Each setter passes its value through Assert.notNull, so all four stores from the
        // response go through that check before the instance is cached.
        result.setKeyPairs(request.getKeyPairs());
        result.setCertificates(request.getCertificates());
        result.setPublicKeys(request.getPublicKeys());
        result.setPgpKeys(request.getPgpKeys());
        result.updateCache();
        return result;
    }

    private ServerKeystore(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    public KeyPairMap getKeyPairs() {
        return keyPairs;
    }

    public void setKeyPairs(KeyPairMap keyPairs) {
        Assert.notNull(keyPairs);
        this.keyPairs = keyPairs;
    }

    public CertificateMap getCertificates() {
        return certificates;
    }

    public void setCertificates(CertificateMap certificates) {
        Assert.notNull(certificates);
        this.certificates = certificates;
    }

    public PublicKeyMap getPublicKeys() {
        return publicKeys;
    }

    public void setPublicKeys(PublicKeyMap publicKeys) {
        Assert.notNull(publicKeys);
        this.publicKeys = publicKeys;
    }

    public PgpKeystore getPgpKeys() {
        return pgpKeys;
    }

    public void setPgpKeys(PgpKeystore pgpKeys) {
        Assert.notNull(pgpKeys);
        this.pgpKeys = pgpKeys;
    }

    /**
     * The cache is updated only after the save task's start returns, so if start throws, the
     * session keeps whatever it held before.
     */
    public void commit() throws Throwable {
        new TaskPerformer(new StringResource(context, SAVING_TITLE).toString(), true,
                new AbstractTask[]{new SetKeystoreRequest(context, certificates, publicKeys, keyPairs, pgpKeys)})
                .start();

        updateCache();
    }

    private void updateCache() throws HandleException {
        new GetManagerSessionRequest(context).fire().getSession().setOption(SERVER_SETTINGS_KEY, this);
    }
}
