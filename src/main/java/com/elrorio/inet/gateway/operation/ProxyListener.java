package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.proxy.ProxyOperation;

class ProxyListener implements com.elrorio.inet.gateway.operation.proxy.ProxyListener {
    final Gateway gateway;

    private ProxyListener(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public void handleRequest(ProxyOperation operation) {
        try {
            gateway.onProxySessionStarted(operation);
        } catch (Exception e) {
            gateway.logWarningWithMessage(String.format(errorMessage, operation), e);
        }
    }

    @Override
    public void handleCompletion(ProxyOperation operation) {
        gateway.onProxySessionEnded(operation);
    }

    ProxyListener(Gateway gateway, OperationMarker marker) {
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
        int key = 106;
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
                            salt = 94;
                            break;
                        case 1:
                            salt = 69;
                            break;
                        case 2:
                            salt = 80;
                            break;
                        case 3:
                            salt = 42;
                            break;
                        case 4:
                            salt = 60;
                            break;
                        case 5:
                            salt = 113;
                            break;
                        default:
                            salt = 110;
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
