package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.vfs.AccountTargetEvent;
import com.elrorio.inet.vfs.AccountTargetEventHandler;
import com.elrorio.inet.vfs.BitRateUnit;
import com.elrorio.inet.vfs.DataUnit;
import com.elrorio.inet.vfs.ScopedFileEvent;
import com.elrorio.inet.vfs.ScopedFileEventHandler;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

public class BannedFilesService extends AbstractService<EventContext> implements ScopedFileEventHandler, AccountTargetEventHandler {
    private volatile UploadLimitServiceDescriptor configuration;

    public BannedFilesService(UploadLimitServiceDescriptor configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public UploadLimitServiceDescriptor configuration() {
        return configuration;
    }

    public void updateConfiguration(UploadLimitServiceDescriptor configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public void handle(ScopedFileEvent scopedFileEvent, EventContext eventContext) throws EventException {
        try {
            assertFileOperationAllowed(scopedFileEvent.getTarget(), scopedFileEvent.getScope());
        } catch (Exception e) {
            throw new BitRateUnit(scopedFileEvent, messages[1]);
        }
    }

    @Override
    public void handle(AccountTargetEvent accountTargetEvent, EventContext eventContext) throws EventException {
        try {
            assertFileOperationAllowed(accountTargetEvent.getSubject(), FileOperationRule.Scope.File);
        } catch (Exception e) {
            throw new DataUnit(accountTargetEvent, messages[0]);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
    }

    protected void attach() {
        eventContext.attach(this, ScopedFileEvent.class);
        eventContext.attach(this, AccountTargetEvent.class);
    }

    protected void detach() {
        eventContext.detach(this, ScopedFileEvent.class);
        eventContext.detach(this, AccountTargetEvent.class);
    }

    private void assertFileOperationAllowed(VirtualFile virtualFile, FileOperationRule.Scope scope) throws Exception {
        if (configuration.isEnabled() && !configuration.getRules().isEmpty()) {
            for (FileOperationRule rule : configuration.getRules()) {
                rule.apply(virtualFile, scope);
            }
        }
    }

    private final static String[] messages;

    // Decodes the packed message table at class load time.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int length = chars.length;
            int index = 0;
            int key = 25;
            boolean checkEnd = length > 1;
            while (true) {
                if (!checkEnd) {
                    int currentKey = key;
                    int position = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 59;
                                break;
                            case 1:
                                mask = 27;
                                break;
                            case 2:
                                mask = 16;
                                break;
                            case 3:
                                mask = 35;
                                break;
                            case 4:
                                mask = 112;
                                break;
                            case 5:
                                mask = 45;
                                break;
                            default:
                                mask = 46;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ (currentKey ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        position = key;
                    }
                    checkEnd = true;
                    continue;
                }
                if (length <= index) {
                    String value = new String(chars).intern();
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    messages = decoded;
                    break outer;
                }
                checkEnd = false;
            }
        }
    }
}
