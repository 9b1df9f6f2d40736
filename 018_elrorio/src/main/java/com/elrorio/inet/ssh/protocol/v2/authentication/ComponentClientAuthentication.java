package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

import java.util.Arrays;
import java.util.List;

public class ComponentClientAuthentication implements ClientAuthentication {

    private final List<ClientAuthentication> children;

    public ComponentClientAuthentication(List<ClientAuthentication> children) {
        Preconditions.requireNonNull(children);
        this.children = children;
    }

    public ComponentClientAuthentication(ClientAuthentication... children) {
        this(Arrays.asList(children));
    }

    @Override
    public void applyTo(TransportConnection transport, String sshUserAuth) throws Exception {
        Exception last = null;
        int[] localFlags = AbstractClientAuthentication.flags();
        for (ClientAuthentication authentication : children) {
            try {
                authentication.applyTo(transport, sshUserAuth);
                return;
            } catch (ClientAuthentication.PartialSuccessException e) {
            } catch (Exception e) {
                last = e;
            }
            if (localFlags != null) {
                break;
            }
        }
        throw last;
    }

    public List<ClientAuthentication> authentications() {
        return children;
    }

    @Override
    public String toString() {
        return label + children + '}';
    }

    private static final String label = decodeString(76, decodeChars(""));

    private static char[] decodeChars(String s) {
        int l = s.length();
        char[] c = s.toCharArray();
        if (l < 2) c[0] = (char) (c[0] ^ 0x70);
        return c;
    }

    private static String decodeString(int k, char[] c) {
        int l = c.length;
        for (int i = 0; l > i; i++) {
            int j = c[i];
            switch (i % 7) {
                case 0: j = j ^ k ^ 0x45;          break;
                case 1: j = j ^ k ^ 0x64;          break;
                case 2: j = j ^ k ^ 0x7f;          break;
                case 3: j = j ^ k ^ 0x55;          break;
                case 4: j = j ^ k ^ 0x4;          break;
                case 5: j = j ^ k ^ 0x2c;          break;
                default: j = j ^ k ^ 0x70;
            }
            c[i] = (char) j;
        }
        return new String(c).intern();
    }
}
