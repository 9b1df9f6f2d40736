package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.EventBus;
import com.elrorio.util.service.Service;
import com.elrorio.util.service.ServiceException;

public interface RemoteTriggerService extends Service<EventBus> {

    RemoteTriggerService NULL = new RemoteTriggerService() {
        @Override
        public boolean isStarted() {
            return false;
        }

        @Override
        public void start(EventBus eventBus) throws ServiceException {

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
        public void post(Object event) {

        }
    };

    void test() throws Exception;

    void post(Object event);

}
