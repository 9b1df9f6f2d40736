package com.elrorio.inet.util;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

/**
 * Utility class for use by Server classes to obtain an instance of
 * a ServerSocket bound to a free port within a port range
 */
public class ServerSocketUtil
{
    /**
     * An instance of a ServerSocket is returned.
     *
     * @param range PortRange to search for an open port.
     *
     * @return ServerSocket instance
     */
    public static ServerSocket createServerSocket(PortRange range)
        throws Exception
    {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);

        Exception exception = null;
        int port = range.next();
        int first = port;

        for (;;)
        {
            try
            {
                server.bind(new InetSocketAddress(port));
                server.setReuseAddress(true);
                return server;
            }
            catch (Exception e)
            {
                exception = e;
            }

            port = range.next();

            // Every port of the range has been tried.
            if (port == first)
                throw exception;
        }
    }

    /**
     * An instance of a ServerSocket is returned.
     *
     * @param factory ServerSocketFactory
     * @param range PortRange to search for an open port.
     *
     * @return ServerSocket instance
     */
    public static ServerSocket createServerSocket(ServerSocketFactory factory, PortRange range)
        throws Exception
    {
        Exception exception = null;
        int port = range.next();
        int first = port;

        for (;;)
        {
            try
            {
                ServerSocket server = factory.createServerSocket(port, 0);
                server.setReuseAddress(true);

                return server;
            }
            catch (Exception e)
            {
                exception = e;
            }

            port = range.next();

            // Every port of the range has been tried.
            if (port == first)
                throw exception;
        }
    }
    
    public static class PortRange
    {
        private int index;

        public final int start;
        public final int end;

        public PortRange(int start, int end)
        {
            this.start = start;
            this.end = end;

            index = this.start;
        }

        public int next()
        {
            int i = index++;

            if (index > end)
                index = start;

            return i;
        }
        
        @Override
        public String toString()
        {
        	return new StringBuilder().append(stringTable[1])
			.append(start)
			.append(stringTable[2])
			.append(end)
			.append(stringTable[0]).append(index)
			.append('}').toString();
        }
        
        private final static String[] stringTable;
    	
    	static
        {
        	String[] strings = new String[3];
        	int count = 0;
        	
        	String packed = "";
        	
        	int packedLength = packed.length();
        	
        	char partLength = '\b';
        	int pos = -1;
        	
        	do
        	{
        		pos++;
        		char[] part = packed.substring(pos, pos + partLength).toCharArray();
        		
        		for (int i = 0, l = part.length; i < l; i++)
        			part[i] ^= (124 ^ (i % 7 == 0 ? 71 :
            	 						   i % 7 == 1 ? 67 :
            	 						   i % 7 == 2 ? 76 : 
            	 						   i % 7 == 3 ? 102 :
            	 						   i % 7 == 4 ? 116 :
            	 						   i % 7 == 5 ? 89 : 3));
        		
        		strings[count++] = new String(part).intern();  
        		
        		if ((pos += partLength) < packedLength)
        			partLength = packed.charAt(pos);
        		
        		else break;
        	}
        	while (true);
        	
        	stringTable = strings;
        }
    }

    private ServerSocketUtil()
    {
    }

}
