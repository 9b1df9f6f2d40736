package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

@SuppressObfuscation
public class TriggerErrorEvent
            extends AbstractDomainEvent
    {

        private final String triggerName;
        private final String actionClass;
        private final String triggerErrorMessage;
        private final String actionMessage;

        private static final String textTable = xorToString(toXorChars("")); 

        public static Resources getHelp()
        {
            return new Resources(textTable);
        }

        public TriggerErrorEvent(EventContext domain, String triggerName, String actionClass, String triggerErrorMessage, String actionMessage)
        {
            super(domain);

            Assert.notNull(triggerName);
            this.triggerName = triggerName;
            
            Assert.notNull(actionClass);
            this.actionClass = actionClass;
            
            Assert.notNull(triggerErrorMessage);
            this.triggerErrorMessage = triggerErrorMessage;

            Assert.notNull(actionMessage);
            this.actionMessage = actionMessage;
        }

        public String getTriggerName()
        {
            return triggerName;
        }

        public String getActionClass()
        {
            return actionClass;
        }

        public String getTriggerErrorMessage()
        {
            return triggerErrorMessage;
        }

        public String getActionMessage()
        {
            return actionMessage;
        }

        @Override
        public void fire()
        {
            iterateHandlers();
        }

        @Override
        protected void accept(EventHandler eventHandler)
        {
            ((Handler) eventHandler).handle(this);
        }

        public interface Handler extends EventHandler
        {

            void handle(TriggerErrorEvent event);
        }
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 101;
        }
        return chars;
    }

    private static String xorToString(char[] xorKeyStr) {
        char[] chars = xorKeyStr;
        int charsLength = chars.length;

        for(int i = 0; i < charsLength; ++i) {
            char c = chars[i];
            switch(i % 5) {
                case 0:
                    c = (char)(c ^ 88);
                    break;
                case 1:
                    c = (char)(c ^ 36);
                    break;
                case 2:
                    c = (char)(c ^ 98);
                    break;
                case 3:
                    c = (char)(c ^ 51);
                    break;
                default:
                    c = (char)(c ^ 101);
            }

            chars[i] = c;
        }

        return (new String(chars)).intern();
    }
}
