/*
 * Base class for connection states; each state holds the connection control block it acts on and
 * returns a status code from process. Subclasses share a builder that turns ccb.requestType into a
 * GET request carrying the VIP host and VPN cookie. They also share a parser for the HTTP response
 * in ccb's server data. The parser first finds the blank line that ends the headers. It then walks
 * the bytes with one dataOffset cursor that getFirstLine, getNextHeader, skipSpace and getValue
 * all share, so each helper starts where the previous one stopped.
 */
package ns.gui;

import java.util.Vector;

import ns.util.Data;
import ns.util.Out;

abstract public class State implements CCBConstants {

  /**
   * Set by each subclass constructor; the builder and parser read request fields from it and write
   * parsed results back into it.
   */
  protected ConnectionControlBlock ccb;

  /**
   * The array returned by ccb.getServerData() at the start of ns_parse_http, scanned by every
   * parsing helper.
   */
  private byte[] data;
  
  abstract public int process();

  public String getState() {
    return "";
  }

  //
  // ns_buildhttpreqheader:
  //       Builds HTTP Request header string
  //
  protected byte[] ns_buildhttpreqheader() {
    StringBuffer sb = new StringBuffer();
    Out.trace(6,"Inside ns_buildhttpreqheader reqType: " + ccb.requestType);
    // Each case writes a request line, a Host header from the parent's VIP address, the VPN cookie
    // and a closing blank line. REQ_CONNECTSVR and any unlisted value match no case and yield an
    // empty array.
    switch (ccb.requestType) {
      // Only this request sends the destination IP, destination port, source port and tunnel type
      // as headers.
      case REQ_CONNECTVPN:
        sb.append("GET /cs HTTP/1.1\r\n");
        sb.append("Host: ").append(ccb.parent.getVipIP()).append("\r\n");
        sb.append("PRTCL: TCP\r\n");
        sb.append("CSIP: ");
        sb.append(Data.strValue(ccb.destIP));
        sb.append("\r\n");

        sb.append("PORT: ");
        sb.append(ccb.destport);
        sb.append("\r\n");

        sb.append("SPORT: ");
        if ( ccb.clientSideSocket != null ) {
          sb.append(ccb.clientSideSocket.getPort());
        } else {
          // no client socket available; use the port stored in the ccb
          sb.append(ccb.sport);
        }
        sb.append("\r\n");

        sb.append("Cookie: ");
        sb.append(ccb.parent.getVPNCookie());
        sb.append("\r\n");
        
        sb.append("TunnelType: ");
        sb.append(ccb.tunnelType);
        sb.append("\r\n");

        sb.append("\r\n");
        break;
      case REQ_DNS:
        sb.append("GET /dns HTTP/1.1\r\n");
        sb.append("Host: ").append(ccb.parent.getVipIP()).append("\r\n");
        sb.append("SERVER: ");
        sb.append(ccb.domainName);
        sb.append("\r\n");
        sb.append("Cookie: ");
        sb.append(ccb.parent.getVPNCookie());
        sb.append("\r\n");
        sb.append("\r\n");
        break;
      case REQ_CFG:
        sb.append("GET /cfg HTTP/1.1\r\n");
        sb.append("Host: ").append(ccb.parent.getVipIP()).append("\r\n");
        sb.append("User-Agent: Mozilla/4.0 (Compatible; MSIE 5.5; NetScaler 5.1)\r\n");
        sb.append("Cookie: ");
        sb.append(ccb.parent.getVPNCookie());
        sb.append("\r\n");
        sb.append("\r\n");
        break;
      case REQ_DL_NSHOOK:
        sb.append("GET /vpns/scripts/nshook.dll HTTP/1.1\r\n");
        sb.append("Host: ").append(ccb.parent.getVipIP()).append("\r\n");
        sb.append("Accept: */*\r\n");
        sb.append("User-Agent: Mozilla/4.0 (Compatible; MSIE 5.5; NetScaler 5.1)\r\n");
        sb.append("Connection: Close\r\n");
        sb.append("Cookie: ");
        sb.append(ccb.parent.getVPNCookie());
        sb.append("\r\n");
        sb.append("\r\n");
        break;
      case REQ_LOGOUT:
        sb.append("GET /cgi/logout HTTP/1.1\r\n");
        sb.append("Host: ").append(ccb.parent.getVipIP()).append("\r\n");
        sb.append("User-Agent: Mozilla/4.0 (Compatible; MSIE 5.5; NetScaler 5.1)\r\n");

        sb.append("Cookie: ");
        sb.append(ccb.parent.getVPNCookie());
        sb.append("\r\n");
        sb.append("\r\n");
        break;
      case REQ_DL_NSCLEAN:
        sb.append("GET /vpns/scripts/nsclean.exe HTTP/1.1\r\n");
        sb.append("Host: ").append(ccb.parent.getVipIP()).append("\r\n");
        sb.append("Accept: */*\r\n");
        sb.append("User-Agent: Mozilla/4.0 (Compatible; MSIE 5.5; NetScaler 5.1)\r\n");
        sb.append("Connection: Close\r\n");
        sb.append("Cookie: ");
        sb.append(ccb.parent.getVPNCookie());
        sb.append("\r\n");
        sb.append("\r\n");
        break;
      case REQ_MP_CFG:
        Out.write(6,"State: Inside CASE of req_mp_Cfg");
        sb.append("GET /mp_cfg HTTP/1.1\r\n");
        sb.append("Host: ").append(ccb.parent.getVipIP()).append("\r\n");
        sb.append("Cookie: ");
        sb.append(ccb.parent.getVPNCookie());
        sb.append("\r\n");
        sb.append("\r\n");

        break;
      case REQ_FORWARD_PROXY:
        sb.append("GET "+"/fwpxy"+" HTTP/1.1\r\n");
        sb.append("Host: ").append(ccb.parent.getVipIP()).append("\r\n");
        sb.append("Cookie: ");
        sb.append(ccb.parent.getVPNCookie());
        sb.append("\r\n");
        sb.append("\r\n");
        break;
    }
    
    Out.trace(4,"HTTP_REQ_HEADER:\n" + sb);
    
    // getBytes() encodes with the platform default charset.
    return sb.toString().getBytes();
  }// end ns_buildhttpreqheader

