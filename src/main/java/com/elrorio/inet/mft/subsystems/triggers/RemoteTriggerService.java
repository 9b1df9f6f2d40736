package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.EventContext;
import com.elrorio.util.service.Service;
import com.elrorio.util.service.ServiceException;

public interface RemoteTriggerService extends Service<EventContext> {

    public void test() throws Exception;
    
    public void post(Object value);

    public static RemoteTriggerService NULL = new RemoteTriggerService() {
        @Override
        public boolean isStarted() {
            return false;
        }

        @Override
        public void start(EventContext eventContext) throws ServiceException {
        }

        @Override
        public void stop() {
        }

        @Override
        public void dispose() {
        }

        @Override
        public void test() {
        }

        @Override
        public void post(Object value) {
        }
    };

}
