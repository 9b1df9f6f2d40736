package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.Parameters;

public class UserAuthInfoRequestPrompt {

    public final String prompt;
    public final boolean echo;

    public UserAuthInfoRequestPrompt(String prompt, boolean echo) {
        Parameters.assertNotNull(prompt);
        this.prompt = prompt;
        this.echo = echo;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[1]).append(prompt).append('\'').append(labels[0]).append(echo).append('}').toString();
    }

    private static final String[] labels;
    static {
        labels = new String[2];
        labels[0] = "";
        labels[1] = "";
    }

}
