/*
 * Handles the body of the server's reply according to the connection's request type. Type 4
 * decodes a VPNConfig from the buffered payload and passes it to the parent. Type 8 collects the
 * full body and parses it as a sequence of type-length records into port map entries, scripts and
 * timeouts. Types 2 and 9 switch the connection to state 6 and start the server-side thread when
 * no body is expected. The methods return 1 when the step succeeds or needs nothing more, and 0
 * otherwise, including after the type 3 reply.
 */
package ns.gui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import ns.comm.NSOutputStream;
import ns.util.Data;
import ns.util.NSByteArrayInputStream;
import ns.util.Out;

public class WaitForResponseBody extends State {

	public WaitForResponseBody(ConnectionControlBlock ccb) {
		this.ccb = ccb;
	}

	public int process() {

		try {
			Out.trace(6,"Inside process of WaitForResponseBody");

			return ns_svr_waitaaaresbody();

		} catch (IOException e) {
			Out.reportException(2, e);
			e.printStackTrace();
			return 0;
		}

	}

	private int ns_svr_waitaaaresbody() throws IOException {
		Out.trace(6,"Inside ns_svr_waitaaaresbody requestType="+ccb.requestType);
		switch (ccb.requestType) {

		case 4:
			return processCFG();

		case 8:

			return processMPCFG(getResponseBody());

		case 6:
			Out.trace(6,"LOGGING OUT!...");
			return 1;

		case 5:
			Out.write(6,ccb.requestType
					+ " request type implementation PENDING");
			return 1;

		case 7:
			Out.write(6,ccb.requestType
					+ " request type implementation PENDING");
			return 1;

		case 2:
			// A nonzero contentlength breaks out to the final return 0. Only an empty body moves
			// the connection to state 6 and starts the server-side thread.
			if (ccb.contentlength != 0) {
				break;
			}
					
			ccb.setState(6);

			ccb.startServerSideThread();
			return 1;
		case 3:
			// Sends the csip text back to the client side, then returns 0 like the unhandled
			// types.
			ccb.clientSideSend(ccb.csip.getBytes());
			Out.write(8,"DNS response sent to the client side..." + ccb.csip
					+ " for domain=" + ccb.domainName);
			return 0;

		case 9:

			if (ccb.contentlength != 0) {
				break;
			}

			ccb.setState(6);

			ccb.startServerSideThread();

			return 1;

		default:
			break;
		}

		return 0;
	}

