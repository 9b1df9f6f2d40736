package com.elrorio.inet.synchronizer.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentSessionSummary;
import com.elrorio.util.NotFoundException;

import org.junit.Test;

public class AgentRegistryTest {

    private static AgentSession session(final String id, final String username) {
        return new AgentSession() {
            public String getId() {
                return id;
            }

            public boolean isUsername(String name) {
                return username.equals(name);
            }

            public SynchronizerAgentSessionSummary getSessionSummary() {
                return null;
            }
        };
    }

    @Test
    public void findsConnectedAgentsBySessionAndByUserUntilTheyAreRemoved() throws Exception {
        AgentRegistry registry = new AgentRegistry();
        AgentSession office = session("s-1", "office");
        AgentSession backup = session("s-2", "backup");
        registry.addAgent(office);
        registry.addAgent(backup);

        assertSame(backup, registry.getAgent("s-2"));
        assertSame(office, registry.findAgent("office"));
        assertEquals(2, registry.getAgents().size());
        try {
            registry.findAgent("s-1");
            fail("findAgent looks at user names, not session ids");
        } catch (NotFoundException expected) {
        }

        assertTrue(registry.removeAgent("s-1"));
        assertFalse(registry.removeAgent("s-1"));
        try {
            registry.getAgent("s-1");
            fail("the session was removed");
        } catch (NotFoundException expected) {
        }
        registry.clear();
        assertTrue(registry.getAgents().isEmpty());
    }
}
