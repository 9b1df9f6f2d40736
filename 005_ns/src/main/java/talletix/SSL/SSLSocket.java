/*
 * Runs the client side of an SSL 3.0 or TLS 1.0 connection over a TCP link, either this socket's
 * own connection or a wrapped existing socket. performClientHandshake builds the shared SSLState
 * and the record streams, then clientInit drives the handshake by calling the get* methods for
 * server messages and the send* methods for client messages. getData reads one record at a time
 * into state.readFragment and routes its content by type to one of four RecordInputStreams.
 * Outgoing messages go through sendHandshake, which also logs them in state.messageBuf for the
 * Finished hashes, and then sendRecord. Until a handshake has started, state is null and the
 * stream getters hand out the raw socket streams.
 */
package talletix.SSL;

import talletix.RSAPublicKey;
import talletix.RSApkcs1;
import talletix.Utils;
import talletix.X500Name;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Vector;

//*********************************************************************/


public class SSLSocket extends Socket
{

  // Input buffer size and record content types:
  static final int MAX_INPUT_SIZE = 20480;
  /**
   * Record content type bytes written by sendRecord and read by getData to pick the target
   * RecordInputStream; change_cipher_spec also serves as the type byte of the ChangeCipherSpec
   * record.
   */
  static final int change_cipher_spec = 20;
  static final int alert = 21;
  static final int handshake = 22;
  static final int application_data = 23;

  // handshake message types:
  static final int hello_request = 0;
  /**
   * The first byte of every handshake message; getHandshakeBytes keeps it at index 0, so callers
   * test body[0] against these values.
   */
  static final int client_hello = 1;
  static final int server_hello = 2;
  static final int certificate = 11;
  static final int server_key_exchange = 12;
  static final int certificate_request = 13;
  static final int server_hello_done = 14;
  static final int certificate_verify = 15;
  static final int client_key_exchange = 16;
  static final int finished = 20;

  // alert levels:
  static final int warning = 1;
  /**
   * Only fatal alerts make processAlerts abort; sendAlert skips a fatal alert once the connection
   * has been aborted.
   */
  static final int fatal = 2;

  // SSL/TLS alert descriptions
  public static final int close_notify = 0;
  /**
   * One-byte alert descriptions placed after the level byte by sendAlert; processAlerts acts on
   * close_notify and ignores other warning descriptions.
   */
  public static final int unexpected_message = 10;
  public static final int bad_record_mac = 20;
  public static final int decompression_failure = 30;
  public static final int handshake_failure = 40;
  public static final int bad_certificate = 42;
  public static final int unsupported_certificate = 43;
  public static final int certificate_revoked = 44;
  public static final int certificate_expired = 45;
  public static final int certificate_unknown = 46;
  public static final int illegal_parameter = 47;
  public static final int no_certificate = 41;
  public static final int decryption_failed = 21;
  public static final int record_overflow = 22;
  public static final int unknown_ca = 48;
  public static final int access_denied = 49;
  public static final int decode_error = 50;
  public static final int decrypt_error = 51;
  public static final int export_restriction = 60;
  public static final int protocol_version = 70;
  public static final int insufficient_security = 71;
  public static final int internal_error = 80;
  public static final int user_canceled = 90;
  public static final int no_renegotiation = 100;

  /**
   * Null until initialize runs; most methods use a null state to mean that no SSL layer is active
   * yet.
   */
  SSLState state ;
  /**
   * Parameters given at construction, copied into the new SSLState by initialize; getParams
   * returns them only while state is null.
   */
  SSLParams par ;           // used for handshake

  /**
   * Wraps the raw input with a MAX_INPUT_SIZE buffer so getData can mark and reset across a whole
   * record.
   */
  BufferedInputStream is;   // used to read from the socket
  OutputStream os;          // used to write to the socket
  /**
   * Set to the host text or dotted address by the connecting constructors; the wrapping
   * constructor leaves it null.
   */
  String serverName;        // "raw" socket info
  int port;

  /**
   * One stream per content type; getData appends each record's content to the matching one, and
   * readers pull whole messages from them.
   */
  RecordInputStream ccsStream;
  RecordInputStream alertStream;
  RecordInputStream handshakeStream;
  RecordInputStream dataStream;

  /**
   * When set, every raw stream and close call goes to this socket instead of the superclass
   * connection, which this object never opens itself.
   */
  private Socket rawSocket = null;
  /**
   * Cached on first use by getRawInputStream so that the buffered stream and later callers share
   * one instance.
   */
  private InputStream rawInputStream;
  private OutputStream rawOutputStream;


  //*******************************************************************/


  // Constructors

  public SSLSocket( SSLParams par )
      throws IOException
  {
      // Creates an unconnected socket with no state; getInputStream and getOutputStream return the
      // raw streams until performClientHandshake is called.
      this.par = par;
  }

  public SSLSocket( String host, int port )
      throws UnknownHostException, IOException
  {
      // Uses a default SSLParams and performs the handshake at once.
      this( host, port, new SSLParams() );
  }

  public SSLSocket( String host, int port, SSLParams par )
      throws UnknownHostException, IOException
  {
      this( host, port, par, true );
  }

  /**
   * Connects through Socket, records the target, and runs the handshake only when doHandshake is
   * true; otherwise the caller must call performClientHandshake before sending SSL data.
   */
  public SSLSocket( String host, int port, SSLParams par, boolean doHandshake )
      throws UnknownHostException, IOException
  {
      super( host, port );
      this.serverName = host;
      this.port = port;
      this.par = par;

      if ( doHandshake )
          this.performClientHandshake();
  }

