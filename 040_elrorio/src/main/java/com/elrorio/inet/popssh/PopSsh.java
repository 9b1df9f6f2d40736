package com.elrorio.inet.popssh;

import com.elrorio.inet.ipclientssh.IpClientSsh;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.pop.PopException;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.BufferedInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class PopSsh extends Pop {

	private SshParameters sshParameters;
	private IpClientSsh ipClient;
	
    public PopSsh() {
		super();
    }
	
    public PopSsh(String aHostname, String aUsername, String aPassword) {
		super(aHostname,aUsername,aPassword);
    }

    public PopSsh(SshParameters aSshParameters, String aHostname, String aUsername, String aPassword) {
		super(aHostname,aUsername,aPassword);
		sshParameters = aSshParameters;
    }

	@Override
	public PopSsh connect() throws PopException {
        int[] sMarkers = getMarkers();
        try {
            ipClient = new IpClientSsh(sshParameters, hostname, port, timeout);
            ipClient.connect();
            in = new BufferedInputStream(ipClient.getInputStream());
            out = new PrintWriter(new OutputStreamWriter(ipClient.getOutputStream()));
            String receivedLine = readLine(in);
            debug(receivedLine);
            if (sMarkers != null) {
                if (authMode == 1) {
                    loginAPOP(receivedLine);
                    if (sMarkers == null) {
                        Message.enabled = Message.enabled;
                        loginPASS(receivedLine);
                    }
                }
                else {
                    loginPASS(receivedLine);
                }
            }
            else {
                loginPASS(receivedLine);
            }
            firePopConnected();
        }
        catch (Exception e) {
            throw new PopException(e.getMessage(), e);
        }
        return this;
    }

	@Override
	public void disconnect() throws PopException {
        int[] sMarkers = getMarkers();
        try {
            synchronized (this) {
                issueCommand(messages[1]);
                ipClient.disconnect();
            }
        }
        catch (NullPointerException e) {
            throw new PopException(messages[0]);
        }
        catch (Exception e) {
            throw new PopException(e.getMessage(), e);
        }
        finally {
            out = null;
            in = null;
            firePopDisconnected();
        }
        if (Message.enabled) {
            setMarkers(new int[3]);
        }
    }

	public SshParameters getSshParameters() {
		return sshParameters;
	}

	public void setSshParameters(SshParameters aSshParameters) {
		sshParameters = aSshParameters;
	}

	private static int[] markers;

	public static void setMarkers(int[] aMarkers) {
		markers = aMarkers;
	}
	
	public static int[] getMarkers() {
		return markers;
	}

 	private static final String[] messages;
 	
 	// Decodes the packed table of length-prefixed strings
 	static {
 		String[] decoded = new String[2];
 		int count = 0;
 		String packed = "";
 		int packedLength = "".length();
 		char chunkLength = '\u001f';
 		setMarkers(new int[4]);
 		int offset = -1;
 		while (true) {
 			offset++;
 			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
 			for (int index = 0; index < chars.length; index++) {
 				int key;
 				switch (index % 7) {
 					case 0 : key = 62; break;
 					case 1 : key = 111; break;
 					case 2 : key = 102; break;
 					case 3 : key = 62; break;
 					case 4 : key = 68; break;
 					case 5 : key = 125; break;
 					default : key = 51; break;
 				}
 				chars[index] = (char) (chars[index] ^ (35 ^ key));
 			}
 			decoded[count++] = new String(chars).intern();
 			if ((offset += chunkLength) >= packedLength) {
 				break;
 			}
 			chunkLength = packed.charAt(offset);
 		}
 		messages = decoded;
	}
}
