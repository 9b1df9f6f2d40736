package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.filetransfer.DlpRuleEvent;
import com.elrorio.inet.filetransfer.DlpRuleManager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DlpRuleService extends AbstractService<EventContext> implements DlpRuleManager {
    private final Logger logger;
    private final DlpRuleStore store;
    private static final String[] messages = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};
    public static int mode;

    public DlpRuleService(DlpRuleStore store) {
        Assert.notNull(store);
        this.store = store;
        logger = Logger.getLogger(messages[4]);
        logInit();
    }

    public List<DlpRule> findRules(String event) {
        return store.findRules(event);
    }

    public void saveRule(String event, DlpRule rule) throws SubsystemException {
        try {
            store.saveRule(event, rule);
        } catch (Exception e) {
            throw new SubsystemException(e);
        }
    }

    public void renameRule(String oldName, String newName) throws SubsystemException {
        try {
            store.renameRule(oldName, newName);
        } catch (Exception e) {
            throw new SubsystemException(e);
        }
    }

    public DlpRule findRule(String event, String rule) {
        int flag = mode;
        for (DlpRule r : findRules(event)) {
            if (r.getName().equals(rule)) {
                return r;
            }
            if (flag != 0) {
                break;
            }
        }
        return null;
    }

    public void handleEvent(DlpRuleEvent event, EventContext context) {
        event.setRules(findRules(event.getEventName()));
    }

    @Override
    protected void actualStart() throws Exception {
        attachListener();
        logStart();
    }

    @Override
    protected void actualStop() {
        detachListener();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    private void attachListener() {
        context.attach(this, DlpRuleEvent.class);
    }

    private void detachListener() {
        context.detach(this, DlpRuleEvent.class);
    }

    private void logInit() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[2]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[1]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[3]);
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[0]);
        }
    }

    private static char[] prepare(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 9;
        }
        return cs;
    }

    // XORs each character with a key that cycles through five values
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 9;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