  public SSLSocket( String host, int port, InetAddress localAddr, int localPort )
      throws UnknownHostException, IOException
  {
      this( host, port, localAddr, localPort, new SSLParams() );
  }

  public SSLSocket( String host, int port, InetAddress localAddr, int localPort, SSLParams par )
      throws UnknownHostException, IOException
  {
      // Binds to the given local address and port, connects, then handshakes immediately.
      super( host, port, localAddr, localPort );
      this.serverName = host;
      this.port = port;
      this.par = par;
      this.performClientHandshake();
  }

  public SSLSocket( InetAddress address, int port )
      throws IOException
  {
      this( address, port, new SSLParams() );
  }

  public SSLSocket( InetAddress address, int port, SSLParams par )
      throws IOException
  {
      super( address, port );
      // The address text stands in for the host name here, since no name was supplied.
      this.serverName = address.getHostAddress();
      this.port = port;
      this.par = par;
      this.performClientHandshake();
  }

  public SSLSocket( InetAddress address, int port, InetAddress localAddr, int localPort )
      throws IOException
  {
      this( address, port, localAddr, localPort, new SSLParams() );
  }

  public SSLSocket( InetAddress address, int port, InetAddress localAddr, int localPort, SSLParams par )
      throws IOException
  {
      // Same as the other address-based constructors, with an explicit local binding.
      super( address, port, localAddr, localPort );
      this.serverName = address.getHostAddress();
      this.port = port;
      this.par = par;
      this.performClientHandshake();
  }

  public SSLSocket( Socket rawSocket, SSLParams par )
      throws IOException
  {
      // Layers SSL over an already connected socket; the superclass socket stays unconnected and
      // all I/O goes to rawSocket.
      this.par = par;
      this.rawSocket = rawSocket;
      this.performClientHandshake();
  }


  //*******************************************************************/


  // Methods


  public void abort()
      throws IOException
  {
      // Nothing to tear down before initialize has built the state.
      if ( state == null )
          return;

      // Makes abort idempotent, because many error paths call abort more than once in a row, for
      // example sendAlert failure followed by the outer catch in getData.
      if ( state.aborted )
          return;

      // Secrets are wiped before the socket closes, and aborted is set last so that fatal alerts
      // sent afterwards are skipped by sendAlert.
      state.eraseSecrets();
      if ( this.rawSocket == null )
          super.close();
      else
          this.rawSocket.close();
      state.aborted = true;
  }


  /**
   * Accepts a version only if it is SSL3 or TLS1 and the matching flag in the session parameters
   * allows it; any other version, such as 2.0 or 3.2, returns false.
   */
  boolean acceptableVersion( ProtocolVersion version )
  {
      if (version.equals(ProtocolVersion.SSL3) && state.params.getAllowSSL3())
          return true;

      if (version.equals(ProtocolVersion.TLS1) && state.params.getAllowTLS1())
          return true;

      return false;
  }


  /**
   * Keeps reading records until processAlerts sees the peer's close_notify or getData reports an
   * ignored end of input; application data read meanwhile stays queued in dataStream.
   */
  public void awaitClose()
      throws IOException
  {
      if ( state == null )
          return;

      while ( !state.closed )
          getData();
  }


  /**
   * Runs one complete handshake, either the first one or a renegotiation. Any failure other than a
   * timeout sends a fatal handshake_failure alert and aborts before rethrowing.
   */
  protected void clientInit()
      throws IOException
  {
      try {
          // Handshake phase 1
          state.handshakeInProgress = true;
          sendClientHello();
          getServerHello();

          // Called once both randoms are known: the client random was set by sendClientHello and
          // the server random by getServerHello.
          if ( state.version.equals( ProtocolVersion.TLS1 ) )
              state.computeRandoms();

          // In a resumed session the server sends its ChangeCipherSpec and Finished first, and the
          // client answers with its own; in the full handshake the order is reversed.
          if ( state.resumed ) {
              // Abbreviated handshake
              state.computeSecrets();
              getChangeCipherSpec();
              // finishHandshake runs before each Finished is checked or sent, so the expected hash
              // covers exactly the messages logged so far.
              state.finishHandshake();
              getFinished();
              sendChangeCipherSpec();
              state.finishHandshake();
              sendFinished();
          }
          else {
              // Full handshake
              getSrvCert();
              getServerHelloDone();
              // The client sends a Certificate message only when the server sent a
              // CertificateRequest, and CertificateVerify only if a matching client certificate
              // was also chosen.
              if ( state.cr != null )
                  sendClientCert();
              sendClientKeyExchange();
              // Must follow sendClientKeyExchange, which creates the pre-master secret the master
              // secret is derived from.
              state.computeMasterSecret();
              if ( state.cr != null && state.clientCert != null ) {
                  state.certificateVerify();
                  sendCertificateVerify();
              }
              state.computeSecrets();
              // The write cipher is switched on inside sendChangeCipherSpec, so the Finished that
              // follows is the first protected record.
              sendChangeCipherSpec();
              state.finishHandshake();
              sendFinished();
              getChangeCipherSpec();
              state.finishHandshake();
              getFinished();
          }
          // Clearing the flag lets getData accept application data, and makes getHandshakeBytes
          // treat later handshake messages as renegotiation requests.
          state.handshakeInProgress = false;
          state.messageBuf.reset();
      }
      catch (InterruptedIOException e) {
          // A timeout is rethrown without an alert or abort so the caller can retry; it must be
          // caught before IOException, which it extends.
          throw e;
      }
      catch (IOException ioe) {
          sendAlert( fatal, handshake_failure );
          abort();
          throw ioe;
      }
      catch (RuntimeException re) {
          sendAlert( fatal, handshake_failure );
          abort();
          // Runtime failures in parsing or crypto are reported as SSLException, after the same
          // alert and abort as I/O errors.
          throw new SSLException( "Internal error: " + re.toString() );
      }
  }


