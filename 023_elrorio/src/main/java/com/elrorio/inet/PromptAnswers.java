package com.elrorio.inet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PromptAnswers extends AbstractExchange {

  private final List answers;

  public PromptAnswers() {
    answers = new ArrayList();
  }

  public PromptAnswers(PromptAnswers source) {
    super(source);
    answers = new ArrayList(source.answers);
  }

  public void addAnswer(String prompt, String reply) {
    answers.add(new PromptAnswer(prompt, reply));
  }

  public void removeAnswer(String prompt) {
    answers.remove(new PromptAnswer(prompt, ""));
  }

  public void clear() {
    answers.clear();
  }

  @Override
  public Object clone() {
    return new PromptAnswers(this);
  }

  @Override
  protected Message buildReply(PromptsMessage message) throws IOException {
    FlaggedText[] prompts = message.getPrompts();
    List resp = new ArrayList();
    for (int i = 0; i < prompts.length; i++) {
      String prompt = prompts[i].getText();
      String answer = findAnswer(prompt);
      if (answer == null) {
        throw new ExchangeException(prefix + prompt);
      }
      resp.add(answer);
    }
    return new KeyboardInteractiveResponse((String[])resp.toArray(new String[resp.size()]));
  }

  private String findAnswer(String prompt) {
    int size = answers.size();
    for (int i = 0; i < size; i++) {
      PromptAnswer answer = (PromptAnswer)answers.get(i);
      if (answer.matches(prompt))
        return answer.getAnswer();
    }
    return null;
  }

  private static final String prefix = xorDecode(prepareChars(""));

  private static char[] prepareChars(String x) {
    char[] y = x.toCharArray();
    if (y.length < 2) {
      y[0] = (char)(y[0] ^ 'L');
    }
    return y;
  }

  // Unmasks a string with a repeating five-value XOR key.
  private static String xorDecode(char[] x) {
    char[] r = x;
    for (int k = 0; k < r.length; k++) {
      int key;
      switch (k % 5) {
        case 0: key = 6; break;
        case 1: key = 77; break;
        case 2: key = 9; break;
        case 3: key = 77; break;
        default: key = 76;
      }
      r[k] = (char)(r[k] ^ key);
    }
    return new String(r).intern();
  }

}
