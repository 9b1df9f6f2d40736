package com.elrorio.inet.transfer;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class PgpKeystoreRequest implements Request<DomainStatisticsEventHandler>{

	private PgpKeystore keystore;

	public boolean accept(DomainStatisticsEventHandler handler, EventContext context) throws RequestException {
		handler.handleEvent(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public PgpKeystore getKeystore() {
		return keystore;
	}

	public void setKeystore(PgpKeystore keystore) {
		Assert.notNull(keystore);
		this.keystore = keystore;
	}
}
