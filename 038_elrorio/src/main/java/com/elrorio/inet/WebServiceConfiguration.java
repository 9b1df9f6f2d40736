package com.elrorio.inet;

import com.elrorio.util.ApiMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

/**
 * Configuration options for the web service.
 */
@ApiMarker
public class WebServiceConfiguration
        implements IntVersioned {
    private TransportAddress httpAddress;
    
    private boolean httpEnabled;
    
    private TransportAddress httpsAddress;
    
    private boolean httpsEnabled;
    
    private String httpsKeyAlias;
    
    private long sessionTimeoutMillis;
    
    private boolean fipsModeRequired;
    
    private int version;
    private static Parameters[] parameterStore;
    static {
        setParameterStore(null);
    }
    
    private static final String[] labels;
    
    static {
        // Labels are stored XOR-encoded in two blobs of length-prefixed parts.
        String[] decoded = new String[8];
        int label_idx = 0;
        String tmp = "";
        int _tmp_len = "".length();
        char indx = '%';
        int offset = -1;
        int inc = 20;
        boolean secondBlob = false;
        
        while (true) {
            offset += 1;
            char[] blob_char = tmp.substring(offset, offset + indx).toCharArray();
            int i = 0;
            do {
                blob_char[i] = (char) (blob_char[i] ^ (inc ^ (i % 7 == 0 ? 40 : (i % 7 == 1 ? 58
                                : (i % 7 == 2 ? 69 : (i % 7 == 3 ? 7
                                                : (i % 7 == 4 ? 64 : (i % 7 == 5 ? 106 : 22))))))));
                i++;
            } while (i < blob_char.length);
            
            decoded[label_idx++] = new String(blob_char).intern();
            
            if ((offset += indx) < _tmp_len) {
                indx = tmp.charAt(offset);
                continue;
            }
            if (secondBlob) {
                break;
            }
            tmp = "";
            _tmp_len = "".length();
            indx = '\u000f';
            offset = -1;
            inc = 35;
            secondBlob = true;
        }
        labels = decoded;
    }
    
    
    public WebServiceConfiguration(
            TransportAddress httpAddress,
            boolean httpEnabled,
            TransportAddress httpsAddress,
            boolean httpsEnabled,
            String httpsKeyAlias,
            long sessionTimeoutMillis,
            boolean fipsModeRequired,
            int version) {
        Parameters.assertNotNull(httpAddress);
        this.httpAddress = httpAddress;
        
        this.httpEnabled = httpEnabled;
        
        Parameters.assertNotNull(httpsAddress);
        this.httpsAddress = httpsAddress;
        
        this.httpsEnabled = httpsEnabled;
        
        Parameters.assertNotNull(httpsKeyAlias);
        Parameters[] parameters = getParameterStore();
        
        this.httpsKeyAlias = httpsKeyAlias;
        
        this.sessionTimeoutMillis = sessionTimeoutMillis;
        
        Parameters[] ref2 = parameters;
        this.fipsModeRequired = fipsModeRequired;
        
        this.version = version;
        
        if (Parameters.getCounter() != 0) {
            WebServiceConfiguration.setParameterStore(new Parameters[1]);
            
        }
    }
    
    public WebServiceConfiguration(WebServiceConfiguration webServiceConfiguration) {
        this(
                webServiceConfiguration.httpAddress,
                webServiceConfiguration.httpEnabled,
                webServiceConfiguration.httpsAddress,
                webServiceConfiguration.httpsEnabled,
                webServiceConfiguration.httpsKeyAlias,
                webServiceConfiguration.sessionTimeoutMillis,
                webServiceConfiguration.fipsModeRequired,
                webServiceConfiguration.version);
    }
    
    public WebServiceConfiguration() {}
    
    public TransportAddress getHttpAddress() {
        return httpAddress;
    }
    
    public void setHttpAddress(TransportAddress httpAddress) {
        Parameters.assertNotNull(httpAddress);
        this.httpAddress = httpAddress;
    }
    
    public boolean isHttpEnabled() {
        return httpEnabled;
    }
    
    public void setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
    }
    
    public TransportAddress getHttpsAddress() {
        return httpsAddress;
    }
    
    public void setHttpsAddress(TransportAddress httpsAddress) {
        Parameters.assertNotNull(httpsAddress);
        this.httpsAddress = httpsAddress;
    }
    
    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }
    
    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }
    
    public String getHttpsKeyAlias() {
        return httpsKeyAlias;
    }
    
    public void setHttpsKeyAlias(String httpsKeyAlias) {
        Parameters.assertNotNull(httpsKeyAlias);
        this.httpsKeyAlias = httpsKeyAlias;
    }
    
    public long getSessionTimeoutMillis() {
        return sessionTimeoutMillis;
    }
    
    public void setSessionTimeoutMillis(long sessionTimeoutMillis) {
        this.sessionTimeoutMillis = sessionTimeoutMillis;
    }
    
    public boolean isFipsModeRequired() {
        return fipsModeRequired;
    }
    
    public void setFipsModeRequired(boolean fipsModeRequired) {
        this.fipsModeRequired = fipsModeRequired;
    }
    
    @Override
    public int getVersion() {
        return version;
    }
    
    @Override
    public void setVersion(int version) {
        this.version = version;
    }
    
    @Override
    public String toString() {
        Parameters[] parameters = getParameterStore();
        
        String ret = new StringBuilder().append(labels[0])
                .append(httpAddress)
                .append(labels[4])
                .append(httpEnabled)
                .append(labels[6])
                .append(httpsAddress)
                .append(labels[3])
                .append(httpsEnabled)
                .append(labels[7])
                .append(httpsKeyAlias)
                .append('\'')
                .append(labels[1])
                .append(sessionTimeoutMillis)
                .append(labels[5])
                .append(fipsModeRequired)
                .append(labels[2])
                .append(version)
                .append('}')
                .toString();
        
        if (parameters != null) {
            int ref0 = Parameters.getCounter();
            ref0 += 1;
            Parameters.setCounter(ref0);
        }
        
        return ret;
    }
    
    public static void setParameterStore(Parameters[] parameterStore) {
        WebServiceConfiguration.parameterStore = parameterStore;
    }
    
    public static Parameters[] getParameterStore() {
        return parameterStore;
    }
    
}
