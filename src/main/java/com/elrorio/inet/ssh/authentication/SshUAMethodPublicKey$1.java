package com.elrorio.inet.ssh.authentication;

class SshUAMethodPublicKey$1 implements SshUAMethod.UAResult {
    SshUAMethodPublicKey$1() {
    }
}
