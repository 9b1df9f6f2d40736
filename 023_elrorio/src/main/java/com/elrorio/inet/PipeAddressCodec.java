/*
 * Formats a transport address as pipe-delimited text that carries only the port. Parsing reads the
 * port back from the fourth segment. A failure in either direction is wrapped in AddressException.
 */
package com.elrorio.inet;

import com.elrorio.util.StringTools;
import com.elrorio.util.net.TransportAddress;

/**
 * Reads and writes addresses in a pipe-separated form.
 * 
 *
 */
public class PipeAddressCodec implements AddressCodec2
{
    private static final String PIPE_SEPARATOR = "|";

	public String format(TransportAddress addr) throws AddressException
    {
		try
        {
            StringBuffer sb = new StringBuffer();
            sb.append(PIPE_SEPARATOR);
            sb.append(PIPE_SEPARATOR);
            sb.append(PIPE_SEPARATOR);
            sb.append(addr.getPort());
            sb.append(PIPE_SEPARATOR);

            return sb.toString();
		}
		catch (Exception e)
		{
			throw new AddressException(e);
		}
	}

	public TransportAddress parse(String addr) throws AddressException
    {
		try
		{
            String[] segments = StringTools.split(addr, PIPE_SEPARATOR, true);
			// Segment 3 must hold a decimal port. Fewer than four segments or a non-numeric port
			// raises an exception, which becomes AddressException, and the host is always set to
			// the empty string.
			return new TransportAddress("", Integer.parseInt(segments[3]));
		}
		catch (Exception e)
		{
			throw new AddressException(e);
		}
	}
}
