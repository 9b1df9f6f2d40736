package com.elrorio.inet.ssh.authentication;

class SshUAMethodPublicKey$PublicKeyOk implements SshUAMethod.UAResult {
    SshUAMethodPublicKey$PublicKeyOk() {
    }
}
