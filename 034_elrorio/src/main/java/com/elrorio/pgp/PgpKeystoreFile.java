package com.elrorio.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.serialization.DataSource;

import java.io.IOException;
import java.util.HashMap;

import org.bouncycastle.openpgp.PGPException;

public class PgpKeystoreFile {
	
	private final DataSource source;
	private PgpKeystore keystore;

    public PgpKeystoreFile(DataSource source)
        throws PGPException, IOException
    {
    	boolean flag = PgpKeystore.toggle;
        Assert.notNull(source);
        this.source = source;
        if(this.source.isAvailable())
            keystore = PgpKeystore.load(this.source);
        else
            keystore = new PgpKeystore(new HashMap(), new HashMap());
        if(flag)
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
    }

    public PgpKeystore getKeystore()
    {
        return keystore;
    }

    public void setKeystore(PgpKeystore keystore)
        throws IOException
    {
        Assert.notNull(keystore);
        keystore.store(source);
        this.keystore = keystore;
    }
}
