package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.WorkflowTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

class ExecuteTaskAction extends ContextAction {

    private final ActionTarget model;

    private static final String[] resourceKeys = {
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))
    };

    public ExecuteTaskAction(EventContext context, ActionTarget model) {
        super(context, resourceKeys[2], resourceKeys[1]);

        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            new TaskPerformer(new StringResource(context, resourceKeys[0]).toString(),
                    true,
                    new AbstractTask[] {new WorkflowTask(context, model.getServerName(), model.getTaskName())}).start();

            model.refresh();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }
    
    private static char[] toMaskedChars(String s) {
      char[] key = s.toCharArray();
      if(key.length < 2) {
        key[0] = (char)(key[0] ^ 0x0d);
      }
      return key;
    }

    // Decodes the characters in place with a repeating five-value XOR key.
    private static String unmaskString(char[] key) {
      for(int i = 0, keyLen=key.length; i < keyLen; i++) {
        key[i] = (char)(key[i] ^ 
            switch(i % 5) {
              case 0: yield   6; 
              case 1: yield  52; 
              case 2: yield  97; 
              case 3: yield  91; 
              default: yield  13; 
            });
      }
      return new String(key).intern();
    }


}
