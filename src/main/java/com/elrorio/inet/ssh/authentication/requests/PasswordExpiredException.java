package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.fs.Checks;
import com.elrorio.inet.ssh.authentication.AuthenticationException;

public class PasswordExpiredException extends AuthenticationException {

    private final String prompt;

    public PasswordExpiredException(String prompt) {
        Checks.checkNotNull((Object) prompt);
        this.prompt = prompt;
    }

    public String getPromt() {
        return prompt;
    }
}
