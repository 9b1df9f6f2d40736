package com.elrorio.inet.mft.subsystems.gui.function;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.util.LinkedList;
import java.util.Map;

public class ResourceBatchRunner
   implements FunctionSelectionListener, ReportDialogListener
{
   private final FunctionSelectionDialog selectionDialog;
   private final ReportDialog2 reportDialog;
   private final Map<String,Resources> resourceMap;
   private BatchRunnerListener listener;

   public ResourceBatchRunner(FunctionSelectionDialog selectionDialog
                                  , ReportDialog2 reportDialog
                                  , Map<String,Resources> resourceMap)
   {
      Assert.notNull(selectionDialog);
      this.selectionDialog = selectionDialog;

      Assert.notNull(reportDialog);
      this.reportDialog = reportDialog;

      Assert.notNull(resourceMap);
      this.resourceMap = resourceMap;
   }

   /**
    * {@inheritDoc}
    */
   public void onRun(FunctionSelectionDialog dialog, String functionName)
   {
      Resources resources = resourceMap.get(functionName);
      if(resources != null)
      {
         reportDialog.show(this, resources);
      }
      else
      {
         reportDialog.showMessageAndNotify(this);
      }
   }

   /**
    * {@inheritDoc}
    */
   public void onComplete(FunctionSelectionDialog dialog, String functionName)
   {
      dialog.disposeDialog();
      listener.onCompleted(this, functionName);
   }

   /**
    * {@inheritDoc}
    */
   public void onCancel(FunctionSelectionDialog dialog)
   {
      dialog.disposeDialog();
      listener.onCancelled(this);
   }

   /**
    * {@inheritDoc}
    */
   public void onCancel(ReportDialog2 dialog)
   {
      dialog.close();
   }

   /**
    * {@inheritDoc}
    */
   public void onAcknowledge(ReportDialog2 dialog)
   {
   }

   public void setListener(BatchRunnerListener listener)
   {
      Assert.notNull(listener);
      this.listener = listener;
      selectionDialog.setItems(new LinkedList(resourceMap.keySet()));
      selectionDialog.display(this);
   }
}
