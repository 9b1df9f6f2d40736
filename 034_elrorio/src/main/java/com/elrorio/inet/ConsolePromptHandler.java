package com.elrorio.inet;


import com.elrorio.inet.ssh.transport.Message;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Prompt handler that reads response data from the console.
 */
public class ConsolePromptHandler extends ExchangeTask {
  public ConsolePromptHandler() {
  }

  public ConsolePromptHandler(ConsolePromptHandler that) {
    super(that);
  }

  @Override
  public Object clone() {
    return new ConsolePromptHandler(this);
  }

  //~ Methods ///////////////////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  protected Message handleReply(PromptRequest request)
      throws IOException {
    System.out.println(request.getName());
    System.out.println(request.getInstruction());
    EncodedText prompts[] = request.getPrompts();
    BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
    List list = new ArrayList();
    for (int i = 0; i < prompts.length; i++) {
      System.out.print(prompts[i].getText());
      String next = reader.readLine();
      list.add(next);
    }
    return new MultiLineResponse((String[])list.toArray(new String[list.size()]));
  }
}
