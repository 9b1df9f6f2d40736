package com.elrorio.inet.mft.monitor;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

public class DirectoryMonitorCreatedEvent extends DomainEvent<DirectoryMonitorCreatedEvent.Handler> {

    private transient DirectoryMonitor monitor;
    private String monitorName;
    private String directory;

    public static Resources getHelp() {
        return new Resources(strings[1]);
    }

    public DirectoryMonitorCreatedEvent(String id, DirectoryMonitor monitor) {
        super(id);
        Parameters.assertNotNull(monitor);
        this.monitor = monitor;
        this.monitorName = monitor.getName();
        this.directory = monitor.getPathname();
    }

    public String getMonitorName() {
        return monitorName;
    }

    public String getDirectory() {
        return directory;
    }

    public DirectoryMonitor monitor() {
        return monitor;
    }

    @Override
    public void accept(Handler handler, EventContext eventContext) {
        handler.handle(this, eventContext);
    }

    @Override
    public String toString() {
        return strings[2] + id
                + '\''
                + strings[4] + applicationInstanceId
                + '\''
                + strings[5] + domainName
                + '\''
                + strings[0] + monitorName
                + '\''
                + strings[3] + directory
                + '\''
                + '}';
    }


    public interface Handler extends EventHandler {

        void handle(DirectoryMonitorCreatedEvent event, EventContext context);

    }


    private static final String[] strings;

    // Decodes the encoded string table used by getHelp and toString.
    static {
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u000f';
        int position = -1;
        outer: while (true) {
            int key = 61;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int savedLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0019';
                                    position = -1;
                                    break;
                            }
                            key = 67;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] targetChars = target;
                        int slot = targetIndex;
                        int mixKey = keyValue;
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 86;
                                break;
                            case 1:
                                salt = 94;
                                break;
                            case 2:
                                salt = 13;
                                break;
                            case 3:
                                salt = 80;
                                break;
                            case 4:
                                salt = 49;
                                break;
                            case 5:
                                salt = 111;
                                break;
                            default:
                                salt = 123;
                                break;
                        }
                        targetChars[slot] = (char) (original ^ (mixKey ^ salt));
                        charIndex++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

}
