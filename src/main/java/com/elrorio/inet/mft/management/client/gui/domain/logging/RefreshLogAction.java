package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class RefreshLogAction
  extends ContextAction
{
  private static final String label = decodeString(toXorChars(""));
  
  private static final String title = decodeString(toXorChars(""));

  
  private final String logPath;
  
  private final LogViewerPanel viewer;


  
  public RefreshLogAction(EventContext context, String logPath, LogViewerPanel viewer) {
    super(context, title, label);
    Assert.notNull(logPath);
    this.logPath = logPath;
    Assert.notNull(viewer);
    this.viewer = viewer;
  }

  
  public void actionPerformed(ActionEvent e) {
    try {
      LogContentLoader loader = (new LogContentLoader(this.context, this.logPath, this.viewer.getSpinnerValue())).load();
      String log = loader.getContent();
      this.viewer.setLogText(log);
    } catch (Throwable ex) {
      (new ErrorEvent(this.context, ex, true)).fire();
    } 
  }



  
  private static char[] toXorChars(String s) { char[] c = s.toCharArray();
    if (c.length < 2)
      c[0] = (char)(c[0] ^ 0x6C); 
    return c; }
  

  // Reverses the XOR string encoding with a five-value key cycle.
  private static String decodeString(char[] cypher) {
    char[] input = cypher;
    int j; for (int i = 0; (j = input.length) > i; i++) {
      input[i] = (char)(input[i] ^ 
          (char)(i % 5 != 4 ? ((i % 5 != 3) ? ((i % 5 != 2) ? ((i % 5 != 1) ? 96 : 71) : 21) : 64) : 108));
    }
    return (new String(input)).intern();
  }
}
