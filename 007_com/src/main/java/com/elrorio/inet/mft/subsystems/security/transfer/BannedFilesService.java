/*
 * Vetoes file and folder operations that break the rules in an UploadLimitServiceDescriptor.
 * Starting the service attaches it to the event context for FileEvent and FolderEvent, and
 * stopping detaches both. Each delivered event runs its file or folder through the descriptor's
 * rules. A rule that throws makes the handler throw a file or folder event exception instead, so
 * the event fails. The descriptor can be replaced at any time through updateConfiguration, and the
 * next event uses the new one.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.vfs.FileEvent;
import com.elrorio.inet.vfs.FileEventException;
import com.elrorio.inet.vfs.FileEventListener;
import com.elrorio.inet.vfs.FolderEvent;
import com.elrorio.inet.vfs.FolderEventException;
import com.elrorio.inet.vfs.FolderEventListener;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

public class BannedFilesService extends AbstractService<EventContext> implements FileEventListener, FolderEventListener {

    /**
     * Volatile so that a descriptor swapped in by updateConfiguration is seen by the threads
     * delivering events without further locking; it is never null because both writers assert that
     * first.
     */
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

    /**
     * Start registers the listeners and stop removes them, so events are checked only while the
     * service is running.
     */
    @Override
    protected void actualStart() throws Exception {
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
    }

    @Override
    public void handle(FileEvent fileEvent, EventContext eventContext) throws EventException {
        // Any exception a rule throws is replaced by a FileEventException carrying the fixed text
        // at messages index 1, so callers see one rejection message whatever the rule reported.
        try {
            assertFileOperationAllowed(fileEvent.file(), fileEvent.scope());
        } catch (Exception e) {
            throw new FileEventException(fileEvent, messages[1]);
        }
    }

    @Override
    public void handle(FolderEvent folderEvent, EventContext eventContext) throws EventException {
        try {
            // Folder events pass no scope of their own here, so they are always checked with the
            // File scope.
            assertFileOperationAllowed(folderEvent.folder(), FileOperationRule.Scope.File);
        } catch (Exception e) {
            throw new FolderEventException(folderEvent, messages[0]);
        }
    }

    protected void attach() {
        context.attach(this, FileEvent.class);
        context.attach(this, FolderEvent.class);
    }

    protected void detach() {
        context.detach(this, FileEvent.class);
        context.detach(this, FolderEvent.class);
    }

    private void assertFileOperationAllowed(VirtualFile virtualFile, FileOperationRule.Scope scope) throws Exception {
        int[] state = AccountQuotaService.state();
        // Nothing is checked when the descriptor is disabled or its rule list is empty; otherwise
        // rules are applied in list order, and a throw from apply rejects the operation.
        if (configuration.isEnabled() && !configuration.getRules().isEmpty()) {
            for (FileOperationRule rule : configuration.getRules()) {
                rule.apply(virtualFile, scope);
                if (state == null) {
                    break;
                }
            }
        }
    }

    /**
     * Index 0 holds the folder rejection text and index 1 the file rejection text; both are set
     * once when the class loads.
     */
    private static final String[] messages;
    static {
        final String[] data = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 12;
        int offset = -1;
        while (true) {
            offset++;
            data[count++] = decode(packed.substring(offset, offset + partLength).toCharArray());
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = data;
    }

    // XOR-decodes one of the class's encoded string constants
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 87;
                    break;
                case 4:
                    key = 8;
                    break;
                case 5:
                    key = 41;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (15 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
