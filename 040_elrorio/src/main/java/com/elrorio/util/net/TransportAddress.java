package com.elrorio.util.net;

import com.elrorio.util.Experimental;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Represents the endpoint for network communication consisting of host and
 * TCP/UDP port.
 */
@Experimental
public class TransportAddress implements Serializable{
	
	/**
	 * Creates an address from the host and port of the given URL.
	 * 
	 * @see URL
	 * @param url
	 * 
	 * @return TransportAddress with host and port from URL
	 */
	public static TransportAddress forUrl(URL url) {
		return new TransportAddress(url.getHost(), url.getPort());
	}

	private InetAddress inetAddress;
	private String host;
	private int port;

	private TransportAddress(InetAddress inetAddress, String host, int port) {
		this.inetAddress = inetAddress;
		this.host = host;
		this.port = port;
	}

	/**
	 * Host may be given either as name or as numeric IP Address.
	 * 
	 * @param host
	 *            as {@code {@link String}}
	 * 
	 * @param port
	 *            port number
	 */
	public TransportAddress(String host, int port) {
		this(null, host, port);
	}

	/**
	 * @param inetAddress
	 *            representing network interface
	 *            
	 * @param port
	 *            port number
	 * 
	 * @see InetAddress
	 */
	public TransportAddress(InetAddress inetAddress, int port) {
		this(inetAddress, inetAddress != null ? inetAddress.getHostAddress() : null, port);
	}

	/**
	 * @param address
	 *            socket address providing address, host name and port
	 */
	public TransportAddress(InetSocketAddress address) {
		this(address.getAddress(), address.getHostName(), address.getPort());
	}

	/**
	 * Copy constructor
	 * 
	 * @param address
	 */
	public TransportAddress(TransportAddress address) {
		this(address.inetAddress, address.host, address.port);
	}
	
	public TransportAddress() {
		// bean-style construction
	}

	/**
	 * @return string representing host, not necessary correct name
     */
	public String getHost() {
		return host;
	}

	/**
	 * Sets host
     */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return port number.
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets port
     */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Returns name of the host by performing reverse DNS lookup, falling
	 * back to the given host if the address cannot be resolved
	 * 
	 * @return name in DNS name format
	 */
	public String hostName() {
		try {
			return inetAddress().getHostName();
		} catch (Exception e) {
			return host;
		}
	}

	/**
	 * Returns {@link InetAddress} representing the IP address required in
	 * network communication
	 * 
	 * @return {@link InetAddress} representing this socket
	 * 
	 * @throws {@link
	 * UnknownHostException} if host could not be resolved to proper IP address
	 *             by standard DNS lookup
	 */
	public InetAddress inetAddress() throws UnknownHostException {
		int[] markers = getMarkers();
		return markers != null && inetAddress != null ? inetAddress : InetAddress.getByName(host);
	}

	/**
	 * Makes full DNS lookup to return back address representing this socket's
	 * host.
	 * 
	 * @return {@link TransportAddress} with full name as in DNS
	 * 
	 * @throws {@link
	 * UnknownHostException} if host could not be resolved to proper IP address
	 *             by standard DNS lookup
	 */
	public TransportAddress domainAddress() throws UnknownHostException {
		return new TransportAddress(inetAddress().getHostName(), port);
	}

	/**
	 * Returns {@link TransportAddress} representing the IP address required in
	 * network communication
	 * 
	 * @return socket with IP address instead of potentially human readable host
	 *         name or local machine address
	 * 
	 * @throws {@link
	 * UnknownHostException} is thrown if host could not be resolved to proper
	 *             IP address by standard DNS lookup
	 */
	public TransportAddress ipAddress() throws UnknownHostException {
		return new TransportAddress(inetAddress(), port);
	}

	public InetSocketAddress asSocketAddress() {
		return inetAddress != null ? new InetSocketAddress(inetAddress, port) : new InetSocketAddress(host, port);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null || getClass() != o.getClass())) {
			return false;
		}
		TransportAddress address = (TransportAddress) o;
		if (port != address.port) {
			return false;
		}
		// resolved addresses take precedence over host names
		if (inetAddress != null && address.inetAddress != null) {
			return inetAddress.equals(address.inetAddress);
		}
		return Hosts.equal(host, address.host);
	}

	@Override
	public int hashCode() {
		int result = host.hashCode();
		result = 31 * result + port;
		return result;
	}

	@Override
	public String toString() {
		return String.format(toStringFormat, host, port);
	}

	public static void setMarkers(int[] markers) {
		TransportAddress.markers = markers;
	}

	public static int[] getMarkers() {
		return markers;
	}

	private static int[] markers;
	private static final String toStringFormat;

	static {
		TransportAddress.setMarkers(new int[3]);
        char[] chars1 = "".toCharArray();
        int textLength = chars1.length;
        char[] textChars = chars1;
        int masker = 0x29;
        int k = 0;
        while (true) {
            if (k >= textLength) {
                String str = new String(textChars);
                toStringFormat = str.intern();
                break;
            }
            char ch = textChars[k];
            int opIndex;
            switch (k % 0x7) {
                case 0: {
                    opIndex = 0x30;
                    break;
                }
                case 1: {
                    opIndex = 0x14;
                    break;
                }
                case 2: {
                    opIndex = 0x4a;
                    break;
                }
                case 3: {
                    opIndex = 0x4f;
                    break;
                }
                case 4: {
                    opIndex = 0x29;
                    break;
                }
                case 5: {
                    opIndex = 0x5;
                    break;
                }
                default: {
                    opIndex = 0x1e;
                    break;
                }
            }
            int d = masker ^ opIndex;
            textChars[k] = (char)(d ^ ch);
            ++k;
        }
	}
}
