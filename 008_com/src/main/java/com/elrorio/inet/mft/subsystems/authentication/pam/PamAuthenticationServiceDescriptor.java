package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class PamAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {
    private boolean debugEnabled;
    private String accountTemplate;

    public static boolean toggleEnabled;

    private static final String displayName = xorDecode(toXorChars(""));

    public PamAuthenticationServiceDescriptor(boolean debugEnabled, String accountTemplate) {
        setDebugEnabled(debugEnabled);
        setAccountTemplate(accountTemplate);
    }

    public PamAuthenticationServiceDescriptor() {
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    @Override
    public String toString() {
        return displayName;
    }

    // Reverses the XOR scrambling of the display name.
    private static char[] toXorChars(String s) { char[] cs;
        cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x69;
        }

        return cs;
    }

    private static String xorDecode(char[] cs) { int n, i; char[] ct;
        ct = cs;
        i = 0; n = ct.length;
        while (n > i) { char k, u; int a;
            k = ct[i];
            switch (i % 5) {
                case 0: a = 47; break;
                case 1: a = 36; break;
                case 2: a = 49; break;
                case 3: a = 21; break;
                default: a = 105;
            }
            u = (char)a;

            ct[i] = (char)(k ^ u);

            i++; n = ct.length;
        }

        return (new String(ct)).intern();
    }
}
