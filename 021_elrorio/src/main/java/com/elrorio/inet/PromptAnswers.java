package com.elrorio.inet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PromptAnswers extends AbstractExchangeTask {
  
  private final List entries;

  public PromptAnswers() {
    entries = new ArrayList();
  }
  
  public PromptAnswers(PromptAnswers promptAnswers) {
    super(promptAnswers);
    entries = new ArrayList(promptAnswers.entries);
  }

  public void addEntry(String prompt, String answer) {
    entries.add(new PromptEntry(prompt, answer));
  }
  
  public void removeEntry(String prompt) {
    entries.remove(new PromptEntry(prompt, ""));
  }
  
  public void clearEntries() {
    entries.clear();
  }
  
  @Override
  public Object clone() {
    return new PromptAnswers(this);
  }

  @Override
  protected Message2 processRequest(ServerHello serverHello) throws IOException {
    Prompt[] prompts = serverHello.getPrompts();
    List answers = new ArrayList();
    for (int i = 0; i < prompts.length; i++) {
      String promptText = prompts[i].getText();
      String answer = findValue(promptText);
      if (answer == null) {
        throw new ProtocolException(errorPrefix + promptText);
      }
      answers.add(answer);
    }
    return new InteractiveResponses((String[]) answers.toArray(new String[answers.size()]));
  }
  
  private String findValue(String prompt) {
    int entriesSize = entries.size();
    for (int i=0; i<entriesSize; i++) {
      PromptEntry entry = (PromptEntry) entries.get(i);
      if (entry.matches(prompt)) {
        return entry.getAnswer();
      }
    }
    return null;
  }

  private static final String errorPrefix = decodeString(scrambleChars(""));

  // Restores the obfuscated string constants.
  private static char[] scrambleChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x68;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; ++i) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 41;
                    break;
        case 1:
          key = 51;
                    break;
        case 2:
          key = 78;
                    break;
        case 3:
          key = 16;
                    break;
        default:
          key = 104;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }
}
