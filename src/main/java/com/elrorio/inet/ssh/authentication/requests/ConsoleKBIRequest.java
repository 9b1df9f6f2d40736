/*
 * Answers keyboard-interactive info requests from the console. It prints the request's name and
 * instruction, shows each prompt on standard output and reads one line from standard input for
 * each prompt.
 */
package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthInfoRequest;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthInfoResponse;
import com.elrorio.inet.ssh.transport.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ConsoleKBIRequest extends AbstractKBIRequest {
    public ConsoleKBIRequest() {
    }

    public ConsoleKBIRequest(ConsoleKBIRequest request) {
        super(request);
    }

    public Object clone() {
        return new ConsoleKBIRequest(this);
    }

    protected Message processServerRequest(SshMsgUserauthInfoRequest request) throws IOException {
        System.out.println(request.getName());
        System.out.println(request.getInstruction());

        SshMsgUserauthInfoRequest.Prompt[] prompts = request.getPrompts();
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        List<String> response = new ArrayList<String>();

        // Answers stay in prompt order. With zero prompts an empty response is sent, and if input
        // ends, readLine returns null and that null is added as it is.
        for (int i = 0; i < prompts.length; ++i) {
            System.out.print(prompts[i].getPromptString());

            response.add(stdin.readLine());
        }

        return new SshMsgUserauthInfoResponse(response.toArray(new String[response.size()]));
    }
}
