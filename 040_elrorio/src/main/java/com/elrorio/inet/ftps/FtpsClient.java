package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.Checks;
import com.elrorio.util.Deadline;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class FtpsClient {
   private static final int IPV4_LENGTH = 4;
   private static final int IPV6_LENGTH = 16;
   public static final int DEFAULT_PORT = 21;
   public static final int DEFAULT_DATA_PORT = 0;
   public static final char DATA_CLEAR = 'C';
   public static final char DATA_SAFE = 'S';
   public static final char DATA_CONFIDENTIAL = 'E';
   public static final char DATA_PRIVATE = 'P';
   public static final String EOL;
   private final Ftps ftps;
   private final ConnectionParameters connectionParameters;
   private final SSLContext sslContext;
   private final String[] cipherSuites;
   private final Logger logger;
   private Socket controlSocket;
   private Socket plainSocket;
   private Socket sslSocket;
   private DataConnector dataConnector;
   private boolean dataProtected;
   private boolean useEPSV;
   private boolean useEPRT;
   private String portAddress;
   private String proxyHost;
   private boolean shutdownCCC;
   private boolean connectBeforeCommand;
   private FtpsCertificateVerifier ftpsCertificateVerifier;
   private Response lastResponse;
   private int sendBufferSize;
   private int receiveBufferSize;
   private String natAddress;
   private boolean autoDetectIpv6;
   private HandshakeCompletedListener sslHandshakeCompletedListener;
   private static final String[] strings;

   public static FtpsClient openPlain(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
      FtpsClient ftpsClient = new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger);
      ftpsClient.initialize(false);
      return ftpsClient;
   }

   public static FtpsClient openProtected(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
      FtpsClient ftpsClient = new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger);
      ftpsClient.initialize(true);
      return ftpsClient;
   }

   private FtpsClient(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) {
      this.ftps = ftps;
      this.connectionParameters = connectionParameters;
      this.sslContext = sslContext;
      this.cipherSuites = cipherSuites;
      this.logger = logger;
      this.useEPSV = this.ftps.getUseEPSV();
      this.useEPRT = this.ftps.getUseEPRT();
      this.autoDetectIpv6 = this.ftps.getAutoDetectIpv6();
      this.ftpsCertificateVerifier = this.ftps.getFtpsCertificateVerifier();
      this.shutdownCCC = this.ftps.getShutdownCCC();
      this.sslHandshakeCompletedListener = this.ftps.getSslHandshakeCompletedListener();
   }

   private void initialize(boolean dataProtected) throws FtpException {
      boolean controlFlag = Ftps.controlFlag;

      try {
         if (!controlFlag) {
            this.controlSocket = this.connectionParameters.createSocket();
            if (dataProtected) {
               this.controlSocket = this.upgradeToSsl(this.controlSocket, true);
            }
         }

         if (!controlFlag && this.proxyHost != null) {
            this.dataConnector = new PassiveConnector(this, this.ftps.getHostname(), this.connectionParameters.getHost(), DEFAULT_DATA_PORT, this.ftps.getTimeout(), this.connectionParameters.getTcpNoDelay(), dataProtected, this.connectBeforeCommand);
         } else {
            this.dataConnector = new PassiveConnector(this, this.connectionParameters.getHost(), this.ftps.getHostname(), DEFAULT_DATA_PORT, this.ftps.getTimeout(), this.connectionParameters.getTcpNoDelay(), dataProtected, this.connectBeforeCommand);
         }

         this.dataProtected = dataProtected;
         this.applyTimeout(this.controlSocket);
         this.readResponse();
      } catch (Exception e) {
         throw new FtpException(e.getMessage(), e);
      }
   }

   public void close() {
      boolean controlFlag = Ftps.controlFlag;
      StreamUtils.closeQuietly(this.controlSocket);
      StreamUtils.closeQuietly(this.plainSocket);
      if (!controlFlag) {
         if (this.dataConnector != null) {
            this.dataConnector.close();
         }

         this.controlSocket = null;
         this.plainSocket = null;
      }

      this.dataConnector = null;
   }

   public void setAutoDetectIpv6(boolean autoDetectIpv6) {
      this.autoDetectIpv6 = autoDetectIpv6;
   }

   public boolean getAutoDetectIpv6() {
      return this.autoDetectIpv6;
   }

   public boolean isClosed() {
      return this.controlSocket == null;
   }

   private void ensureOpen() {
      if (this.isClosed()) {
         throw new IllegalStateException(strings[33]);
      }
   }

   private boolean isIpv4Address(String address) {
      boolean controlFlag = Ftps.controlFlag;
      StringTokenizer tokenizer = new StringTokenizer(address.substring(0, address.length()), "");
      int tokenCount = tokenizer.countTokens();
      if (!controlFlag) {
         tokenCount = tokenCount == 4 ? 1 : 0;
      }
      return (tokenCount & 1) != 0;
   }

   public String getPortAddress() {
      return this.portAddress;
   }

   public void setPortAddress(String portAddress) {
      this.portAddress = portAddress;
   }

   public void setConnectBeforeCommand(boolean connectBeforeCommand) {
      boolean controlFlag = Ftps.controlFlag;
      this.connectBeforeCommand = connectBeforeCommand;
      if (!controlFlag) {
         if (this.dataConnector == null) {
            return;
         }

         if (!(this.dataConnector instanceof PassiveConnector)) {
            return;
         }
      }

      ((PassiveConnector)this.dataConnector).setConnectBeforeCommand(connectBeforeCommand);
   }

   public void setNATAddress(String natAddress) throws FtpException {
      boolean controlFlag = Ftps.controlFlag;
      if (controlFlag || this.isIpv4Address(natAddress)) {
         this.natAddress = natAddress;
         if (!controlFlag) {
            return;
         }
      }

      throw new FtpException(strings[15]);
   }

   public String getNATAddress() {
      return this.natAddress;
   }

   public HandshakeCompletedListener getSslHandshakeCompletedListener() {
      return this.sslHandshakeCompletedListener;
   }

   public void setSslHandshakeCompletedListener(HandshakeCompletedListener sslHandshakeCompletedListener) {
      this.sslHandshakeCompletedListener = sslHandshakeCompletedListener;
   }

   public boolean getConnectBeforeCommand() {
      return this.connectBeforeCommand;
   }

   public Response sendRequest(String command) throws FtpException {
      this.ensureOpen();
      this.sendCommand(command);
      return this.readResponse();
   }

   public Response getLastResponse() {
      return this.lastResponse;
   }

   public void sendCommand(String command) throws FtpException {
      boolean controlFlag = Ftps.controlFlag;
      Checks.checkNotNull((Object)command);

      try {
         OutputStream os = this.controlSocket.getOutputStream();
         if (!controlFlag && this.ftps.getWireEncoding() != null) {
            os.write((command + EOL).getBytes(Charset.forName(this.ftps.getWireEncoding())));
         } else {
            os.write((command + EOL).getBytes(StandardCharsets.UTF_8));
         }

         os.flush();
         if (!controlFlag) {
            this.ftps.fireEvent(new FtpCommandEvent(this.ftps, command));
            // Some commands are logged with a fixed text instead of their content.
            if (command != null && command.startsWith(strings[53])) {
               this.logger.info(strings[52]);
               return;
            }
         }

         this.logger.info(command);
      } catch (Exception e) {
         this.logger.log(Level.WARNING, strings[51], e);
         throw new FtpException(e.getMessage(), e);
      }
   }

   public Response readResponse() throws FtpException {
      boolean controlFlag = Ftps.controlFlag;

      try {
         BufferedReader reader;
         if (this.ftps.getWireEncoding() != null) {
            reader = new BufferedReader(new InputStreamReader(this.controlSocket.getInputStream(), this.ftps.getWireEncoding()));
            if (controlFlag) {
               reader = new BufferedReader(new InputStreamReader(this.controlSocket.getInputStream()));
            }
         } else {
            reader = new BufferedReader(new InputStreamReader(this.controlSocket.getInputStream()));
         }

         Response response = Response.readFrom(reader);
         do {
            if (!response.isPreliminary()) {
               this.ftps.fireEvent(new FtpResponseEvent(this.ftps, response.toString()));
               this.logger.info(response.toString());
               this.lastResponse = response;
               checkResponse(response);
               return response;
            }

            this.logger.info(response.toString());
            response = Response.readFrom(reader);
         } while(!controlFlag);

         return response;
      } catch (Exception e) {
         throw new FtpException(e.getMessage(), e);
      }
   }

   private static void checkResponse(Response response) throws FtpException {
      if (response.isNegative()) {
         throw new FtpException(response.toString());
      }
   }

   public boolean isShutdownCCC() {
      return this.shutdownCCC;
   }

   public void setShutdownCCC(boolean shutdownCCC) {
      this.shutdownCCC = shutdownCCC;
   }

   public void setUseEPSV(boolean useEPSV) {
      this.useEPSV = useEPSV;
   }

   public boolean getUseEPSV() {
      return this.useEPSV;
   }

   public void setUseEPRT(boolean useEPRT) {
      this.useEPRT = useEPRT;
   }

   public boolean getUseEPRT() {
      return this.useEPRT;
   }

   public Response userName(String userName) throws FtpException {
      Checks.checkNotNull((Object)userName);
      return this.sendRequest(strings[12] + userName);
   }

   public Response password(String password) throws FtpException {
      Checks.checkNotNull((Object)password);
      return this.sendRequest(strings[57] + password);
   }

   public void account(String account) throws FtpException {
      this.sendRequest(strings[62] + account);
   }

   public void changeWorkingDirectory(String pathName) throws FtpException {
      Checks.checkNotNull((Object)pathName);
      this.sendRequest(strings[28] + pathName);
   }

   public void changeToParentDirectory() throws FtpException {
      this.sendRequest(strings[5]);
   }

   public void structureMount(String pathName) throws FtpException {
      Checks.checkNotNull((Object)pathName);
      this.sendRequest(strings[56] + pathName);
   }

   public void reinitialize() throws FtpException {
      this.sendRequest(strings[42]);
   }

   public void quit() throws FtpException {
      try {
         this.sendRequest(strings[61]);
      } catch (FtpException e) {
      }
   }

   private boolean isIpv6Address(String addr) {
      if (addr.startsWith(strings[10]) || addr.startsWith(strings[8]) || addr.startsWith(strings[9])) {
         String suffix = addr.substring(addr.indexOf("") - 3);
         if (new StringTokenizer(suffix.substring(0, suffix.length()), "").countTokens() == 4) {
            return true;
         }
      }

      Pattern pattern = Pattern.compile(strings[10]);
      Matcher matcher = pattern.matcher(addr);
      int matchCount = 0;

      while(matcher.find()) {
         ++matchCount;
         if (matchCount > 1) {
            return false;
         }
      }

      StringTokenizer st = new StringTokenizer(addr, "", false);
      Vector tokens = new Vector();

      while(st.hasMoreElements()) {
         String token = st.nextToken();
         tokens.add(token);
      }

      // Without the abbreviation marker the address needs all eight groups.
      if (matchCount == 0 && tokens.size() != 8) {
         return false;
      }

      pattern = Pattern.compile(strings[11]);

      for(int i = 0; i < tokens.size(); ++i) {
         String token = (String)tokens.get(i);

         for(int j = 0; j < token.length(); ++j) {
            boolean matchFound = pattern.matcher(Character.toString(token.charAt(j))).find();
            if (!matchFound) {
               return false;
            }
         }
      }

      return true;
   }

   private void sendActiveModeRequest() throws FtpException {
      boolean controlFlag = Ftps.controlFlag;
      ActiveModeData activeModeData = this.createActiveModeData();
      if (!controlFlag && (this.useEPRT || this.autoDetectIpv6)) {
         boolean isIpv6Host = this.isIpv6Address(activeModeData.getHostname());
         if (isIpv6Host) {
            this.logger.fine(strings[30] + activeModeData.getHostname());
         }

         boolean eprtRequired = false;
         if (isIpv6Host || this.ftps.isFeatureSupported(strings[29])) {
            eprtRequired = activeModeData.isEPRTRequired();
         }

         this.useEPRT = eprtRequired;
      }

      if (!controlFlag && this.useEPRT) {
         this.sendEprtCommand(activeModeData.getCommandData());
      } else {
         this.sendPortCommand(activeModeData.getCommandData());
      }

   }

   private void sendEprtCommand(String eprtCommandData) throws FtpException {
      try {
         this.sendRequest(strings[45] + eprtCommandData);
      } catch (FtpException e) {
         throw e;
      }
   }

   private void sendPortCommand(String portCommandData) throws FtpException {
      try {
         this.sendRequest(strings[24] + portCommandData);
      } catch (FtpException e) {
         throw e;
      }
   }

   private ActiveModeData createActiveModeData() throws FtpException {
      byte[] address = this.getLocalAddressBytes();
      if (address.length == 16 && !this.useEPRT) {
         throw new FtpException(strings[50]);
      } else {
         return address.length == 16 && this.useEPRT ? this.createExtendedPortData(address) : address.length == 4 && this.useEPRT ? this.createEprtData(address) : address.length == 4 && !this.useEPRT ? this.createPortData(address) : null;
      }
   }

   private ActiveModeData createPortData(byte[] address) {
      boolean controlFlag = Ftps.controlFlag;
      String hostname = "";
      String tmp = "";

      int localPort;
      for(int i = 0; i < address.length; ++i) {
         hostname = hostname + (address[i] & 255) + "";
         if (controlFlag) {
            break;
         }
      }

      localPort = ((ActiveConnector)this.dataConnector).getLocalPort();
      tmp = tmp + Integer.toString(localPort >> 8 & 255) + "";
      tmp = tmp + Integer.toString(localPort & 255);
      return new ActiveModeData(hostname, hostname + tmp);
   }

   private ActiveModeData createEprtData(byte[] address) {
      boolean controlFlag = Ftps.controlFlag;
      String hostname = "";

      for(int i = 0; i < address.length; ++i) {
         hostname = hostname + (address[i] & 255) + "";
         if (controlFlag) {
            break;
         }
      }

      if (!controlFlag) {
         hostname = hostname.substring(0, hostname.length() - 1);
      }

      return new ActiveModeData(hostname, strings[58] + hostname + "" + this.getLocalPortNumber() + "");
   }

   private ActiveModeData createExtendedPortData(byte[] address) {
      boolean controlFlag = Ftps.controlFlag;
      String dec = "";

      for(int i = 0; i < address.length; ++i) {
         String hex1 = Integer.toString((address[i] & 255) + 256, 16).substring(1);
         String hex2 = Integer.toString((address[i + 1] & 255) + 256, 16).substring(1);
         dec = dec + hex1 + hex2 + "";
         if (controlFlag) {
            break;
         }

         ++i;
      }

      String hostname = dec.substring(0, dec.length() - 1);
      String eprtCommandData = strings[36] + dec + "" + this.getLocalPortNumber() + "";
      return new ActiveModeData(hostname, eprtCommandData);
   }

   private int getLocalPortNumber() {
      int localPort = ((ActiveConnector)this.dataConnector).getLocalPort();
      String hexPort1 = Integer.toString(localPort >> 8 & 255);
      String hexPort2 = Integer.toString(localPort & 255);
      return Integer.parseInt(hexPort1) * 256 + Integer.parseInt(hexPort2);
   }

   public void dataPort(ServerSocketUtil.PortRange range) throws FtpException {
      this.dataConnector.close();
      this.dataConnector = new ActiveConnector(range, this.dataProtected, this.sslContext);
      this.sendActiveModeRequest();
   }

   private byte[] getLocalAddressBytes() throws FtpException {
      boolean controlFlag = Ftps.controlFlag;

      try {
         return !controlFlag && this.getPortAddress() != null ? InetAddress.getByName(this.getPortAddress()).getAddress() : this.controlSocket.getLocalAddress().getAddress();
      } catch (Exception e) {
         throw new FtpException(e.getMessage(), e);
      }
   }

   public void passive(boolean dataSocket) throws FtpException {
      boolean controlFlag = Ftps.controlFlag;
      if (!controlFlag && (this.useEPSV || this.autoDetectIpv6)) {
         boolean isIpv6Host = this.isIpv6Address(this.ftps.getHostname());
         boolean isIpv4Host = this.isIpv4Address(this.ftps.getHostname());
         if (!isIpv6Host && !isIpv4Host) {
            // Resolve the host name in the background, waiting at most one second.
            try {
               AsyncReverseDNSLookup lookup = new AsyncReverseDNSLookup(this.ftps.getHostname());
               Deadline elapsedTimer = new Deadline(1000L);
               lookup.start();

               while(!elapsedTimer.isExpired()) {
                  Thread.sleep(1L);
                  if (!lookup.resolved) {
                     continue;
                  }

                  this.ftps.setHostname(lookup.address, false);
                  this.logger.fine(strings[17] + (elapsedTimer.currentTime() - elapsedTimer.startTime()) + strings[21] + this.ftps.getHostname() + "");
                  break;
               }

               if (!lookup.resolved) {
                  String message = strings[16];
                  if (elapsedTimer.isExpired()) {
                     message = message + strings[22];
                  }

                  this.logger.fine(message);
               }

               isIpv6Host = this.isIpv6Address(this.ftps.getHostname());
            } catch (Exception e) {
            }
         }

         this.useEPSV = isIpv6Host || this.ftps.isFeatureSupported(strings[20]);
      }

      Response pasvResponse;
      if (!controlFlag && !this.useEPSV) {
         pasvResponse = this.sendRequest(strings[18]);
      } else {
         pasvResponse = this.sendRequest(strings[20]);
      }

      String pasvAddress = pasvResponse.getMessage();
      String ipAddress = "";
      int port;
      if (!controlFlag && !this.useEPSV) {
         if (pasvAddress.indexOf('(') == -1) {
            StringTokenizer pasvResponseTokenizer = new StringTokenizer(pasvAddress, "");
            if (pasvResponseTokenizer.countTokens() != 6) {
               throw new FtpException(strings[19]);
            }
         } else {
            int tmp = pasvAddress.indexOf('(') + 1;
            pasvAddress = pasvAddress.substring(tmp, pasvAddress.indexOf(41));
         }

         if (StringUtils.isNotEmpty(this.natAddress)) {
            // The configured NAT address replaces the address sent by the server.
            if (!this.isIpv4Address(this.natAddress)) {
               throw new FtpException(strings[15]);
            }

            ipAddress = this.natAddress;
            for(int i = 0; i < 4; ++i) {
               pasvAddress = pasvAddress.substring(pasvAddress.indexOf(44) + 1, pasvAddress.length());
            }
         } else {
            for(int i = 0; i < 4; ++i) {
               ipAddress = ipAddress + pasvAddress.substring(0, pasvAddress.indexOf(44));
               pasvAddress = pasvAddress.substring(pasvAddress.indexOf(44) + 1, pasvAddress.length());
               if (i != 3) {
                  ipAddress = ipAddress + "";
               }
            }

            // Data connections go to the host of the control connection.
            String controlAddress = this.controlSocket.getInetAddress().getHostAddress();
            if (!controlAddress.equals(ipAddress)) {
               ipAddress = controlAddress;
            }
         }

         port = 256 * Integer.parseInt(pasvAddress.substring(0, pasvAddress.indexOf(44)));
         port += Integer.parseInt(pasvAddress.substring(pasvAddress.indexOf(44) + 1, pasvAddress.length()));
      } else {
         ipAddress = this.controlSocket.getInetAddress().getHostAddress();
         port = Integer.parseInt(this.extractFirstToken(pasvAddress));
      }

      if (!controlFlag && this.proxyHost != null) {
         if (this.connectionParameters.getProxyHost() == null) {
            this.dataConnector = new PassiveConnector(this, this.ftps.getHostname(), ipAddress, port, this.ftps.getTimeout(), this.connectionParameters.getTcpNoDelay(), this.dataProtected, this.connectBeforeCommand);
         } else {
            this.dataConnector = new PassiveConnector(this, this.ftps.getHostname(), ipAddress, port, this.ftps.getTimeout(), this.connectionParameters.getTcpNoDelay(), this.dataProtected, this.connectBeforeCommand, this.connectionParameters.getProxyHost(), this.connectionParameters.getProxyPort(), this.connectionParameters.getProxyUserId(), this.connectionParameters.getProxyPassword(), this.connectionParameters.getProxyType());
         }
      } else if (!controlFlag && this.connectionParameters.getProxyHost() == null) {
         this.dataConnector = new PassiveConnector(this, ipAddress, this.ftps.getHostname(), port, this.ftps.getTimeout(), this.connectionParameters.getTcpNoDelay(), this.dataProtected, this.connectBeforeCommand);
      } else {
         this.dataConnector = new PassiveConnector(this, ipAddress, this.ftps.getHostname(), port, this.ftps.getTimeout(), this.connectionParameters.getTcpNoDelay(), this.dataProtected, this.connectBeforeCommand, this.connectionParameters.getProxyHost(), this.connectionParameters.getProxyPort(), this.connectionParameters.getProxyUserId(), this.connectionParameters.getProxyPassword(), this.connectionParameters.getProxyType());
      }

   }

   public void transferMode(String modeName) throws FtpException {
      Checks.checkNotNull((Object)modeName);
      this.sendRequest(strings[32] + modeName);
   }

   public void representationType(String typeName) throws FtpException {
      Checks.checkNotNull((Object)typeName);
      this.sendRequest(strings[25] + typeName);
   }

   public void fileStructure(char structureName) throws FtpException {
      this.sendRequest(strings[60] + structureName);
   }

   public void allocate(int size) throws FtpException {
      this.sendRequest(strings[39] + size);
   }

   public void allocate(int size, int pageSize) throws FtpException {
      this.sendRequest(strings[39] + size + strings[38] + pageSize);
   }

   public void restart(String marker) throws FtpException {
      this.sendRequest(strings[49] + marker);
   }

   public Socket retrieve(String pathName) throws FtpException {
      Checks.checkNotNull(pathName, strings[27]);
      return this.dataConnector.openConnection(strings[26] + pathName);
   }

   public Socket store(String pathName) throws FtpException {
      Checks.checkNotNull(pathName, strings[27]);
      return this.dataConnector.openConnection(strings[44] + pathName);
   }

   public Socket storeUnique(String pathName) throws FtpException {
      return pathName != null ? this.dataConnector.openConnection(strings[34] + pathName) : this.dataConnector.openConnection(strings[35]);
   }

   public Socket append(String pathName) throws FtpException {
      return this.dataConnector.openConnection(strings[0] + pathName);
   }

   public void rename(String oldPathName, String newPathName) throws FtpException {
      Checks.checkNotNull((Object)oldPathName);
      Checks.checkNotNull((Object)newPathName);
      this.sendRequest(strings[46] + oldPathName);
      this.sendRequest(strings[47] + newPathName);
   }

   public void abort() throws FtpException {
      this.sendRequest(strings[2]);
   }

   public void delete(String pathName) throws FtpException {
      Checks.checkNotNull((Object)pathName);
      this.sendRequest(strings[48] + pathName);
   }

   public void removeDirectory(String pathName) throws FtpException {
      Checks.checkNotNull((Object)pathName);
      this.sendRequest(strings[6] + pathName);
   }

   public void makeDirectory(String pathName) throws FtpException {
      Checks.checkNotNull((Object)pathName);
      this.sendRequest(strings[31] + pathName);
   }

   public String printWorkingDirectory() throws FtpException {
      return this.sendRequest(strings[1]).getMessage();
   }

   public Socket list(String pathName) throws FtpException {
      boolean controlFlag = Ftps.controlFlag;
      Checks.checkNotNull((Object)pathName);
      String command = strings[14];
      if (controlFlag) {
         command = command + pathName;
      } else if (pathName.length() > 0) {
         command = command + " " + pathName;
      }

      return this.dataConnector.openConnection(command);
   }

   public Socket nameList(String pathName) throws FtpException {
      boolean controlFlag = Ftps.controlFlag;
      Checks.checkNotNull((Object)pathName);
      String command = strings[59];
      if (controlFlag) {
         command = command + pathName;
      } else if (pathName.length() > 0) {
         command = command + " " + pathName;
      }

      return this.dataConnector.openConnection(command);
   }

   public String siteParameters() throws FtpException {
      return this.sendRequest(strings[13]).getMessage();
   }

   public String system() throws FtpException {
      return this.sendRequest(strings[55]).getMessage();
   }

   public String status(String pathName) throws FtpException {
      return this.sendRequest(strings[3] + pathName).getMessage();
   }

   public String help(String command) throws FtpException {
      return this.sendRequest(strings[37] + command).getMessage();
   }

   public Response noop() throws FtpException {
      return this.sendRequest(strings[4]);
   }

   public void authorize(String sslType) throws FtpException {
      this.sendRequest(strings[43] + sslType);
      this.plainSocket = this.controlSocket;
      this.controlSocket = this.upgradeToSsl(this.controlSocket, false);
   }

   private String extractFirstToken(String text) throws FtpException {
      boolean controlFlag = Ftps.controlFlag;
      int startIndex;
      int endIndex;
      if (!controlFlag && text.indexOf("") != -1) {
         startIndex = text.indexOf("");
         endIndex = text.indexOf("");
      } else if (!controlFlag && text.indexOf("") != -1) {
         startIndex = text.indexOf("");
         endIndex = text.length();
      } else {
         throw new FtpException(strings[40]);
      }

      String str = text.substring(startIndex + 1, endIndex);
      StringTokenizer strTok = new StringTokenizer(str.substring(0, str.length()), "");
      return strTok.nextToken();
   }

   private Socket upgradeToSsl(Socket baseSocket, boolean autoClose) throws FtpException {
      boolean controlFlag = Ftps.controlFlag;
      SSLSocketFactory factory = this.sslContext.getSocketFactory();
      String host = baseSocket.getInetAddress().getHostAddress();
      int port = baseSocket.getPort();

      try {
         SSLSocket sslSocket = (SSLSocket)factory.createSocket(baseSocket, host, port, autoClose);
         sslSocket.setUseClientMode(true);
         if (!controlFlag && this.ftpsCertificateVerifier != null) {
            if (!this.ftpsCertificateVerifier.authorized()) {
               this.ftpsCertificateVerifier.verify(sslSocket.getSession());
            }
         }

         if (!controlFlag && this.cipherSuites != null) {
            sslSocket.setEnabledCipherSuites(this.cipherSuites);
         }

         if (this.sslHandshakeCompletedListener != null) {
            sslSocket.addHandshakeCompletedListener(this.sslHandshakeCompletedListener);
         }

         return sslSocket;
      } catch (IOException e) {
         throw new FtpException(e.getMessage(), e);
      }
   }

   public void clear() throws FtpException {
      this.sendRequest(strings[7]);
      this.restorePlainSocket();
   }

   private void restorePlainSocket() throws FtpException {
      boolean controlFlag = Ftps.controlFlag;
      if (!controlFlag && this.shutdownCCC) {
         if (this.controlSocket instanceof SSLSocket) {
            try {
               this.controlSocket.close();
            } catch (Exception e) {
               throw new FtpException(e.getMessage());
            }
         }
      }

      if (controlFlag || this.plainSocket != null) {
         try {
            if (!controlFlag) {
               this.saveSslSocket();
            }
            this.controlSocket = this.plainSocket;
         } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
         }
      }

   }

   private void saveSslSocket() {
      boolean controlFlag = Ftps.controlFlag;
      if (controlFlag || this.controlSocket instanceof SSLSocket) {
         this.sslSocket = this.controlSocket;
      }

   }

   public void bufferSize() throws FtpException {
      try {
         this.sendRequest(strings[63]);
      } catch (FtpException e) {
         boolean controlFlag = Ftps.controlFlag;
         if (!controlFlag) {
            if (e.getMessage().startsWith(strings[64])) {
               return;
            }
         }

         throw e;
      }

   }

   public void protectionLevel(char level) throws FtpException {
      this.sendRequest(strings[54] + level);
      char flag = level;
      if (!Ftps.controlFlag) {
         flag = level == 'P' ? '\u0001' : '\0';
      }
      this.dataProtected = (flag & 1) != 0;
   }

   private void applyTimeout(Socket socket) throws FtpException {
      try {
         socket.setSoTimeout(this.ftps.getTimeout());
      } catch (Exception e) {
         throw new FtpException(e.getMessage(), e);
      }
   }

   public void setSendBufferSize(int size) {
      this.sendBufferSize = size;
   }

   public void setReceiveBufferSize(int size) {
      this.receiveBufferSize = size;
   }

   public Socket mlsd(String pathName) throws FtpException {
      boolean controlFlag = Ftps.controlFlag;
      String command = strings[41];
      if (controlFlag) {
         command = command + pathName;
      } else if (pathName.length() > 0) {
         command = command + " " + pathName;
      }

      return this.dataConnector.openConnection(command);
   }

   public FtpsCertificateVerifier getFtpsCertificateVerifier() {
      return this.ftpsCertificateVerifier;
   }

   public void setFtpsCertificateVerifier(FtpsCertificateVerifier ftpsCertificateVerifier) {
      this.ftpsCertificateVerifier = ftpsCertificateVerifier;
   }

   private void reuseSslSession(SSLSocket sslSocket) {
      try {
         SslContextFactory.reuseSession((SSLSocket)this.controlSocket, sslSocket);
      } catch (Exception e) {
         this.logger.info(strings[23]);
      }

   }

   // Decodes the string table; the first decoded value becomes EOL.
   static {
      String[] decoded = new String[65];
      String eol = null;
      int index = 0;
      String encoded = "";
      int step = 64;

      while(true) {
         int current = step;
         char[] chars = encoded.toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            int key;
            switch(pos % 5) {
            case 0:
               key = 46;
               break;
            case 1:
               key = 113;
               break;
            case 2:
               key = 66;
               break;
            case 3:
               key = 16;
               break;
            default:
               key = 45;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         String value = (new String(chars)).intern();
         if (current == 64) {
            eol = value;
            encoded = "";
            step = -1;
            continue;
         }

         decoded[index] = value;
         if (current == 63) {
            break;
         }

         index = current + 2;
         encoded = "";
         step = current + 1;
      }

      EOL = eol;
      strings = decoded;
   }

   private class PassiveConnector implements DataConnector {
      private ConnectionParameters connectionParameters;
      private final boolean ssl;
      private String remoteHost;
      private FtpsClient client;
      private boolean connectBeforeCommand;
      private static final String[] strings;

      private PassiveConnector(FtpsClient client, String clientHost, String remoteHost, int port, int timeoutMillis, boolean tcpNoDelay, boolean ssl, boolean connectBeforeCommand) {
         this.connectBeforeCommand = false;
         this.client = client;
         this.connectionParameters = new ConnectionParameters(clientHost, port, timeoutMillis);
         this.connectionParameters.setTcpNoDelay(tcpNoDelay);
         this.ssl = ssl;
         this.remoteHost = remoteHost;
         this.connectBeforeCommand = connectBeforeCommand;
      }

      private PassiveConnector(FtpsClient client, String clientHost, String remoteHost, int port, int timeoutMillis, boolean tcpNoDelay, boolean ssl, boolean connectBeforeCommand, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
         this.connectBeforeCommand = false;
         this.client = client;
         this.connectionParameters = new ConnectionParameters(clientHost, port, timeoutMillis, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
         this.connectionParameters.setTcpNoDelay(tcpNoDelay);
         this.ssl = ssl;
         this.remoteHost = remoteHost;
         this.connectBeforeCommand = connectBeforeCommand;
      }

      @Override
      public Socket openConnection(String command) throws FtpException {
         boolean controlFlag = Ftps.controlFlag;

         Socket result;
         try {
            if (!controlFlag && !this.connectBeforeCommand) {
               FtpsClient.this.sendCommand(command);
            }

            Socket socket = this.createDataSocket();
            FtpsClient.this.applyTimeout(socket);
            if (!controlFlag && this.ssl) {
               SSLSocket sslSocket = (SSLSocket)FtpsClient.this.upgradeToSsl(socket, true);
               FtpsClient.this.reuseSslSession(sslSocket);
               sslSocket.startHandshake();
               socket = sslSocket;
            }

            if (!controlFlag && !this.connectBeforeCommand) {
               result = socket;
               return result;
            }

            this.outerClient().sendCommand(command);
            result = socket;
         } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
         } finally {
            FtpsClient.this.readResponse();
         }

         return result;
      }

      private Socket createDataSocket() throws FtpException {
         try {
            this.connectionParameters.setSendBuffer(FtpsClient.this.sendBufferSize);
            this.connectionParameters.setReceiveBuffer(FtpsClient.this.receiveBufferSize);
            return this.connectionParameters.createSocket();
         } catch (IOException e) {
            if (!Ftps.controlFlag) {
               if (this.connectionParameters.getHost().equals(this.remoteHost)) {
                  throw new FtpException(strings[1] + this.connectionParameters.getHost(), e);
               }

               // Retry with the other host and remember it for later data connections.
               FtpsClient.this.logger.fine(strings[1] + this.connectionParameters.getHost() + strings[0] + this.remoteHost);
               this.client.proxyHost = this.remoteHost;
            }

            try {
               this.connectionParameters = new ConnectionParameters(this.remoteHost, this.connectionParameters.getPort(), this.connectionParameters.getConnectionTimeout());
               this.connectionParameters.setSendBuffer(FtpsClient.this.sendBufferSize);
               this.connectionParameters.setReceiveBuffer(FtpsClient.this.receiveBufferSize);
               return this.connectionParameters.createSocket();
            } catch (Exception e1) {
               throw new FtpException(e1.getMessage(), e);
            }
         }
      }

      @Override
      public void close() {
      }

      public void setConnectBeforeCommand(boolean connectBeforeCommand) {
         this.connectBeforeCommand = connectBeforeCommand;
      }

      private FtpsClient outerClient() {
         return FtpsClient.this;
      }

      static {
         String[] decoded = new String[2];
         int index = 0;
         String encoded = "";
         int step = -1;

         while(true) {
            int current = step;
            char[] chars = encoded.toCharArray();

            for(int pos = 0; pos < chars.length; ++pos) {
               int key;
               switch(pos % 5) {
               case 0:
                  key = 108;
                  break;
               case 1:
                  key = 47;
                  break;
               case 2:
                  key = 88;
                  break;
               case 3:
                  key = 103;
                  break;
               default:
                  key = 90;
               }

               chars[pos] = (char)(chars[pos] ^ key);
            }

            String value = (new String(chars)).intern();
            decoded[index] = value;
            if (current == 0) {
               break;
            }

            index = 1;
            encoded = "";
            step = 0;
         }

         strings = decoded;
      }
   }

   private class ActiveConnector implements DataConnector {
      private final ServerSocket serverSocket;

      private ActiveConnector(ServerSocketUtil.PortRange range, boolean useSsl, SSLContext sslContext) throws FtpException {
         try {
            if (!useSsl) {
               this.serverSocket = ServerSocketUtil.createServerSocket(range);
            } else {
               this.serverSocket = ServerSocketUtil.createServerSocket(sslContext.getServerSocketFactory(), range);
               ((SSLServerSocket)this.serverSocket).setUseClientMode(true);
            }

            this.applyAcceptTimeout();
         } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
         }

      }

      private void applyAcceptTimeout() throws FtpException {
         try {
            this.serverSocket.setSoTimeout(FtpsClient.this.ftps.getTimeout());
         } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
         }
      }

      @Override
      public Socket openConnection(String command) throws FtpException {
         FtpsClient.this.sendCommand(command);

         try {
            Socket socket = this.serverSocket.accept();
            socket.setTcpNoDelay(FtpsClient.this.connectionParameters.getTcpNoDelay());
            if (!Ftps.controlFlag) {
               if (socket instanceof SSLSocket) {
                  SSLSocket sslSocket = (SSLSocket)socket;
                  FtpsClient.this.reuseSslSession(sslSocket);
                  sslSocket.startHandshake();
               }
            }

            return socket;
         } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
         } finally {
            FtpsClient.this.readResponse();
         }
      }

      public int getLocalPort() {
         return this.serverSocket.getLocalPort();
      }

      @Override
      public void close() {
         try {
            this.serverSocket.close();
         } catch (Exception e) {
         }

      }
   }

   private class ActiveModeData {
      private String hostname = null;
      private String commandData = null;

      private ActiveModeData(String hostname, String commandData) {
         this.hostname = hostname;
         this.commandData = commandData;
      }

      public String getHostname() {
         return this.hostname;
      }

      public String getCommandData() {
         return this.commandData;
      }

      public boolean isEPRTRequired() {
         return this.getCommandData().startsWith("");
      }
   }

   private class AsyncReverseDNSLookup extends Thread {
      private String address;
      private boolean resolved;

      private AsyncReverseDNSLookup(String address) {
         this.address = address;
      }

      @Override
      public void run() {
         try {
            this.address = InetAddress.getByName(this.address).getHostAddress();
            this.resolved = true;
         } catch (Exception e) {
            this.resolved = false;
         }

      }
   }

   private interface DataConnector {
      Socket openConnection(String command) throws FtpException;

      void close();
   }
}