  //
  // ns_parse_http:
  // Parses the HTTP response held in the server data and sets the
  // matching fields in ccb
  //
  protected int ns_parse_http() {
    int length = 0;
    Object obj = null;
    // datalen bounds the header scan, while findendofhttp and getValue look as far as data.length.
    data = ccb.getServerData();
    datalen=ccb.lengthOfServerData; 
    
    // If no blank line ends the headers, nothing is parsed and NS_FALSE is returned; on success
    // ccb.indexToHttpPayload already points past that blank line.
    if ( findendofhttp() == NS_FALSE ) {
      Out.trace(6,"findendofhttp returned NS_FALSE so returning NS_FALSE for now we close connections serverDatalen\n"+ datalen);
      Out.trace(6,"serverResponseData=\n"+ new String (data));
      return NS_FALSE;
    }
    String header = getFirstLine();
    Out.write(8, "first line =*"+header+"*\n");
    // Check the first line
    if ( header.toLowerCase().startsWith (ns.gui.State.HTTP_STR) ) {
      Out.write(8, "first line =*"+header+"*\n");
      ccb.retcode = Data.parseInt (header.substring (9, 12));
      Out.write(8, " RETURN CODE = " + ccb.retcode);
    }

    // Parse the headers now , and set appropriate
    // fields in ccb....
    while ( (header = getNextHeader()) != null ) {
      Out.write(8, "[State][ns_parse_http]Inside parse_http while loop header: *"+header+"*\n");
      Out.write(8, "[State][ns_parse_http]header length="+header.length()+"\n");

      if ( header.equalsIgnoreCase (CONTENT_LENGTH) ) {
        String value = getValue().trim();
        ccb.contentlength = Data.parseInt ( value );
        Out.write(8, "[State][ns_parse_http]ccb.contentlength: " + ccb.contentlength+"\n");
      }
      else if ( header.equalsIgnoreCase ( CSIP ) ) {
        // Unlike the other values, the CSIP value is stored without trimming.
        ccb.csip = getValue();
        Out.write(8, "[State][ns_parse_http]ccb.csip: " + ccb.csip+"\n");
      }
      else if ( header.equalsIgnoreCase (TUNNEL_TYPE ) ) {
        ccb.tunnelType = getValue().trim();
        Out.write(8, "[State][ns_parse_http]ccb.tunnelType: " + ccb.tunnelType+"\n");
      }
      else if ( header.equalsIgnoreCase (SET_COOKIE) ) {
        Out.write(8, "[State][ns_parse_http]Processing cookie catched "+"\n");
        String value = getValue().trim();
        // Only a value starting with NSC_AAAC= replaces the parent's VPN cookie, and the whole
        // value is stored, attributes included.
        if ( value.startsWith ("NSC_AAAC=") ) {
          ccb.parent.setVPNCookie (value);		
        }
        else {
          Out.write(8, "[State][ns_parse_http]Ignored set cookie as not a VPN cookie "+"\n");
        }
      }
      else {
        // The value of an unrecognised header is read only to move dataOffset past its line;
        // otherwise the next getNextHeader call would start in the middle of that line.
        String value = getValue();
      }
      
    }// end while
    Out.write(8, "Going out of ns_parse_http");
    return NS_TRUE;
  } // end ns_parse_http

