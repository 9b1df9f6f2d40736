package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class RunOperationTask
  extends ResourceTask
{
  private static final String title = decode(toCharArray(""));

  public RunOperationTask(EventContext context, String mgmtuser_sid, String userId, boolean isAdmIndebugMode)
  {
    super(context, new StringResource(context, title).toString(), new com.elrorio.inet.mft.management.KickUserTask(context, mgmtuser_sid, userId, isAdmIndebugMode));
  }

  public void runTask()
    throws Throwable
  {
    start();
    assertSuccess();
  }

  private static char[] toCharArray(String str)
  {
    char[] result = str.toCharArray();
    if (result.length < 2) {
      result[0] = (char)(result[0] ^ 0x8);
    }
    return result;
  }

  private static String decode(char[] arr) {
    int length = arr.length; for (int rowId = 0; length > rowId; rowId++) {
      char[] chars = arr; int i = rowId; char current = chars[i]; int key = -1; switch (rowId % 5) { case 0:
        key = 10; break;
      case 1:
        key = 85; break;
      case 2:
        key = 12; break;
      case 3:
        key = 50; break;
      default:
        key = 8;
      }
      chars[i] = (char)(current ^ key);
    }
    return new String(arr).intern();
  }
}
