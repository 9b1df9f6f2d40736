package com.elrorio.inet.util;

import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

public class ServerSocketUtil {
    private static final String failureMessage;

    public ServerSocketUtil() {
    }

    public static ServerSocket createServerSocket(int startPortNumber, int endPortNumber) throws Exception {
        ServerSocket result = null;

        for(int i = startPortNumber; i <= endPortNumber && result == null; ++i) {
            try {
                result = new ServerSocket(i, 0);
            } catch (IOException e) {
                if(MD5.flowFlag != 0) {
                    break;
                }
            }
        }

        if(result == null) {
            throw new Exception(failureMessage);
        } else {
            return result;
        }
    }

    public static ServerSocket createServerSocket(ServerSocketFactory factory, int startPortNumber, int endPortNumber) throws Exception {
        ServerSocket result = null;

        for(int i = startPortNumber; i <= endPortNumber && result == null; ++i) {
            try {
                result = factory.createServerSocket(i, 0);
            } catch (IOException e) {
                if(MD5.flowFlag != 0) {
                    break;
                }
            }
        }

        if(result == null) {
            throw new Exception(failureMessage);
        } else {
            return result;
        }
    }

    static {
        // the message is stored XOR-masked and unmasked once here
        char[] cs = "".toCharArray();
        for(int i = 0; i < cs.length; ++i) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 14;
                    break;
                default:
                    mask = 30;
                    break;
            }
            cs[i] = (char)(cs[i] ^ mask);
        }
        failureMessage = new String(cs).intern();
    }
}