  public void close()
      throws IOException
  {
      // Sends close_notify without waiting for the peer's reply.
      close( false );
  }


  /**
   * With lingering true, waits after sending close_notify until the peer closes too; the
   * underlying socket is always closed and secrets are erased, even if waiting throws.
   */
  public void close( boolean lingering )
      throws IOException
  {
      // Without SSL state, plain socket close is enough.
      if ( state == null ) {
          if ( this.rawSocket == null )
              super.close();
          else
              this.rawSocket.close();
          return;
      }
      // A second close, or a close after abort, does nothing, because the socket is already shut.
      if ( state.aborted || state.closed )
          return;

      try {
          if ( !state.closeSent ) {
              try {
                  // A failure to send close_notify is ignored because the socket is closed in the
                  // finally block anyway.
                  sendAlert( warning, close_notify );
              }
              catch (IOException e) {
                  // Nothing to do here, we close anyway
              }
              state.closeSent = true;
          }
          if ( lingering )
              awaitClose();
      }
      finally {
          if ( this.rawSocket == null )
              super.close();
          else
              this.rawSocket.close();
          state.eraseSecrets();
          state.closed = true;
      }
  }


  /**
   * Shuts the connection without waiting for the peer if the object is collected while still open.
   */
  public void finalize()
  {
      try {
          close(false);
      }
      catch (IOException ioe) {
          // Nothing to do here
      }
  }


  void getCertificateRequest( byte[] body )
      throws IOException
  {
      // body is the full message from getHandshakeBytes; after the type byte is skipped, the
      // CertificateRequest parser reads from the length field on. The result in state.cr later
      // decides whether sendClientCert runs.
      state.cr = new CertificateRequest();
      ByteArrayInputStream bain = new ByteArrayInputStream( body );
      bain.read(); // skip message ID
      state.cr.input( bain );
  }


  private void getChangeCipherSpec()
      throws IOException
  {
      // While this flag is set, getData accepts a change_cipher_spec record and rejects a
      // handshake record.
      state.expectingCCS = true;
      // The ChangeCipherSpec content must be the single byte 1, as sendChangeCipherSpec writes it.
      if ( ccsStream.read() != 1 ) {
          sendAlert( fatal, illegal_parameter );
          abort();
          throw new SSLException( "Incorrect ChangeCipherSpec" );
      }
      state.expectingCCS = false;
      // Inbound sequence numbers restart at zero for the new cipher state.
      Utils.setArray( state.inSeqNum, (byte) 0x00 );
      // No record may be left half read across the cipher change, because its remainder would
      // arrive under other keys.
      ccsStream.assertEmpty();
      alertStream.assertEmpty();
      handshakeStream.assertEmpty();
      dataStream.assertEmpty();
      state.enableReadCipher();
  }



  /**
   * Reads one record from the socket and hands its content to the stream for its type, then acts
   * on alerts and unexpected handshake messages. Any I/O or runtime error aborts the connection,
   * except a timeout, which leaves the stream positioned at the start of the record.
   */
  void getData()
      throws IOException
  {
      try {
          // Set only when input ends before or in the record header, so that an end at a record
          // boundary can be treated as a normal close.
          boolean silentEOF = false;

          int type;
          try {
              // Fill state.readFragment with one SSL fragment.
              // Data is still encrypted. Increment sequence number.
              is.mark( MAX_INPUT_SIZE );
              // The mark lets a timeout reset to this point, so a record interrupted part way is
              // read again from its type byte.
              type = is.read();
              if ( type == -1 ) {
                  silentEOF = true;
                  abort();
                  throw new SSLException( "End of input" );
              }
              int major = is.read();
              int minor = is.read();
              if ( (major == -1) || (minor == -1) ) {
                  silentEOF = true;
                  abort();
                  throw new SSLException( "End of input" );
              }

              ProtocolVersion version = new ProtocolVersion( major, minor );
              // Before ServerHello any 3.x version is accepted, because the protocol has not been
              // chosen yet; after it, each record must carry exactly the negotiated version.
              if ( !state.gotServerHello ) {
                  if ( major != 3 ) {
                      sendAlert( fatal, handshake_failure );
                      abort();
                      throw new SSLException( "Unacceptable protocol version " + version );
                  }

              }
              else {
                  if ( !version.equals( state.version ) )
                  {
                      state.socket.abort();
                      throw new SSLException( "Invalid version: " + major + "." + minor );
                  }
              }

              // readFragment holds one record at a time, so its content must be moved out before
              // the next getData call.
              state.readFragment.init( type );
              state.readFragment.input( is );
              // Adds one to the 8-byte big-endian counter with carry; for example ...00 FF becomes
              // ...01 00, because the last byte wraps to zero and the loop carries into the byte
              // before it.
              for ( int i = 7 ; i >= 0 ; i-- ) {
                  // Increment the 64-bit big-endian sequence number
                  state.inSeqNum[ i ]++;
                  if ( state.inSeqNum[ i ] != 0 )
                      break;
              }
          }
          catch (java.io.InterruptedIOException e) {
              // A timeout occurred reading data: reset the buffered
              // input stream so the record can be read again, and rethrow.
              is.reset();
              throw e;
          }
          catch (SSLException sslException) {
              // When input ends at a record boundary outside a handshake and the params say to
              // ignore it, the connection is marked closed and getData returns quietly instead of
              // failing.
              if ( silentEOF &&
                   !state.handshakeInProgress &&
                   state.params.getIgnoreUnexpectedEOF() ) {
                  abort();
                  state.closed = true;
                  return;
              }
              else
                  throw sslException;
          }

          // Put fragment content into correct RecordInputStream
          RecordInputStream recStream;
          // Each record type goes to its own stream, and any unknown type is a fatal protocol
          // error.
          switch ( type ) {
              case change_cipher_spec:
                  recStream = ccsStream;
                  break;
              case alert:
                  recStream = alertStream;
                  break;
              case handshake:
                  recStream = handshakeStream;
                  break;
              case application_data:
                  recStream = dataStream;
                  break;
              default:
                  sendAlert( fatal, unexpected_message );
                  abort();
                  throw new SSLException("Invalid content type " + type);
          }

          recStream.addData( state.readFragment.content,
                  state.readFragment.off,
                  state.readFragment.len );

          // Alerts are acted on immediately; a handshake record outside a handshake can only be a
          // hello_request, which getHandshakeBytes turns into a renegotiation.
          if ( type == alert )
              processAlerts();
          else if ( type == handshake && !state.handshakeInProgress )
              getHandshakeBytes();
          else {
              // The remaining checks enforce order: ChangeCipherSpec only when awaited, no
              // handshake data in its place, and no application data during a handshake.
              if ( type == change_cipher_spec && !state.expectingCCS ) {
                  sendAlert( fatal, unexpected_message );
                  abort();
                  throw new SSLException("Unexpected change_cipher_spec received");
              }
              if ( type == handshake && state.expectingCCS ) {
                  sendAlert( fatal, unexpected_message );
                  abort();
                  throw new SSLException("Unexpected message in place of ChangeCipherSpec");
              }
              if ( type == application_data && state.handshakeInProgress ) {
                  sendAlert( fatal, unexpected_message );
                  abort();
                  throw new SSLException("Application data received before handshake was"
                          + " over");
              }
          }
      }
      catch (java.io.InterruptedIOException e) {
          // Already handled
          throw e;
      }
      catch (IOException ioe) {
          abort();
          throw ioe;
      }
      catch (RuntimeException re) {
          abort();
          throw new SSLException( "Internal error: " + re.toString() );
      }
  }