  private int dataOffset = 0;

  /**
   * Reused scratch buffers: header names keep at most 255 bytes and values at most 65534 bytes;
   * longer input is still scanned, but the extra bytes are dropped.
   */
  private byte[] hdrbytes = new byte[MAX_HDR_SIZE];
  private byte[] databytes = new byte[MAX_BUFFER_SIZE];
  private int datalen=0;

  /**
   * Reads from dataOffset to the first LF or CRLF, returns the text without the terminator and
   * leaves dataOffset on the next line. A lone CR stays in the text, and bytes past 255 are
   * dropped.
   */
  private String getFirstLine() {
    byte[] line = new byte[MAX_HDR_SIZE];
    int k=0;
    while ( dataOffset <= datalen && dataOffset < data.length ) {
      if ( data[dataOffset] == 10) {
        dataOffset++;
        line[k]=0;
        return Data.bytes2String(line, k);
      }
      else
      if ( data[dataOffset] == 13 && dataOffset+1 < data.length && data[dataOffset+1] == 10) {
        dataOffset+=2;
        line[k]=0;
        return Data.bytes2String(line, k);
      }
      else {
        if ( k < line.length - 1 ) {
          line[k++] = data[dataOffset];
        }
        dataOffset++;
      }
    }
    return null;
  }

  /**
   * Skips spaces and tabs but not CR or LF, so a blank line is left for getNextHeader to
   * detect.
   */
  private int skipSpace() {
    while ( dataOffset < data.length && (data[dataOffset] == 32 || data[dataOffset] == 9) ) {
      dataOffset++;
    }
    return dataOffset;
  }

