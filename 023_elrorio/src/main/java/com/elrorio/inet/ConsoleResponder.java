package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ConsoleResponder extends AbstractExchange {

    public ConsoleResponder() {
    }

    public ConsoleResponder(ConsoleResponder responder) {
        super(responder);
    }

    @Override
    public Object clone() {
        return new ConsoleResponder(this);
    }

    @Override
    protected Message buildReply(PromptsMessage message) throws IOException {
        System.out.println(message.getName());
        System.out.println(message.getInstruction());
        FlaggedText[] prompts = message.getPrompts();
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        List responses = new ArrayList();
        for (int i = 0; i < prompts.length; i++) {
            System.out.print(prompts[i].getText());
            responses.add(reader.readLine());
        }
        return new KeyboardInteractiveResponse((String[])responses.toArray(new String[responses.size()]));
    }

}
