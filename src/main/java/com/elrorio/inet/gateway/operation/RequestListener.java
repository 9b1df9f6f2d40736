package com.elrorio.inet.gateway.operation;

class RequestListener implements SessionObserver {

    final Gateway gateway;

    private RequestListener(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public void sessionAdded(AdministratorSession session) {
        try {
            gateway.onSessionStarted(session);
        } catch (Exception e) {
            gateway.logWarningWithMessage(String.format(errorMessage, session), e);
        }
    }

    @Override
    public void sessionRemoved(AdministratorSession session) {
        gateway.onSessionEnded(session);
    }

    RequestListener(Gateway gateway, OperationMarker marker) {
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
        int key = 4;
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
                            salt = 4;
                            break;
                        case 1:
                            salt = 118;
                            break;
                        case 2:
                            salt = 59;
                            break;
                        case 3:
                            salt = 2;
                            break;
                        case 4:
                            salt = 104;
                            break;
                        case 5:
                            salt = 78;
                            break;
                        default:
                            salt = 38;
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