  /**
   * Returns the header name up to the colon and leaves dataOffset just after it, ready for
   * getValue. Spaces in the name are dropped, so "Set - Cookie" reads as "Set-Cookie".
   */
  private String getNextHeader() {
    int k=0;

    skipSpace();
    if ( dataOffset >= datalen ) return null;

    // A line that starts with LF or CRLF is the blank line ending the headers; it is consumed, and
    // null tells the caller to stop.
    if ( data[dataOffset] == 10) {
        dataOffset++;
        return null;
    }
    else
    if ( data[dataOffset] == 13 && dataOffset+1 < data.length && data[dataOffset+1] == 10) {
        dataOffset+=2;
        return null;
    }

    while ( dataOffset < datalen && dataOffset < data.length ) {
      if ( data[dataOffset] == 58 ) {
        dataOffset++;
        hdrbytes[k]=0;
        return Data.bytes2String(hdrbytes, k);
      }
      if ( data[dataOffset] != 32 && k < hdrbytes.length - 1 ) {
        hdrbytes[k++] = data[dataOffset];
      }
      dataOffset++;
    }
    return null;
  }

  /**
   * Returns the rest of the line after leading spaces and tabs, without the terminator.
   * Trailing spaces are kept, so callers trim.
   */
  private String getValue() {
    int k=0;
    skipSpace();
    // This loop stops only at the end of data, so a value can run past datalen; null is returned
    // only when no LF follows.
    while ( dataOffset < data.length ) {
      if ( data[dataOffset] == 10 ) {
        dataOffset++;
        databytes[k]=0;
        return Data.bytes2String(databytes, k);
      }
      else
      if ( data[dataOffset] == 13 && dataOffset+1 < data.length && data[dataOffset+1] == 10 ) {
        dataOffset+=2;
        databytes[k]=0;
        return Data.bytes2String(databytes, k);
      }
      else {
        if ( k < databytes.length - 1 ) {
          databytes[k++] = data[dataOffset];
        }
        dataOffset++;
      }
    }
    return null;
  }

  private void skipToNextLine() {
    while ( data[dataOffset] != 10 )
      dataOffset++;

  }

  /**
   * Searches the whole array for LF LF or LF CR LF and stores the index just past the match in
   * ccb.indexToHttpPayload. For "HTTP/1.1 200 OK\r\n\r\n", the LF at 16 is followed by CR at 17
   * and LF at 18, so the payload index is 19.
   */
  private int findendofhttp() {
    int i;
    int length = data.length;

    for ( i = 0; i < length; ) {
      if (data[i] == 10)  {   // found single newline
        if (i + 1 < length && data[i + 1] == 10) { // found endofline
          ccb.indexToHttpPayload = i + 2;
          return NS_TRUE;
        }
        else if (i + 1 < length && data[i + 1] == 13) { //there is another
          if (i + 2 < length && data[i + 2] == 10) { // found endofline
            ccb.indexToHttpPayload = i + 3;
            return NS_TRUE;
          }
        }//end if
      }//end if
      i++;
    }//end for

    Out.trace(4,"findendofhttp: HTTP Headers span across packets????");
    return NS_FALSE;
    
  }// end findendofhttp

  /**
   * Header names are compared with equalsIgnoreCase, so their case here does not matter; HTTP_STR
   * is compared against the lowercased first line, so it must stay lowercase.
   */
  private static final String CONTENT_LENGTH = "content-length";
  private static final String HTTP_STR = "http";
  private static final String CSIP = "CSIP";
  private static final String TUNNEL_TYPE = "tunneltype";
  private static final String SET_COOKIE = "Set-Cookie";

  public static Vector portMapv = null;
  
  /**
   * Values of ccb.requestType that choose the request ns_buildhttpreqheader builds; REQ_CONNECTSVR
   * has no case there.
   */
  public static final int REQ_CONNECTSVR = 1;
  public static final int REQ_CONNECTVPN = 2;
  public static final int REQ_DNS = 3;
  public static final int REQ_CFG = 4;
  public static final int REQ_DL_NSHOOK = 5;
  public static final int REQ_LOGOUT = 6;
  public static final int REQ_DL_NSCLEAN = 7;

  public static final int REQ_MP_CFG = 8;
  public static final int REQ_FORWARD_PROXY = 9;

}
