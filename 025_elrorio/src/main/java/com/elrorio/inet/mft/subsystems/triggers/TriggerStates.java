package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Repository;

import java.util.Collections;
import java.util.List;

public interface TriggerStates extends Repository {

    TriggerStates NULL = new TriggerStates() {
        private static final String errorFormat;

        @Override
        public Page<TriggerState> statesFor(String triggerName, PageRequest pageRequest, String... filters) throws WrappedException {
            return Page.empty();
        }

        @Override
        public TriggerState stateFor(String triggerName) throws WrappedException {
            throw new NotFoundException(String.format(errorFormat, triggerName));
        }

        @Override
        public List<TriggerState> statesSince(long timestamp, String partial) throws WrappedException {
            return Collections.emptyList();
        }

        @Override
        public void add(String triggerName, TriggerState state) throws WrappedException {
        }

        @Override
        public void update(TriggerState state) throws WrappedException {
        }

        @Override
        public void remove(String triggerName) throws WrappedException {
        }

        @Override
        public void clearOlderThan(String triggerName, long timestamp) throws WrappedException {
        }

        @Override
        public void clear(String trigger) throws WrappedException {}

        @Override
        public void clear() throws WrappedException {}

        @Override
        public void markBrokenStatesAsFailed() throws WrappedException {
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
    ) throws WrappedException;

    TriggerState stateFor(String triggerName) throws WrappedException;

    List<TriggerState> statesSince(long timestamp, String partial) throws WrappedException;

    void add(String triggerName, TriggerState state) throws WrappedException;

    void update(TriggerState state) throws WrappedException;

    void remove(String triggerName) throws WrappedException;

    void clearOlderThan(String triggerName, long timestamp) throws WrappedException;

    void clear(String trigger) throws WrappedException;

    void clear() throws WrappedException;
    
    void markBrokenStatesAsFailed() throws WrappedException;
}