  /**
   * Reads the server's Finished and compares it with the value state computed; TLS carries 12
   * bytes of verify data, SSL3 a 16-byte MD5 hash and a 20-byte SHA-1 hash.
   */
  void getFinished()
      throws IOException
  {
      byte[] f = getHandshakeBytes();
      if ( f[ 0 ] != finished ) {
          sendAlert( fatal, unexpected_message );
          abort();
          throw new SSLException("Unexpected message in place of Finished");
      }
      // The total includes the 4-byte header: TLS is 4 + 12 = 16 bytes, SSL3 is 4 + 16 + 20 = 40.
      int len = f.length;
      if ( state.version.equals( ProtocolVersion.TLS1 ) ) {
          if ( len != 16 ) {
              sendAlert(fatal, illegal_parameter);
              abort();
              throw new SSLException("Incorrect length for Finished");
          }

          if ( !Utils.areEqual(f, 4, 12, state.verifyDataServer, 0, 12) ) {
              sendAlert( fatal, handshake_failure );
              abort();
              throw new SSLException( "Incorrect hash in Finished" );
          }
      }
      else {  // is SSL3
          if (len != 40) {
              sendAlert( fatal, illegal_parameter );
              abort();
              throw new SSLException( "Incorrect length for Finished" );
          }

          // The MD5 part sits at bytes 4 to 19 and the SHA-1 part at 20 to 39.
          if ( !Utils.areEqual(f, 4, 16, state.md5HashServer, 0, 16)
                  || !Utils.areEqual(f, 20, 20, state.shaHashServer, 0, 20) ) {
              sendAlert( fatal, handshake_failure );
              abort();
              throw new SSLException("Incorrect hash in Finished");
          }
      }
  }


  /**
   * Reads one handshake message from handshakeStream and returns it with its 4-byte header
   * rebuilt: a type byte and a 24-bit big-endian body length. For example, a 12-byte body gives
   * the header type, 0, 0, 12 and a 16-byte array.
   */
  byte[] getHandshakeBytes()
      throws IOException
  {
      byte type = Utils.inputByte( handshakeStream );
      int l = Utils.input24bit( handshakeStream );
      byte[] out = new byte[ l + 4 ];

      out[ 0 ] = type;
      out[ 1 ] = (byte)( l >> 16 );
      out[ 2 ] = (byte)( l >> 8 );
      out[ 3 ] = (byte) l;
      Utils.inputByteArray( out, 4, l, handshakeStream );
      // Outside a handshake only hello_request is allowed, and it starts a renegotiation with the
      // current params, so the stored session may be resumed. The hello_request itself is not
      // logged.
      if ( !state.handshakeInProgress ) {
          if ( type != hello_request ) {
              sendAlert( fatal, unexpected_message );
              abort();
              throw new SSLException("Unexpected handshake message received");
          }
          renegotiate( state.params );
      }
      else
          state.messageBuf.write( out );

      return out;
  }


  /**
   * Returns null while a handshake runs, the record data stream after a handshake, and the raw
   * stream when no SSL state exists.
   */
  public InputStream getInputStream()
  {
      if ( handshakeInProgress() )
          return null;

      if ( state != null )
          return dataStream;
      else
          // Get the raw input stream from the socket
          try {
              return getRawInputStream();
          }
          catch (IOException ioe) {
              return null;
          }
  }


  /**
   * Each call makes a new SSLSocketOutputStream over this socket; before any handshake, the raw
   * stream is returned instead.
   */
  public OutputStream getOutputStream()
  {
      if ( handshakeInProgress() )
          return null;

      if ( state != null )
          return new SSLSocketOutputStream( this );
      else
          try {
              return getRawOutputStream();
          }
          catch (IOException ioe) {
              return null;
          }
  }


