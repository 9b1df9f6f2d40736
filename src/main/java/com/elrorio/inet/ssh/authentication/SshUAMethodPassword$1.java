package com.elrorio.inet.ssh.authentication;

class SshUAMethodPassword$1 implements SshUAMethod.UAResult {
    SshUAMethodPassword$1() {
    }
}
