package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class FetchLogAction extends ContextAction {

  private static final String nameKey = decodeString(decodeChars(""));
  private static final String descriptionKey = decodeString(decodeChars(""));

  private final String fileName;
  private final LogViewPanel view;

  public FetchLogAction(EventContext context, String fileName, LogViewPanel view) {
    super(context, nameKey, descriptionKey);

    Assert.notNull(fileName);
    this.fileName = fileName;

    Assert.notNull(view);
    this.view = view;
  }

  public void actionPerformed(ActionEvent evt) {
    try {
      LogFileLoadTask task = new LogFileLoadTask(context, fileName, view.getLineCount());
      String content = task.load().getContent();
      view.setContent(content);
    } catch (Throwable t) {
      new ErrorEvent(context, t, true).fire();
    }
  }


  private static char[] decodeChars(String s1) {
    char[] cs = s1.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char)(cs[0] ^ 'C');
    }
    return cs;
  }


  private static String decodeString(char[] cs1) {
    for (int i1 = 0; i1 < cs1.length; i1++) {
      cs1[i1] = (char) (cs1[i1] ^ key(i1));
    }
    return new String(cs1).intern();
  }


  private static char key(int i) {
    switch (i % 5) {

      case 0:
        return '\b';

      case 1:
        return 'V';

      case 2:
        return '\034';

      case 3:
        return '\006';

      default:
        return 'C';
    }
  }
}
