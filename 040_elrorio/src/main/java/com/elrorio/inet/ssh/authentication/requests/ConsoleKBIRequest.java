package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthInfoRequest;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthInfoResponse;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.i;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Console implementation of Keyboard-interactive authentication request.
 */
public class ConsoleKBIRequest extends AbstractKBIRequest {

    /**
     * Constructs new Console Keyboard-interactive authentication request.
     */
    public ConsoleKBIRequest() {
    }

    /**
     * Constructs new request by copy all properties from given src object.
     *
     * @param src source object to copy properties
     */
    public ConsoleKBIRequest(ConsoleKBIRequest src) {
        super(src);
    }

    @Override
    public Object clone() {
        return new ConsoleKBIRequest(this);
    }

    @Override
    protected Message processServerRequest(SshMsgUserauthInfoRequest request) throws IOException {
        boolean set = AbstractAuthenticationRequest.flag;
        System.out.println(request.getName());
        System.out.println(request.getInstruction());

        SshMsgUserauthInfoRequest.Prompt prompts[] = request.getPrompts();
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        List<String> responses = new ArrayList<String>();

        for (int index = 0; index < prompts.length; index++){
            System.out.print(prompts[index].getPromptString());
            responses.add(reader.readLine());
            if (set){
                if (set) ++i.a;
                break;
            }
        }

        return new SshMsgUserauthInfoResponse(responses.toArray(new String[responses.size()]));
    }
}
