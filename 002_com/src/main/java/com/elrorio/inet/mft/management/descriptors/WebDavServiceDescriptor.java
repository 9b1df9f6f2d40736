package com.elrorio.inet.mft.management.descriptors;

/**
 * WebDAV service descriptor.
 */
public class WebDavServiceDescriptor implements TransportServiceDescriptor {

    /**
     * Both flags are false unless set.
     */
    private boolean httpAllowed;
    private boolean httpsAllowed;

    /**
     * Constructs new service descriptor.
     * @param httpAllowed see {@link #setHttpAllowed(boolean)}
     * @param httpsAllowed see {@link #setHttpsAllowed(boolean)}
     */
    public WebDavServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
        
        setHttpAllowed(httpAllowed);
        setHttpsAllowed(httpsAllowed);
    }

    /**
     * Constructs default descriptor.
     */
    public WebDavServiceDescriptor() {
    }

    /**
     * Checks if HTTP connectivity is allowed.
     * @return if HTTP is allowed
     */
    public boolean getHttpAllowed() {
        return httpAllowed;
    }

    /**
     * Specifies new property value.
     * @param httpAllowed new property value
     */
    public void setHttpAllowed(boolean httpAllowed) {
        this.httpAllowed = httpAllowed;
    }

    /**
     * Checks if HTTPS connectivity is allowed.
     * @return if HTTPS is allowed
     */
    public boolean getHttpsAllowed() {
        return httpsAllowed;
    }

    /**
     * Specifies new property value.
     * @param httpsAllowed new property value
     */
    public void setHttpsAllowed(boolean httpsAllowed) {
        this.httpsAllowed = httpsAllowed;
    }

    /**
     * Any two WebDAV descriptors are equal, whatever their HTTP and HTTPS flags, and a subclass
     * instance also counts as equal.
     */
    public boolean equals(Object obj) {
        return (obj instanceof WebDavServiceDescriptor);
    }

    /**
     * Returns the same hash code for every WebDAV descriptor, consistent with {@link #equals(Object)}.
     * @return constant hash code
     */
    public int hashCode() {
        return 1;
    }
    
    /**
     * Returns textual representation insensitive to parameter values.
     * @return "WebDAV"
     */
    public String toString() {
        return "WebDAV";
    }
}
