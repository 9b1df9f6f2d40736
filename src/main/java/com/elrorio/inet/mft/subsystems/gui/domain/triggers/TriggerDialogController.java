package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.Component;
import java.util.LinkedList;
import java.util.Map;

public class TriggerDialogController
  implements TriggerListDialogListener, TriggerResultDialogListener
{

  private final TriggerListDialog listDialog;

  private final TriggerResultDialog resultDialog;

  private final Map<String, Resources> resourcesByName;

  private FunctionListener callback;

  private final static String registryKey = decodeChars(toXorChars(""));



  public static TriggerDialogController create(Component parent)
  {
    return new TriggerDialogController(new TriggerListDialog(parent),
        new TriggerResultDialog(parent),
        (Map<String, Resources>) Registry.get(registryKey));
  }

  public TriggerDialogController(TriggerListDialog listDialog,
      TriggerResultDialog resultDialog,
      Map<String, Resources> resourcesByName)
  {
    Assert.notNull(listDialog);
    this.listDialog = listDialog;
    Assert.notNull(resultDialog);
    this.resultDialog = resultDialog;
    Assert.notNull(resourcesByName);
    this.resourcesByName = resourcesByName;
  }

  public void onSelected(TriggerListDialog dialog, String item)
  {
    Resources resources = resourcesByName.get(item);
    if (resources != null)
    {
      resultDialog.show(this, resources);
      if (!TriggerRuleEvaluator.continueFlag)
      {
        return;
      }
    }
    resultDialog.showErrorAndNotify(this);
  }

  public void onConfirmed(TriggerListDialog dialog, String item)
  {
    dialog.close();
    callback.onCompleted(this, item);
  }

  public void onCancelled(TriggerListDialog dialog)
  {
    dialog.close();
    callback.onCancelled(this);
  }

  public void onResultShown(TriggerResultDialog sender)
  {
    sender.close();
  }

  public void onResultClosed(TriggerResultDialog sender)
  {
  }

  public void start(FunctionListener callback)
  {
    Assert.notNull(callback);
    this.callback = callback;
    listDialog.setItems(new LinkedList<String>(resourcesByName.keySet()));
    listDialog.setListener(this);
  }

  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
		
    if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ '5');
		}

		return chars; 
	}

  // XOR-decodes the characters with a cycle of five keys
  private static String decodeChars(char[] chars) { 
    char aChar;
      
    for (int i = 0, length = chars.length; i < length ; ) {

      aChar = chars[i];
      switch (i % 5) {

	case 0:
		aChar = (char) (aChar ^ 'T');
		break;
	case 1:
		aChar = (char) (aChar ^ '\u0004');
		break;
	case 2:
		aChar = (char) (aChar ^ '\u0001');
		break;
	case 3:
		aChar = (char) (aChar ^ '~');
		break;
        default:
		aChar = (char) (aChar ^ '5');
	}
			
	chars[i] = aChar;

      i++;
    }

    return new String(chars).intern();
  }

}
