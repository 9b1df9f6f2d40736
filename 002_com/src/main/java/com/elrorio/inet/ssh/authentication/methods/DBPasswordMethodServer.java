package com.elrorio.inet.ssh.authentication.methods;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.AuthenticationServer;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Checks;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;

public class DBPasswordMethodServer extends MethodServer {
	
    private static String databaseURL = decodeChars(stringToChars(""));

    public synchronized static String getDatabaseURL() {
        return databaseURL;
    }

    public synchronized static void setDataBaseURL(String databaseURL) {
        DBPasswordMethodServer.databaseURL = databaseURL;
    }

    public DBPasswordMethodServer(AuthenticationServer server) {
        super(NAME, server);
    }

    public DBPasswordMethodServer(AuthenticationServer server, String serverBanner) {
        super(NAME, server, serverBanner);
    }

    public void authenticate(SshMsgUserauthRequest request) throws AuthenticationException {
        Checks.checkNotNull(request);
        Checks.checkArgument(request.getMethod().equals(NAME), constants[1] + request.getMethod());
        String databaseUserName = request.getUser();
        String databasePassword = extractPassword(request);

        try {
            Connection connection = DriverManager.getConnection(getDatabaseURL(),
                    databaseUserName,
                    databasePassword);
            connection.close();
        } catch(Exception e) {
            throw new AuthenticationException(e);
        }
    }

    private String extractPassword(SshMsgUserauthRequest request) throws AuthenticationException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(request.getSpecificData());
        try {
            SshBoolean.readBooleanFrom(inputStream);
            byte[] passwordBytes = SshString.readByteArrayFrom(inputStream);
            String password = new String(passwordBytes, constants[0]);
            return password;
        } catch(IOException e) {
            throw new AuthenticationException(e);
        }
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key(i));
        }
        return new String(chars).intern();
    }

    private static int key(int i) {
        switch (i % 5) {
            case 0:
            return 119;
            case 1:
            return 38;
            case 2:
            return 110;
            case 3:
            return 90;
            default:
            return 25;
        } // switch
    }

    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 25;
        }
        return chars;
    }

    public static final String NAME = decodeChars(stringToChars(""));
    private static String constants[] = {
        decodeChars(stringToChars("")),
        decodeChars(stringToChars(""))};
}
