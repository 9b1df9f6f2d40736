package com.elrorio.inet.ssh.authentication;

class SshUAMethodPassword$PasswordChangeRequest implements SshUAMethod.UAResult {
    SshUAMethodPassword$PasswordChangeRequest() {
    }
}
