package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.OperationException2;
import com.elrorio.util.TriggerNotFoundException;
import com.elrorio.util.NameArgument;

import java.util.Collections;
import java.util.List;

public interface TriggerStates extends NameArgument {

    TriggerStates NULL = new TriggerStates() {
        private static final String errorFormat;

        @Override
        public Page<TriggerState> statesFor(String triggerName, PageRequest pageRequest, String... filters) throws OperationException2 {
            return Page.empty();
        }

        @Override
        public TriggerState stateFor(String triggerName) throws OperationException2 {
            throw new TriggerNotFoundException(String.format(errorFormat, triggerName));
        }

        @Override
        public List<TriggerState> statesSince(long timestamp, String partial) throws OperationException2 {
            return Collections.emptyList();
        }

        @Override
        public void add(String triggerName, TriggerState state) throws OperationException2 {
        }

        @Override
        public void update(TriggerState state) throws OperationException2 {
        }

        @Override
        public void remove(String triggerName) throws OperationException2 {
        }

        @Override
        public void clearOlderThan(String triggerName, long timestamp) throws OperationException2 {
        }

        @Override
        public void clear(String trigger) throws OperationException2 {}

        @Override
        public void clear() throws OperationException2 {}

        @Override
        public void markBrokenStatesAsFailed() throws OperationException2 {
        }

        // Decodes the encoded message format.
        static {
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (36 ^ mask));
                index++;
            } while (index < chars.length);

            errorFormat = new String(chars).intern();
        }
    };

    Page<TriggerState> statesFor(
        String triggerName,
        PageRequest pageRequest,
        String... filters
    ) throws OperationException2;

    TriggerState stateFor(String triggerName) throws OperationException2;

    List<TriggerState> statesSince(long timestamp, String partial) throws OperationException2;

    void add(String triggerName, TriggerState state) throws OperationException2;

    void update(TriggerState state) throws OperationException2;

    void remove(String triggerName) throws OperationException2;

    void clearOlderThan(String triggerName, long timestamp) throws OperationException2;

    void clear(String trigger) throws OperationException2;

    void clear() throws OperationException2;
    
    void markBrokenStatesAsFailed() throws OperationException2;
}