  /**
   * After initialize the live params held by state win, because renegotiate may have replaced
   * them.
   */
  public SSLParams getParams()
  {
      if ( state != null )
          return state.params;
      else
          return par;
  }


  /**
   * Picks the wrapped socket's stream or the superclass connection's stream, and caches the
   * result.
   */
  public InputStream getRawInputStream()
      throws IOException
  {
      if ( rawInputStream == null )
      {
          if ( this.rawSocket == null )
              rawInputStream = super.getInputStream();
          else
              rawInputStream = this.rawSocket.getInputStream();
      }
      return rawInputStream;
  }


  public OutputStream getRawOutputStream()
      throws IOException
  {
      if ( rawOutputStream == null )
      {
          if ( this.rawSocket == null )
              rawOutputStream = super.getOutputStream();
          else
              rawOutputStream = this.rawSocket.getOutputStream();
      }
      return rawOutputStream;
  }


  /**
   * Null during a handshake, before one, or when getSrvCert was not reached, as in a resumed
   * session where state keeps whatever certificate it holds.
   */
  public SSLCertificate getServerCert()
  {
      if ( handshakeInProgress() )
          return null;

      if ( state != null )
          return state.serverCert;
      else
          return null;
  }


  /**
   * Parses ServerHello, checks the version, and decides whether the server resumed the cached
   * session. A fresh session takes the new session ID, version and cipher suite only if the suite
   * is one this client offered.
   */
  void getServerHello()
      throws IOException
  {
      byte[] body;
      byte[] sessionID;
      ProtocolVersion protV;
      int sidLength;
      short cipherSuite;
      int j;

      body = getHandshakeBytes();
      if ( body[ 0 ] != server_hello ) {
          sendAlert( fatal, unexpected_message );
          abort();
          throw new SSLException( "Unexpected message in place of ServerHello" );
      }
      // Index 4 is the first byte after the rebuilt handshake header.
      j = 4;   // j is a counter

      // Protocol version, server_version
      if ( body.length - j < 38 )
          throw new SSLException( "Invalid ServerHello" );

      protV = new ProtocolVersion( body[ j ], body[ j + 1 ] );
      j += 2;
      if ( !acceptableVersion(protV) ) {
          sendAlert( fatal, handshake_failure );
          abort();
          throw new SSLException( "Unacceptable protocol version " + protV );
      }

      // Random, server_random
      state.serverRandom = new byte[ 32 ];
      System.arraycopy(body, j, state.serverRandom, 0, 32);
      j += 32;

      // Session ID
      sidLength = body[ j++ ] & 0xFF;
      // The check requires room for the session ID plus the 2-byte cipher suite that follows it; a
      // longer ID or a short message is rejected.
      if ( (sidLength > 32) || body.length - j < sidLength + 2 )  // cipherSuite = 2 bytes
          throw new SSLException( "Invalid session ID length: " + sidLength );

      // The suite is read just past the session ID without moving j; the high byte is shifted and
      // the low byte masked to avoid sign extension, so bytes 0x00 and 0x2F give 0x002F.
      cipherSuite = (short)((short)(body[ j + sidLength ] << 8) | (body[ j + sidLength + 1 ] & 0xFF));

      // Resumption requires the same session ID, cipher suite and version as the cached session;
      // otherwise a full handshake follows.
      if ( (state.sessionID != null)  // Check session ID
         && Utils.areEqual(state.sessionID, 0, state.sessionID.length, body, j, sidLength)
         && cipherSuite == state.cipherSuite
         && protV.equals(state.version) ) {
          state.resumed = true;
          // Since session has been resumed, no need to set version
          // or cipher suite here
      }
      else {
          state.resumed = false;
          state.sessionID = new byte[ sidLength ];
          System.arraycopy(body, j, state.sessionID, 0, sidLength);

          if ( !supportedClientCS(cipherSuite) ) {
              // The server chose a cipher suite we did not offer
              sendAlert( fatal, handshake_failure );
              abort();
              throw new SSLException("Unsupported ciphersuite requested");
          }

          state.version = protV;
          state.setCipherSuite( cipherSuite );
      }
      state.gotServerHello = true;
  }


  /**
   * Reads the optional ServerKeyExchange and CertificateRequest messages up to ServerHelloDone.
   * step enforces their order: key exchange then request is accepted, but a request followed by
   * key exchange, or any repeat, is a fatal error.
   */
  void getServerHelloDone()
      throws IOException
  {
      byte[] body;
      boolean done = false;
      int step = 0;

      while ( !done ) {
          body = getHandshakeBytes();
          if ( body[0] == server_hello_done )
              done = true;
          else
              if ( (body[0] == server_key_exchange) && (step == 0) ) {
                  getServerKeyExchange( body );
                  step = 1;
              }
              else
                  if ( (body [0] == certificate_request) && (step < 2) ) {
                      getCertificateRequest( body );
                      step = 2;
                  }
                  else {
                      sendAlert( fatal, unexpected_message );
                      abort();
                      throw new SSLException("Unexpected message");
                  }
      }
  }


  /**
   * Parses a ServerKeyExchange after skipping the type byte; a non-null state.skx makes
   * sendClientKeyExchange encrypt with its key instead of the certificate's.
   */
  void getServerKeyExchange( byte[] body )
      throws IOException
  {
      state.skx = new ServerKeyExchange( state );
      ByteArrayInputStream bais = new ByteArrayInputStream( body );
      bais.read();  // skip message ID
      state.skx.input( bais );
  }