	/****************************************************
	 * Implements REQ_CFG. Parses the response received from the server for
	 * REQ_CFG. Retrieves VPN information
	 ***************************************************/
	private int processCFG() {

		// The config is decoded straight from the buffer already read, starting at
		// indexToHttpPayload, with no further reads from the server.
		byte[] data = ccb.getServerData();
		int datalen = ccb.lengthOfServerData;

		Out.write(8,"Inside processCFG....\n");
		NSByteArrayInputStream nsbas = new NSByteArrayInputStream(data,
				ccb.indexToHttpPayload, datalen);
		try {
			ccb.vpnConfig = new VPNConfig();
			ccb.vpnConfig.readConfig(nsbas);
			ccb.parent.assignVPNConfig(ccb.vpnConfig);
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/****************************************************
	 * Implements REQ_MP_CFG. Parses the response received from the server for
	 * REQ_MP_CFG. Retrieves portmap information
	 ***************************************************/
	private int processMPCFG(byte[] data) {
		int parsed = 0;
		int datalen;
		int READ_AHEAD=100;
		byte RECTYPE_INTRANET_APPLICATION = 1;
		byte RECTYPE_LOGINSCRIPT = 2;
		byte RECTYPE_LOGOUTSCRIPT = 3;
		byte RECTYPE_CLIENTDEBUG = 4; //not implemented yet
		byte RECTYPE_CLIENTIDLETIMEOUT = 5;
		byte RECTYPE_FORCEDTIMEOUT = 6;
        String loginScriptString = null; 
        String logoutScriptString = null;

        int expectedLen = 0;
        int contentLength = 0;
        int readLen =0;
        // A contentlength of -1 (no Content-Length header) is reported to the user, and 0 means
        // there is nothing to parse. Both cases return 1.
        if (ccb.contentlength == -1) {
            //Report the failure to the user.
        	Out.trace(6,"Content-Length not found in the MP_CFG response. !!! ");
			ccb.callUpdateMethod("Failed to download the configuration....");
	        return 1;
        }
        
        if (ccb.contentlength == 0) {
        	return 1;
        }

		Out.trace(6,"Inside processMPCFG....\n");

		if( data == null)
		{
			Out.trace(2,"ProcessMPCFG has NULL dataarray. So returning STATE_FALSE");
			return 0;
		}

		datalen = data.length;

		NSByteArrayInputStream nsbas = new NSByteArrayInputStream(data, 0,
				datalen);
		try {
			// The port map list is rebuilt on every call, replacing any earlier one.
			portMapv = new Vector();
			// Each record starts with a type byte and a length byte, read as unsigned. The length
			// counts the whole record including these two bytes, so a 12-byte login script record
			// holds a 10-byte script.
			while (parsed < datalen) {
				byte recType;
				int recLen;
				// Mark the record start so the whole record can be skipped afterwards
				nsbas.mark(READ_AHEAD);
				recType = nsbas.readByte(); 
				recLen = Data.byte2uint(nsbas.readByte());
				Out.write(2,"recordSize="+recLen);
				if( recType == RECTYPE_INTRANET_APPLICATION )
				{	
					PortMapEntry portmap = new PortMapEntry();
					// Application records pass readMPConfig a length 17 less than the record size.
					portmap.readMPConfig(nsbas, (recLen - 17));
					portMapv.add(portmap);
				}
	            else if( recType == RECTYPE_LOGINSCRIPT)
	            {
	            	try
	            	{
	            		loginScriptString = getScriptFromMPCFG(nsbas, (recLen - 2));
	            		ccb.parent.setLoginScript(loginScriptString);
	            	}
	            	catch(IOException e1)
	            	{
	            		Out.trace(2,
	            			"Exception while retrieving the value of login script: "+e1.toString());
	            		continue;
	            	}
	            	Out.trace(2,"Login script: " + loginScriptString);
	            }
	            else if( recType == RECTYPE_LOGOUTSCRIPT)
	            {
	            	try
	            	{
	            		logoutScriptString = getScriptFromMPCFG(nsbas, (recLen - 2));
	            		ccb.parent.setLogoutScript(logoutScriptString);
	            	}
	            	catch(IOException e1)
	            	{
	            		Out.trace(2,
	            			"Exception while retrieving the value of logout script: "+e1.toString());
	            		continue;
	            	}
	            	Out.trace(2,"Logout script: " + logoutScriptString);
	            }
	            else if( recType == RECTYPE_CLIENTIDLETIMEOUT)
	            {
	            	try
	            	{
				int timeInMins = 0;
				// A 1-byte payload is read as a byte, and a 2-byte payload as an unsigned 16-bit
				// value. Any other payload size leaves the timeout at 0 but still calls the
				// setter.
				if ((recLen - 2) == 1) {
					timeInMins = nsbas.readByte();
				} else if ((recLen - 2) == 2) {
					timeInMins = Data.short2uint(nsbas.readInt16());
				}
				ccb.parent.setIdleTimeout(timeInMins);
	            		
	              		Out.trace(2,"Client idle timeout: " + timeInMins +  
	                       		" minutes");
	            	}
	            	catch(Exception e1)
	            	{
	            		Out.trace(2,
	            			"Exception while retrieving the value of client idle timeout: "+
					e1.toString());
	            		continue;
	            	}
	            }
	            else if( recType == RECTYPE_FORCEDTIMEOUT)
	            {
	            	try
	            	{
				int timeInMins = 0;
				if ((recLen - 2) == 1) {
					timeInMins = nsbas.readByte();
				} else if ((recLen - 2) == 2) {
					timeInMins = Data.short2uint(nsbas.readInt16());
				}
				ccb.parent.setForcedTimeout(timeInMins);
	            		Out.trace(2,"Client forced timeout: " + timeInMins + 
                        		" minutes");
	            	}
	            	catch(Exception e1)
	            	{
	            		Out.trace(2,
	            			"Exception while retrieving the value of forced timeout: "+
					e1.toString());
	            		continue;
	            	}
	            }
		    else
	            {
	                    Out.trace(2,"Skipping recordType="+recType+
	                              ",recordSize="+recLen);
	                    // An unknown record type stops the whole loop, so records after it are not
	                    // parsed, though the method still returns 1.
	                    break;
	            }

		    // Rewinding to the mark and skipping recLen puts the stream at the next record
		    // whatever the handler consumed. For example, recLen 12 still advances exactly 12
		    // bytes after the handler reads 2 header bytes and 4 payload bytes.
		    nsbas.reset();
                    nsbas.skip(recLen);
		    parsed  = parsed + recLen;
		}
		
		} catch (IOException e) {
			Out.trace(2,"Exception while parsing MP_CFG: " + e.toString());
			e.printStackTrace();
			return 0;
		}
		Out.trace(6,"Going out of  processMPCFG...");
		return 1;
	}

	    /**
	     * Returns null for a null stream or a negative length, which happens when the record
	     * length is below 2. Otherwise it reads exactly length bytes as a string.
	     */
	    private String getScriptFromMPCFG(NSByteArrayInputStream nsbas,int length) throws IOException
	    {
	    	String script = null;
	    	if(nsbas == null)
	    	{
	    		return(script);	
	    	}
	    	if(length  < 0)
	    	{
	    		return script;	
	    	}
	    	script = nsbas.readString(length);	
	    	return(script);
        }
		    
        /**
         * Copies the payload after indexToHttpPayload from the current buffer, then reads whole
         * buffers from the server until at least contentlength bytes are collected. For example,
         * with 500 bytes buffered, the payload starting at 200 and contentlength 1000, 300 bytes
         * come from the first buffer and reads continue until 1000 or more are held. A read error
         * returns null, which processMPCFG treats as failure.
         */
        private byte[] getResponseBody( )
                {
                        byte[] data = ccb.getServerData();
                        int read = 0;
                        /* Get  Data in the partially read packet */
                                int datalen = ccb.lengthOfServerData - ccb.indexToHttpPayload;
                                read = read + datalen;

                        /* Write the data into a temp stream */
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                try {
                                NSOutputStream fos = new NSOutputStream(bos);
                                fos.writeBytes(data, ccb.indexToHttpPayload, datalen);

                        /* Read continuous data */
                        while (read < ccb.contentlength)
                        {
                                ccb.readServerSideData();
                                data = ccb.getServerData();
                                datalen = ccb.lengthOfServerData;
                                fos.writeBytes(data,0,datalen);
                                read = read + datalen;
                        }

                        fos.flush();
                        }
                         catch(IOException e)
                        {
                                Out.trace(2,"getResponseBody:Exception-> "+e.toString());
				return null;
                        }
                        return(bos.toByteArray());
                }

}
