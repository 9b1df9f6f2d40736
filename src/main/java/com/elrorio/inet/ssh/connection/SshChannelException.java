package com.elrorio.inet.ssh.connection;

public class SshChannelException extends Exception {
   
   public SshChannelException() {
       super();
    }

    public SshChannelException(String message) {
       super(message);
    }
}