  /**
   * Available only after a finished handshake.
   */
  public SessionParams getSessionParams()
  {
      if ( handshakeInProgress() || state == null )
          return null;

      return state.getSessionParams();
  }


  /**
   * Reads the server's Certificate message into state.serverCert; only RSA keys are allowed
   * because sendClientKeyExchange always encrypts the pre-master secret with RSA.
   */
  void getSrvCert()
      throws IOException
  {
      byte[] body = getHandshakeBytes();
      if ( body[ 0 ] != certificate ) {
          sendAlert( fatal, unexpected_message );
          abort();
          throw new SSLException("Unexpected message in place of Certificate");
      }
      state.serverCert = new SSLCertificate( state, false );
      ByteArrayInputStream bais = new ByteArrayInputStream( body );
      bais.read();  // Skip message ID byte
      state.serverCert.input( bais );

      // Reject non-RSA certificates
      if ( !(state.serverCert.getPublicKey() instanceof RSAPublicKey) ) {
          sendAlert( fatal, unsupported_certificate );
          abort();
          throw new SSLException( "Non-RSA certificate of type was received" );
      }
  }


  public boolean handshakeInProgress()
  {
      // True only while clientInit is between its start and its successful end.
      return (state != null) && state.handshakeInProgress ;
  }


  /**
   * True after a handshake has finished; also true after one failed, because the flag is not
   * cleared on error.
   */
  public boolean handshakePerformed()
  {
      return (state != null) && !state.handshakeInProgress ;
  }


  /**
   * Builds fresh record streams, buffered socket streams and the SSLState, then runs the handshake
   * if asked; isClient is passed on to SSLState. The streams must exist before clientInit because
   * every handshake read and write goes through them.
   */
  protected void initialize( boolean isClient,
                             SSLParams par,
                             boolean doHandshake )
      throws IOException
  {
      // Each RecordInputStream is bound to this socket and to one content type.
      ccsStream = new RecordInputStream( this, change_cipher_spec );
      alertStream = new RecordInputStream( this, alert );
      handshakeStream = new RecordInputStream( this, handshake );
      // An existing data stream is reset rather than replaced, so a caller already holding it from
      // getInputStream keeps a valid reference.
      if ( dataStream == null )
          dataStream = new RecordInputStream( this, application_data );
      else
          dataStream.initialize();

      is = new BufferedInputStream( getRawInputStream(), MAX_INPUT_SIZE );
      os = new BufferedOutputStream( getRawOutputStream(), MAX_INPUT_SIZE );

      state = new SSLState( this, isClient, par );
      if ( doHandshake )
          clientInit();
  }


  /**
   * Reports the bytes buffered or ready on the socket, and gives 0 once closed or when the check
   * fails.
   */
  int inputAvailable()
  {
      if ( state.closed )
          return 0;

      try {
          return is.available();
      }
      catch (IOException ioe) {
          return 0;
      }
  }


  /**
   * Starts SSL on a socket made with the SSLParams-only constructor or with doHandshake false; it
   * can run only once per socket.
   */
  public void performClientHandshake()
      throws IOException
  {
      if ( par == null )
          throw new IOException("SSL paramters not set");
      if ( state != null )
          throw new IOException("SSL handshake already performed or "
                  + "in progress");
      initialize( true, par, true );
  }


  /**
   * Handles every alert pair buffered in alertStream. A fatal alert aborts and throws with its
   * description; a close_notify warning is answered once and marks the connection closed; other
   * warnings are dropped.
   */
  void processAlerts()
      throws IOException
  {
      byte level;
      byte descr;

      while ( alertStream.available() > 0 ) {
          level = Utils.inputByte( alertStream );
          descr = Utils.inputByte( alertStream );
          if ( level == fatal ) {
              abort();
              throw new SSLException( "Fatal alert " + descr );
          }

          // Process close requests
          switch ( descr ) {
              case close_notify:
                  if ( !state.closeSent ) {
                      // Reply with our own close_notify
                      try {
                          sendAlert( warning, close_notify );
                      }
                      catch (IOException ioe) {
                          // Nothing to do here, we close regardless
                      }
                      state.closeSent = true;
                  }
                  state.closed = true;
                  break;
          }
      }
  }


  /**
   * Runs a new full or resumed handshake on an established connection. New params discard the
   * session ID so no resumption is tried; passing the current params object, as getHandshakeBytes
   * does, keeps the session ID.
   */
  public void renegotiate( SSLParams par )
      throws IOException
  {
      if ( !handshakePerformed() )
          throw new IllegalStateException( "renegotiate() must be called"
                  + " after the handshake has been performed" );
      try {
          if ( par != state.params ) {
              state.sessionID = null;
              state.setParams( par );
          }
          clientInit();
      }
      catch (InterruptedIOException e) {
          // As in clientInit, a timeout leaves the connection open.
          throw e;
      }
      catch (IOException ioe) {
          abort();
          throw ioe;
      }
  }


  /**
   * Sends a two-byte alert record of level and description under the current write cipher.
   */
  void sendAlert( int level, int description )
      throws IOException
  {
      // A fatal alert after abort is skipped silently, because the socket is already closed and
      // sendRecord would throw.
      if ( level == fatal && state.aborted )
          return;

      byte[] alert = new byte[ 2 ];
      alert[ 0 ] = (byte) level;
      alert[ 1 ] = (byte) description;
      sendRecord( SSLSocket.alert, alert, 0, 2 );
  }


