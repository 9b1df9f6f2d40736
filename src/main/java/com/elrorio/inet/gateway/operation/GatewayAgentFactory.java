package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.agent.GatewayAgentData;

public interface GatewayAgentFactory {

    public GatewayAgent createAgent(GatewayAgentData data) throws ProcessingException;

    public void updateAgent(GatewayAgent agent, GatewayAgentData data) throws ProcessingException;
}
