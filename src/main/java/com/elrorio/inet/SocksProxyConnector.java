package com.elrorio.inet;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SocksProxyConnector implements Transport2 {

    /**
     * Method getDefaultPort.
     * @return int
     */
    public static int getDefaultPort() {
        return 1080;
    }

    private String host;

    private int port;

    private String username;

    private String password;

    private InputStream input;

    private OutputStream output;

    private Socket socket;

	private String destinationHost;

	private int destinationPort;

    private static final int DEFAULT_PORT = 1080;

    private static final String[] MESSAGES = {
        decrypt(decodeChars("")),
        decrypt(decodeChars("")),
        decrypt(decodeChars("")),
    };

    /**
     * Constructor for SocksProxyConnector.
     * @param host String
     */
    public SocksProxyConnector(String host) {
        int port = DEFAULT_PORT;
        String phost = host;
        if (host.indexOf(':') != -1) {
            try {
                phost = host.substring(0, host.indexOf(':'));
                port = Integer.parseInt(host.substring(host.indexOf(':') + 1));
            }
            catch (Exception ex) {
                // invalid port format, use default.
            }
        }
        this.host = phost;
        this.port = port;
    }

    /**
     * Constructor for SocksProxyConnector.
     * @param host String
     * @param port int
     */
    public SocksProxyConnector(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Method setCredentials.
     * @param username String
     * @param password String
     */
    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Method getInputStream.
     * @return InputStream
     * @see com.elrorio.inet.Transport2#getInputStream()
     */
    @Override
    public InputStream getInputStream() {
        return input;
    }

    /**
     * Method getOutputStream.
     * @return OutputStream
     * @see com.elrorio.inet.Transport2#getOutputStream()
     */
    @Override
    public OutputStream getOutputStream() {
        return output;
    }

    /**
     * Method getSocket.
     * @return Socket
     * @see com.elrorio.inet.Transport2#getSocket()
     */
    @Override
    public Socket getSocket() {
        return socket;
    }

    /**
     * Method connect.
     * @param provider SocketProvider
     * @param host String
     * @param port int
     * @param timeout long
     * @throws Exception
     * @see com.elrorio.inet.Transport2#connect(SocketProvider, String, int, long)
     */
    @Override
    public void connect(SocketProvider provider, String host, int port, long timeout) 
        throws Exception
    {
        destinationHost = host;
        destinationPort = port;

        try {
            if (provider == null) {
                socket = Base64Utils.connectWithTimeout(this.host, this.port, timeout);
                input = socket.getInputStream();
                output = socket.getOutputStream();
            }
            else {
                socket = provider.createSocket(this.host, this.port);
                input = provider.getInputStream(socket);
                output = provider.getOutputStream(socket);
            }

            if (timeout > 0L) {
                socket.setSoTimeout((int)timeout);
            }

            socket.setTcpNoDelay(true);

            byte[] buff = new byte[1024];
            boolean authenticated = false;

            //
            // Send auth request
            //
            int pos = 0;

            buff[pos++] = 5;
            buff[pos++] = 2;
            buff[pos++] = 0; // no auth
            buff[pos++] = 2; // username/password

            output.write(buff, 0, pos);

            //
            // Receive auth reply
            //
            input.read(buff, 0, 2);

            switch (buff[1] & 0xFF) {
            case 0:
                // no auth
                authenticated = true;
                break;
            case 2:
                if ((username != null) && (password != null)) {
                    // auth
                    pos = 0;

                    buff[pos++] = 1;
                    buff[pos++] = (byte)username.length();
                    System.arraycopy(username.getBytes(StandardCharsets.UTF_8), 0, buff, pos, username.length());
                    pos += username.length();
                    buff[pos++] = (byte)password.length();
                    System.arraycopy(password.getBytes(StandardCharsets.UTF_8), 0, buff, pos, password.length());
                    pos += password.length();

                    output.write(buff, 0, pos);

                    input.read(buff, 0, 2);

                    if (buff[1] == 0) {
                        authenticated = true;
                    }
                }
            }

            if (!authenticated) {
                try {
                    socket.close();
                }
                catch (Exception ex) {
                    // ignored
                }

                throw new Exception(MESSAGES[1]);
            }

            //
            // Send connect request
            //
            pos = 0;

            buff[pos++] = 5;
            buff[pos++] = 1; // connect
            buff[pos++] = 0; // reserved
            byte[] hostb = destinationHost.getBytes(StandardCharsets.UTF_8);
            int hostl = hostb.length;
            buff[pos++] = 3; // host name
            buff[pos++] = (byte)hostl;
            System.arraycopy(hostb, 0, buff, pos, hostl);
            pos += hostl;
            buff[pos++] = (byte)((destinationPort >>> 8));
            buff[pos++] = (byte)(destinationPort & 0xFF);

            output.write(buff, 0, pos);

            //
            // Receive connect reply
            //
            input.read(buff, 0, 4);

            if (buff[1] != 0) {
                // request failed
                try {
                    socket.close();
                }
                catch (Exception ex) {
                    // just ignore this
                }

                switch (buff[1]) {
                default:
                    throw new Exception(MESSAGES[2] + buff[1]);
                }
            }

            switch (buff[3] & 0xFF) {
            case 1:
                // IPV4
                input.read(buff, 0, 6);
                break;
            case 3:
                // host name
                input.read(buff, 0, 1);
                input.read(buff, 0, buff[0] + 2);
                break;
            case 4:
                // IPV6
                input.read(buff, 0, 18);
                break;
            }
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (Exception ex) {
            try {
                if (socket != null) {
                    socket.close();
                }
            }
            catch (Exception e) {
                // ignored
            }

            throw new Exception(MESSAGES[0] + ex.toString());
        }
    }

    /**
     * Method close.
     * @see com.elrorio.inet.Transport2#close()
     */
    @Override
    public void close() {
        try {
            if (input != null) input.close();
            if (output != null) output.close();
            if (socket != null) socket.close();   
        }
        catch (Exception ex) {
        }

        input = null;
        output = null;
        socket = null;
    }

   // Decodes an obfuscated string constant.
   private static char[] decodeChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 101);
      }

      return chars;
   }

   private static String decrypt(char[] chars) {
      for(int index = 0; chars.length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 123;
            break;
         case 1:
            key = 118;
            break;
         case 2:
            key = 62;
            break;
         case 3:
            key = 46;
            break;
         default:
            key = 101;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return (new String(chars)).intern();
   }
}
