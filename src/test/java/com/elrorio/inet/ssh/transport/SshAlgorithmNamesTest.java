package com.elrorio.inet.ssh.transport;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SshAlgorithmNamesTest {

    @Test
    public void picksTheClientsFirstChoiceThatTheServerAlsoOffersOnBothSides() {
        SshMessageKexInit client = SshMessageKexInitTest.kexInit(new String[] {"dh-a", "dh-b"},
                new String[] {"aes256-ctr", "aes128-ctr", "3des-cbc"}, new String[] {"hmac-md5"});
        SshMessageKexInit server = SshMessageKexInitTest.kexInit(new String[] {"dh-b", "dh-a"},
                new String[] {"3des-cbc", "aes128-ctr"}, new String[] {"hmac-sha1"});

        SshAlgorithmNames onClient = new SshAlgorithmNames(false, client, server);
        SshAlgorithmNames onServer = new SshAlgorithmNames(true, server, client);
        for (SshAlgorithmNames names : new SshAlgorithmNames[] {onClient, onServer}) {
            assertEquals("dh-a", names.getKexAlgorithm());
            assertEquals("ssh-rsa", names.getHostKeyAlgorithm());
            assertEquals("aes128-ctr", names.getEncryptClientServerAlgorithm());
            assertEquals("aes128-ctr", names.getEncryptServerClientAlgorithm());
            assertEquals("none", names.getCompressServerClientAlgorithm());
            // no common name, and empty lists, give an empty name
            assertEquals("", names.getMacClientServerAlgorithm());
            assertEquals("", names.getLanguageClientServer());
        }
    }
}
