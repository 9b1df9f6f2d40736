package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ConsolePromptHandler extends AbstractExchangeTask {
	public ConsolePromptHandler() {
	}

	public ConsolePromptHandler(ConsolePromptHandler promptHandler) {
		super(promptHandler);
	}

	@Override
	public Object clone() {
		return new ConsolePromptHandler(this);
	}

	@Override
	protected Message2 processRequest(ServerHello request) throws IOException {
		System.out.println(request.getName());
		System.out.println(request.getInstruction());

		Prompt[] prompts = request.getPrompts();

		BufferedReader bufferedReader =
				new BufferedReader(new InputStreamReader(System.in));

		List responses = new ArrayList();

		for (int promptIndex = 0; promptIndex < prompts.length; promptIndex++) {
			System.out.print(prompts[promptIndex].getText());
			
			responses.add(bufferedReader.readLine());
		}

		return new InteractiveResponses
			((String[])responses.toArray(new String[responses.size()]));
	}
}
