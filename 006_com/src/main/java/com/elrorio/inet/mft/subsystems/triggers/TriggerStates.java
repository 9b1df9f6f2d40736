package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mftserver.operation.trigger.TriggerStateSummary;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Repository;

import java.util.Collections;
import java.util.List;

public interface TriggerStates extends Repository {
    TriggerStates NULL = new TriggerStates() {

        private static final String errorFormat;

        static {
            char[] chars = "".toCharArray();
            int index = 0;
            // each character is XORed with the key and a seven-entry pattern
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (111 ^ mask));
                index++;
            } while (index < chars.length);
            errorFormat = new String(chars).intern();
        }

        @Override
        public Page<TriggerStateSummary> summariesFor(String domainId, PageRequest pageRequest, String... uris) throws WrappedException {
            return Page.empty();
        }

        @Override
        public Page<TriggerState> statesFor(String domainId, PageRequest pageRequest, String... uris) throws WrappedException {
            return Page.empty();
        }

        @Override
        public TriggerState stateFor(String urn) throws WrappedException {
            throw new NotFoundException(String.format(errorFormat, urn));
        }

        @Override
        public List<TriggerState> statesSince(long since, String urn) throws WrappedException {
            return Collections.emptyList();
        }

        @Override
        public void add(String domainId, TriggerState triggerState) throws WrappedException {
            // null state
        }

        @Override
        public void update(TriggerState triggerState) throws WrappedException {
            // null state
        }

        @Override
        public void remove(String urn) throws WrappedException {
            // null state
        }

        @Override
        public void clearOlderThan(String domainId, long millis) throws WrappedException {
            // null state
        }

        @Override
        public void clear(String domainId) throws WrappedException {
            // null state
        }

        @Override
        public void clear() throws WrappedException {
            // null state
        }

        @Override
        public void markBrokenStatesAsFailed() throws WrappedException {
            // do nothing
        }
    };

    Page<TriggerStateSummary> summariesFor(String domainId, PageRequest pageRequest, String... uris) throws WrappedException;

    Page<TriggerState> statesFor(String domainId, PageRequest pageRequest, String... uris) throws WrappedException;

    TriggerState stateFor(String urn) throws WrappedException;

    List<TriggerState> statesSince(long since, String tradingPartnerUrn) throws WrappedException;

    void add(String domainId, TriggerState triggerState) throws WrappedException;

    void update(TriggerState triggerState) throws WrappedException;

    void remove(String urn) throws WrappedException;

    void clearOlderThan(String domainId, long millis) throws WrappedException;

    void clear(String domainId) throws WrappedException;

    void clear() throws WrappedException;

    void markBrokenStatesAsFailed() throws WrappedException;
}
