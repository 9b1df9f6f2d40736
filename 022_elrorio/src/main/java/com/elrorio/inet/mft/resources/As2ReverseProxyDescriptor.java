package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class As2ReverseProxyDescriptor implements RemoteResourceDescriptor<As2ReverseProxyDescriptor.Handler> {

    private String name;
    private String host;
    private int port;
    private String path;
    private boolean sslRequired;
    private String domain;
    private String username;
    private String password;
    private boolean usingCredentials;
    private KeyProvider keyProvider;
    private KeyProvider hostKeyProvider;
    private String sender;
    private String recipient;
    private String receiptType;
    private int receiptAwaitingTimeout;
    private KeyProvider encryptionKeyProvider;
    private String encryptionAlgorithm;
    private KeyProvider signingKeyProvider;
    private String signatureAlgorithm;
    private String logDirectory;
    private String[] tags;
    private int version;

    public As2ReverseProxyDescriptor(String name, String host, int port, String path, boolean sslRequired, String domain, String username, String password, boolean usingCredentials, KeyProvider keyProvider, KeyProvider hostKeyProvider, String sender, String recipient, String receiptType, int receiptAwaitingTimeout, KeyProvider encryptionKeyProvider, String encryptionAlgorithm, KeyProvider signingKeyProvider, String signatureAlgorithm, String logDirectory, String... tags) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.path = path;
        this.sslRequired = sslRequired;
        this.domain = domain;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.keyProvider = keyProvider;
        this.hostKeyProvider = hostKeyProvider;
        Parameters.assertNotNull(sender);
        this.sender = sender;
        Parameters.assertNotNull(recipient);
        this.recipient = recipient;
        Parameters.assertNotNull(receiptType);
        this.receiptType = receiptType;
        this.receiptAwaitingTimeout = receiptAwaitingTimeout;
        this.encryptionKeyProvider = encryptionKeyProvider;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.signingKeyProvider = signingKeyProvider;
        this.signatureAlgorithm = signatureAlgorithm;
        this.logDirectory = logDirectory;
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public As2ReverseProxyDescriptor(As2ReverseProxyDescriptor sample) {
        this(sample.name, sample.host, sample.port, sample.path, sample.sslRequired, sample.domain, sample.username, sample.password, sample.usingCredentials, sample.keyProvider, sample.hostKeyProvider, sample.sender, sample.recipient, sample.receiptType, sample.receiptAwaitingTimeout, sample.encryptionKeyProvider, sample.encryptionAlgorithm, sample.signingKeyProvider, sample.signatureAlgorithm, sample.logDirectory, sample.tags);
    }

    public As2ReverseProxyDescriptor() {
        this("", "", 0, null, false, null, null, null, false, null, null, "", "", "", 0, null, null, null, null, null);
    }


    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    @Override
    public String getHost() {
        return host;
    }

	@Override
	public String getProtocol() {
		return strings[1];
	}

    public void setHost(String host) {
        Parameters.assertNotNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSslRequired() {
        return sslRequired;
    }

    public void setSslRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean getUsingCredentials() {
        return usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
    }

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public KeyProvider getHostKeyProvider() {
        return hostKeyProvider;
    }

    public void setHostKeyProvider(KeyProvider hostKeyProvider) {
        this.hostKeyProvider = hostKeyProvider;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        Parameters.assertNotNull(sender);
        this.sender = sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        Parameters.assertNotNull(recipient);
        this.recipient = recipient;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(String receiptType) {
        Parameters.assertNotNull(receiptType);
        this.receiptType = receiptType;
    }

    public int getReceiptAwaitingTimeout() {
        return receiptAwaitingTimeout;
    }

    public void setReceiptAwaitingTimeout(int receiptAwaitingTimeout) {
        this.receiptAwaitingTimeout = receiptAwaitingTimeout;
    }

    public KeyProvider getEncryptionKeyProvider() {
        return encryptionKeyProvider;
    }

    public void setEncryptionKeyProvider(KeyProvider encryptionKeyProvider) {
        this.encryptionKeyProvider = encryptionKeyProvider;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public KeyProvider getSigningKeyProvider() {
        return signingKeyProvider;
    }

    public void setSigningKeyProvider(KeyProvider signingKeyProvider) {
        this.signingKeyProvider = signingKeyProvider;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

	@Override
	public RemoteDirectory getRemoteDirectory() {
		return RemoteDirectory.NULL;
	}

	@Override
	public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
		//does nothing		
	}
	
    public String getLogDirectory() {
        return logDirectory;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

	@Override
	public Long getTimeToLive() {
		return null;
	}
	
    @Override
    public String[] getTags() {
        return tags;
    }

    @Override
    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public void setVersion(int version) {
		this.version = version;
	}

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(As2ReverseProxyDescriptor descriptor) throws Exception;
    }

    @Override
    public As2ReverseProxyDescriptor copy() {
        return new As2ReverseProxyDescriptor(this);
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        As2ReverseProxyDescriptor descriptor = (As2ReverseProxyDescriptor) o;

        if (!name.equals(descriptor.name)) return false;
        if (path != null ? !path.equals(descriptor.path) : descriptor.path != null) return false;
        if (domain != null ? !domain.equals(descriptor.domain) : descriptor.domain != null) return false;
        if (username != null ? !username.equals(descriptor.username) : descriptor.username != null) return false;
        if (password != null ? !password.equals(descriptor.password) : descriptor.password != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int hash = name.hashCode();
        hash = 31 * hash + (path != null ? path.hashCode() : 0);
        hash = 31 * hash + (domain != null ? domain.hashCode() : 0);
        hash = 31 * hash + (username != null ? username.hashCode() : 0);
        hash = 31 * hash + (password != null ? password.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return strings[6] + name + '\'' + strings[8] + host + '\'' + strings[3] + port + strings[9] + path + '\'' + strings[5] + sslRequired + strings[17] + domain + '\'' + strings[7] + username + '\'' + strings[4] + usingCredentials + strings[0] + keyProvider + strings[21] + hostKeyProvider + strings[14] + sender + '\'' + strings[11] + recipient + '\'' + strings[12] + receiptType + '\'' + strings[15] + receiptAwaitingTimeout + strings[20] + encryptionKeyProvider + strings[16] + encryptionAlgorithm + '\'' + strings[18] + signingKeyProvider + strings[13] + signatureAlgorithm + '\'' + strings[19] + logDirectory + '\'' + strings[2] + Arrays.toString(tags) + strings[10] + version + '}';
    }
    
    private static final String[] strings;
	
    // decodes the string table from two packed strings
    static {
    	String[] st = new String[22];
    	int counter = 0;
    	String s = "";
    	int i = -1;
    	int key = 14;
    	int mask = 16;
    	int l = s.length();
    	
    	label:
    	while(true) {
	    	i++;
	    	String si = s.substring(i, i+key);
	    	
	    	switch(0) {
		    		default:
			    	char c[] = si.toCharArray();
			    	for(int j = 0; j < c.length; j++) {
			    		int rand = 0;
			    		switch(j % 7) {
				    		case 0: {rand = 30;break;}
				    		case 1: {rand = 77;break;}
				    		case 2: {rand = 109;break;}
				    		case 3: {rand = 17;break;}
				    		case 4: {rand = 46;break;}
				    		case 5: {rand = 4;break;}
				    		default: { rand = 126;}
			    		}
			    		c[j] = (char) (c[j] ^ (mask ^ rand));
			    	}
			    	st[counter++] = new String(c).intern();
			    	i+=key;
			    	if(i < l) {
			    		key = s.charAt(i);
			    		continue;
			    	} else if (mask == 60) {
			    		break label;
			    	} else {
			    		s = "";
			    		key = 24;
			    		mask = 60;
			    		i = -1;
	    	            l = s.length();
	    	            break ;
			    	}

	    	}
    	}
    	strings = st;
    }
}