  /**
   * Sends the CertificateVerify signature computed by state.certificateVerify, with a 2-byte
   * length in front.
   */
  void sendCertificateVerify()
      throws IOException
  {
      byte[] msg = null;

      // 4 header bytes, left for sendHandshake to fill, plus a 2-byte length plus the signature
      // itself.
      int length = state.certVerifyBytes.length + 2 + 4;
      msg = new byte[ length ];
      msg[ 4 ] = (byte)( state.certVerifyBytes.length >> 8 );
      msg[ 5 ] = (byte) state.certVerifyBytes.length;
      System.arraycopy(state.certVerifyBytes, 0, msg, 6, state.certVerifyBytes.length);
      sendHandshake(certificate_verify, msg, 0, length);
  }


  /**
   * The record is sent under the old write state, then the outbound sequence resets and the new
   * write cipher is enabled, so only later records use the new keys.
   */
  private void sendChangeCipherSpec()
      throws IOException
  {
      byte[] ccs = new byte[ 1 ];
      ccs[ 0 ] = 0x01;
      sendRecord( change_cipher_spec, ccs, 0, 1 );
      Utils.setArray( state.outSeqNum, (byte) 0x00 );
      state.enableWriteCipher();

  }


  /**
   * Chooses the first client certificate whose root CA subject equals a CA listed by the server,
   * scanning certificates in order and CAs within each. With no match, TLS sends an empty chain
   * and SSL3 sends a no_certificate warning.
   */
  void sendClientCert()
      throws IOException
  {
      X500Name[] cas = state.cr.cas();
      Vector certs = state.params.getClientCerts();
      if (certs == null || certs.size() == 0) {
          state.clientCert = null;
      }
      else {
          if (cas.length == 0) {
              // The server listed no acceptable CA, so no client
              // certificate is sent.
              state.clientCert = null;
          }
          else {
              // Check if we own any certificate chain whose root CA
              // corresponds to one of those trusted by the server.
              // If this fails, we won't send any client certificate.
              boolean found = false;
              for (int i = 0; i < certs.size() && !found; i++) {
                  SSLCertificate cert = (SSLCertificate)certs.elementAt(i);
                  for (int j = 0; j < cas.length && !found; j++) {
                      if (cas[j].equals(cert.rootCA().getSubject())) {
                          state.clientCert = cert;
                          found = true;
                      }
                  }
              }
              if (!found) {
                  state.clientCert = null; // empty certificate chain
              }
          }
      }

      // Send Certificate handshake message
      if (state.clientCert == null) {
          if ( state.version.equals( ProtocolVersion.TLS1 ) ) {
              // No suitable certificate: send an empty certificate chain
              byte body[] = new byte[7];
              sendHandshake(SSLSocket.certificate, body, 0, 7);
          }
          else
              // No suitable certificate: send a no_certificate warning
              sendAlert( warning, no_certificate );
      }
      else {
          // The chain's own encoding is copied after the 4-byte header that sendHandshake fills.
          byte body[] = new byte[4 + state.clientCert.length()];

          ByteArrayOutputStream baos =
              new ByteArrayOutputStream(state.clientCert.length());
          state.clientCert.output(baos);

          byte certBytes[] = baos.toByteArray();
          System.arraycopy(certBytes, 0, body, 4, certBytes.length);
          sendHandshake(SSLSocket.certificate, body, 0, 4 + certBytes.length);
      }
  }


  /**
   * Builds and sends ClientHello: version, client random, session ID to resume if any, offered
   * cipher suites and a compression list.
   */
  void sendClientHello()
      throws IOException
  {
      short[] suites = state.params.getClientCipherSuites();
      // 75 bytes cover the 4-byte header, 2 version bytes, 32 random bytes, 1 ID length byte, up
      // to 32 ID bytes, a 2-byte suite list length and 2 compression bytes; each suite adds 2.
      byte[] out = new byte[ 75 + 2 * suites.length ];
      int j = 4; // j is a counter

      state.clientRandom = new byte[ 32 ];
      // Seconds since the epoch fill the first 4 random bytes, and the other 28 come from the
      // random generator.
      int secs = (int)( new Date().getTime() / 1000 );

      // Write current time into initial 4 bytes of client random
      state.clientRandom[0] = (byte) (secs >> 24);
      state.clientRandom[1] = (byte) (secs >> 16);
      state.clientRandom[2] = (byte) (secs >>  8);
      state.clientRandom[3] = (byte) (secs);
      state.rng.randomBytes(state.clientRandom, 4, 28);
      boolean sv3 = state.params.getAllowSSL3();
      boolean tls = state.params.getAllowTLS1();
      // A resumption offers the cached session's version; a new session offers the version built
      // from the allow flags.
      ProtocolVersion latestVersion
          = (state.sessionID == null) ?
            new ProtocolVersion(sv3, tls) :
            state.version;

      out[ j++ ] = 0x03;   // major version
      // Minor 1 means TLS 1.0 and minor 0 means SSL 3.0.
      out[ j++ ] = latestVersion.equals(ProtocolVersion.TLS1) ? (byte)0x01 : (byte)0x00;
      state.latestVersion = latestVersion;  // needed to send PreMasterSecret

      System.arraycopy(state.clientRandom, 0, out, j, 32);
      j += 32;
      if ( state.sessionID != null ) {
          out[ j++ ] = (byte) state.sessionID.length;
          System.arraycopy(state.sessionID, 0, out, j, state.sessionID.length);
          j += state.sessionID.length;
      }
      else
          out[ j++ ] = 0;  // length of session ID

      out[ j++ ] = 0;  // high byte of cipher suites length
      // The list length is twice the suite count; for example 5 suites give 10.
      out[ j++ ] = (byte)( 2 * suites.length );  // length of cipher suites
      for ( int i = 0 ; i < suites.length ; i++ ) {
          // Write ciphersuite into output array
          out[ j++ ] = (byte)( suites[ i ] >> 8 );
          out[ j++ ] = (byte) suites[ i ];
      }
      // One compression method is offered, the null method, encoded as 0x00.
      out[ j++ ] = 0x01;
      out[ j++ ] = 0x00;

      sendHandshake(client_hello, out, 0, j);
  }


