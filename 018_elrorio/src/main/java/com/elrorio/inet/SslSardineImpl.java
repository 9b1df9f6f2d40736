package com.elrorio.inet;

import com.github.sardine.impl.SardineImpl;

import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

public class SslSardineImpl extends SardineImpl {
	final DavFileClient owner;
	
	public SslSardineImpl(DavFileClient owner, String user, String pass) {
		super(user, pass);
		this.owner = owner;
	}

	@Override
	protected ConnectionSocketFactory createDefaultSecureSocketFactory() {
		if (owner.sslContext != null) {
			return new SSLConnectionSocketFactory(owner.sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
		}
		
		return super.createDefaultSecureSocketFactory();
	}
}
