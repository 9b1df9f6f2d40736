/*
 * Vetoes file creation and rename requests by running configured upload rules against the target
 * file. The service attaches itself to its event context for both request types when started and
 * detaches when stopped, so it only acts while running. Each handler sends the file through one
 * rule check; a rule that throws turns into a typed denial exception that the event context sees.
 * The configuration can be swapped at runtime, and each check reads whichever descriptor is
 * current.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.vfs.FileCreateDeniedException;
import com.elrorio.inet.vfs.FileCreateRequest;
import com.elrorio.inet.vfs.FileCreateRequestHandler;
import com.elrorio.inet.vfs.FileRenameDeniedException;
import com.elrorio.inet.vfs.FileRenameRequest;
import com.elrorio.inet.vfs.FileRenameRequestHandler;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

public class BannedFilesService extends AbstractService<EventContext> implements FileCreateRequestHandler, FileRenameRequestHandler {

    /**
     * Volatile so that a descriptor replaced by updateConfiguration becomes visible to the threads
     * running the request handlers without further locking.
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
     * Any exception a rule throws, checked or unchecked, is turned into FileCreateDeniedException
     * carrying the first message. The original cause is not attached, so the caller only learns
     * that creation was denied.
     */
    @Override
    public void handle(FileCreateRequest createRequest, EventContext ctx) throws EventException {
        try {
            assertFileOperationAllowed(createRequest.file(), createRequest.scope());
        } catch (Exception e) {
            throw new FileCreateDeniedException(createRequest, messages[0]);
        }
    }

    /**
     * The rename target is always checked with Scope.File, whatever the source was. A rule that
     * only matches directory scope therefore never blocks a rename.
     */
    @Override
    public void handle(FileRenameRequest renameRequest, EventContext ctx) throws EventException {
        try {
            assertFileOperationAllowed(renameRequest.target(), FileOperationRule.Scope.File);
        } catch (Exception e) {
            throw new FileRenameDeniedException(renameRequest, messages[1]);
        }
    }

    /**
     * Registration happens here rather than in the constructor because the context field is only
     * available once the service is started.
     */
    @Override
    protected void actualStart() throws Exception {
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
    }

    /**
     * Subscribes the same instance to both request types; detach must remove exactly these two
     * subscriptions or a stopped service would keep vetoing requests.
     */
    protected void attach() {
        ((EventContext) this.context).attach(this, FileCreateRequest.class);
        ((EventContext) this.context).attach(this, FileRenameRequest.class);
    }

    protected void detach() {
        ((EventContext) this.context).detach(this, FileCreateRequest.class);
        ((EventContext) this.context).detach(this, FileRenameRequest.class);
    }

    /**
     * Rules signal a violation by throwing. They run in list order and the first throw stops the
     * loop. A disabled configuration or an empty rule list lets every file through.
     */
    private void assertFileOperationAllowed(VirtualFile file, FileOperationRule.Scope scope) throws Exception {
        if (configuration.isEnabled() && !configuration.getRules().isEmpty()) {
            for (FileOperationRule rule : configuration.getRules()) {
                rule.apply(file, scope);
            }
        }
    }

    /**
     * Index 0 is the text of a denied create and index 1 the text of a denied rename; the table is
     * filled once, when the class loads.
     */
    private static final String[] messages;

    // decodes the message table; each part after the first is preceded by its length
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int secondaryKey = 0x6c;
            int x = 0;
            do {
                int y = secondaryKey;
                char currentChar = chars[x];
                switch (x % 7) {
                case 0:
                    y ^= 0x0e;
                    break;
                case 1:
                    y ^= 0x32;
                    break;
                case 2:
                    y ^= 0x0c;
                    break;
                case 3:
                    y ^= 0x38;
                    break;
                case 4:
                    y ^= 0x22;
                    break;
                case 5:
                    y ^= 0x34;
                    break;
                default:
                    y ^= 0x5c;
                    break;
                }
                chars[x] = (char) (currentChar ^ y);
                x++;
            } while (x < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        messages = decoded;
    }
}
