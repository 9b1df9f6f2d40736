package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.agent.AgentSession;
import com.elrorio.inet.gateway.operation.agent.AgentSessionListener;

class AgentListener implements AgentSessionListener {

    final Gateway gateway;

    private AgentListener(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public void handleRequest(AgentSession agentSession) {
        try {
            gateway.onAgentSessionStarted(agentSession);
        } catch (Exception e) {
            gateway.logWarningWithMessage(String.format(errorMessage, agentSession), e);
        }
    }

    @Override
    public void handleCompletion(AgentSession agentSession) {
        gateway.onAgentSessionEnded(agentSession);
    }

    AgentListener(Gateway gateway, OperationMarker marker) {
        this(gateway);
    }

    private static final String errorMessage;

    // decodes the message format at class load
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int limit = length;
        char[] buffer = chars;
        int key = 65;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentKey = key;
                char[] source = buffer;
                int sourceIndex = position;
                while (true) {
                    char[] target = source;
                    int targetIndex = sourceIndex;
                    int mask = currentKey;
                    char ch = source[sourceIndex];
                    int salt;
                    switch (position % 7) {
                        case 0:
                            salt = 73;
                            break;
                        case 1:
                            salt = 112;
                            break;
                        case 2:
                            salt = 51;
                            break;
                        case 3:
                            salt = 48;
                            break;
                        case 4:
                            salt = 63;
                            break;
                        case 5:
                            salt = 108;
                            break;
                        default:
                            salt = 112;
                            break;
                    }
                    target[targetIndex] = (char) (ch ^ (mask ^ salt));
                    position++;
                    if (key != 0) {
                        break;
                    }
                    currentKey = key;
                    source = buffer;
                    sourceIndex = key;
                }
                state = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = key;
            limit = limitCopy;
            if (limitCopy <= position) {
                String decoded = new String(buffer).intern();
                int limitSnapshot = limit;
                errorMessage = decoded;
                break;
            }
            state = 0;
        }
    }

}