  /**
   * Creates the 48-byte pre-master secret and sends it RSA-encrypted. TLS puts a 2-byte length
   * before the ciphertext, and SSL3 sends the ciphertext bare.
   */
  void sendClientKeyExchange()
      throws IOException
  {
      int j = 4; // j is a counter

      // Generate PreMasterSecret 
      // (48 secure random bytes preceded by version info)
      state.preMasterSecret = new byte[ 48 ];
      // The first two bytes carry the version offered in ClientHello, not the negotiated one, so
      // the server can detect a version downgrade.
      state.preMasterSecret[ 0 ] = 0x03;
      state.preMasterSecret[ 1 ] =
          state.latestVersion.equals(ProtocolVersion.TLS1) ?
          (byte)0x01 : (byte)0x00;
      state.rng.randomBytes(state.preMasterSecret, 2, 46);

      RSApkcs1 rsa = new RSApkcs1();
      rsa.rbs = this.state.rng;

      // Without a ServerKeyExchange the key comes from the server certificate, which getSrvCert
      // has checked to be RSA.
      if ( state.skx == null )
          rsa.encryptionKey = (RSAPublicKey) state.serverCert.getPublicKey();
      else
          rsa.encryptionKey = state.skx.getPublicKey();

      byte[] clientKeyBytes = rsa.encrypt( state.preMasterSecret );
      int length = clientKeyBytes.length;

      byte[] keyExchange;

      if ( state.version.equals( ProtocolVersion.TLS1 ) )  {
          keyExchange =
              new byte[ length + 2 + 4 ];
          keyExchange[ j++ ] = (byte) ( length >> 8 );
          keyExchange[ j++ ] = (byte) length;
          System.arraycopy(clientKeyBytes, 0, keyExchange, j, length);
          j += length;
      }
      else {
          keyExchange = new byte[ length + 4 ];
          System.arraycopy(clientKeyBytes, 0, keyExchange, j, length);
          j += length;
      }
      sendHandshake(client_key_exchange, keyExchange, 0, j);
  }


  /**
   * Empty writes send nothing, so no empty application-data record is produced.
   */
  void sendData( byte[] data, int off, int len )
      throws IOException
  {
      if ( len == 0 )
          return;
      sendRecord( application_data, data, off, len );
  }


  /**
   * Builds the client Finished from the values state prepared in finishHandshake: 12 bytes of
   * verify data for TLS, or the MD5 and SHA-1 hashes for SSL3.
   */
  void sendFinished()
      throws IOException
  {
      byte[] msg = null;
      int j = 4; // j is a counter
      int length = 0;

      if ( state.version.equals( ProtocolVersion.TLS1 ) ) {
          length = 16;     // verify_data is 12 bytes, plus 4 for
                           // message type and length
          msg = new byte[ length ];
          System.arraycopy(state.verifyDataClient, 0, msg, 4, 12);
      }
      else {    // is SSL3
          length = 40;    // 16 bytes for MD5 hash + 20 bytes for SHA
                          // hash + 4 for message type and length
          msg = new byte[ length ];
          System.arraycopy(state.md5HashClient, 0, msg, 4, 16);
          System.arraycopy(state.shaHashClient, 0, msg, 20, 20);
      }
      sendHandshake(finished, msg, 0, length);
  }


  /**
   * Fills the 4-byte header at off with the type and a 24-bit length of len - 4, so callers must
   * leave those bytes free. For example, len 16 writes 0, 0, 12.
   */
  private void sendHandshake( int type,
                              byte[] body,
                              int off,
                              int len )
      throws IOException
  {
      body[ off ] = (byte) type;
      int length = len - 4;
      body[ off + 1 ] = (byte)( length >> 16 );
      body[ off + 2 ] = (byte)( length >> 8 );
      body[ off + 3 ] = (byte) length;

      // Since SSL finished messages need to know what has
      // been sent so far, we write the message to the message buffer
      state.messageBuf.write( body, off, len );

      // Logging comes first so the message is in the hash input even if sending fails.
      sendRecord( handshake, body, off, len );
  }


  /**
   * Writes one record: type, major version 3, minor 1 for TLS or 0 otherwise, then the fragment as
   * prepared by writeFragment. Each record is flushed at once and bumps the outbound sequence
   * number.
   */
  private void sendRecord( int type,
                           byte[] data,
                           int off,
                           int len )
      throws IOException
  {
      // We only write to the socket if it is open (i.e. not closed
      // or aborted)
      if ( (state == null) || state.closed || state.aborted )
          throw new SSLException( "Trying to write into a closed socket" );

      state.writeFragment.init( type, data, off, len );
      os.write( type );
      os.write( (byte) (3) );
      os.write( (byte) (state.version.equals(ProtocolVersion.TLS1) ? (byte)0x01 : (byte)0x00) );
      state.writeFragment.output( os );
      os.flush();

      for ( int i = 7 ; i >= 0 ; i-- ) {
          // Increment the 64-bit big-endian sequence number
          state.outSeqNum[ i ]++ ;
          if ( state.outSeqNum[ i ] != 0 )
              break;
      }
  }


  /**
   * Scans the offered suites in order and returns true at the first match.
   */
  boolean supportedClientCS( short cSuite )
  {
      // Check to see if the cipher suite received was indeed among
      // those sent by the client

      for ( int i = 0 ; i < state.params.getClientCipherSuites().length ; i++ )
          if ( state.params.getClientCipherSuites()[ i ] == cSuite )
              return true;
      return false;
  }
}
