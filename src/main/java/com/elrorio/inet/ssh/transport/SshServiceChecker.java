/*
 * Asks the peer over the transport whether a named service is available, and blocks until the peer
 * accepts that name or the transport stops. Loading the class registers the request and accept
 * message types with the shared factory. The reply is received through a temporary
 * SshMessageQueue, which is closed before returning.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.messages.SshMessageFactory;

public final class SshServiceChecker {
    static {
        // Runs once at class load, so both types are registered before any request is sent.
        SshMessageFactory factory = SshMessageFactory.getInstance();
        factory.registerMessage(SshMessageServiceRequest.SSH_TYPE, decode(""));
        factory.registerMessage(SshMessageServiceAccept.SSH_TYPE, decode(""));
    }

    private SshServiceChecker() {
    }

    public static boolean isServiceAvailable(String serviceName, SshTransportProtocol transport) {
        boolean gotReply;

        // Created before sending, so the queue is already observing when the reply arrives.
        SshMessageQueue answers = new SshMessageQueue(transport);

        transport.sendMessage(new SshMessageServiceRequest(serviceName));

        String answer = null;
        do {
            SshMessage answerMessage = answers.getMessage(SshMessageServiceAccept.SSH_TYPE);
            if (answerMessage != null) {
                answer = ((SshMessageServiceAccept) answerMessage).getServiceName();
            }
            // An accept that names a different service does not end the loop; only a matching name
            // or a stopped transport does.
            gotReply = (serviceName.equals(answer)) || (transport.isStopped());
        }
        while (!gotReply);
        answers.close();
        // Returns false whenever the transport has stopped by this point, even if a matching
        // accept was received.
        return !transport.isStopped();
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5; applying it twice
     * gives back the input.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = cs[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 84;
                    break;
            }
            cs[index] = (char) (c ^ key);
        }
        return new String(cs);
    }
}
