package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.GetDomainsRequest;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.management.FailoverData;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.AbstractTask;
import com.elrorio.util.task.SingleThreadedExecutor;

import java.util.logging.Level;
import java.util.logging.Logger;

class FailoverSynchronizer implements FailoverListener, AbstractTask.Listener {

    private final EventContext context;
    private final SingleThreadedExecutor executor;
    private final Logger logger;
    
    private static final String[] strings = {
            unscramble(scramble("")),
            unscramble(scramble(""))
    };
    
    public FailoverSynchronizer(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.executor = new SingleThreadedExecutor(true);
        this.logger = Logger.getLogger(strings[0]);
        executor.start();
    }

    public void dispose() {
        executor.stop();
    }
    
    public void scheduleSync(FailoverData request) {
        ManagementRepairTask task = new ManagementRepairTask(request, null);
        task.setListener(this);
        executor.addTask(task);
    }

    public void taskStarted(AbstractTask task) {
    }

    public void taskError(AbstractTask task, Throwable error) {
        logger.log(Level.WARNING, strings[1], error);
        fireSyncEvents(false, error.toString());
    }

    public void taskDone(AbstractTask task) {
        fireSyncEvents(true, null);
    }
    
    private void fireSyncEvents(boolean success, String reason) {
    	boolean stopEarly = ServerFlags.stopEarly;
        Domain[] domains = new GetDomainsRequest(context).fire().getDomains();
        for (int i = 0; i < domains.length; i++ ) {
            new FailoverSynchronizationEvent(domains[i], success, reason).fire();
            if (stopEarly)
            	break;
        }
    }
    
    private static char[] scramble(String source) {
        char target[] = source.toCharArray();
        if(target.length < 2) {
            target[0] ^= 7;
        }
        return target;
    }

    private static String unscramble(char[] source) {  
		
        int c=0;
        char target[];
        int i = (target = source).length;
        for (int k = 0; i > k; k++) {
            char ch = target[k];
            switch(k % 5)
            {
            case 0: // '\0'
                c = 115;
                break;

            case 1: // '\001'
                c = 108;
                break;

            case 2: // '\002'
                c = 86;
                break;

            case 3: // '\003'
                c = 81;
                break;

            default:
                c = 7;
                break;
            }
            target[k] = (char) (ch ^ c);
        }

        return new String(target).intern();
  
   }

}
