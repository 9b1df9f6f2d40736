/*
 * Checks file operations against the FileOperationRule list in an UploadLimitServiceDescriptor and
 * rejects events whose check fails. Starting the service attaches it to its event context for
 * FileScopeEvent and TargetEvent, and stopping detaches it from both. Each handler passes the
 * event's target to assertFileOperationAllowed, which applies the rules in order. Any exception a
 * rule throws becomes a rejection exception carrying a text from the static messages table. The
 * descriptor can be swapped at runtime through updateConfiguration.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.vfs.FileScopeEvent;
import com.elrorio.inet.vfs.FileScopeEventRejectedException;
import com.elrorio.inet.vfs.FileScopeHandler;
import com.elrorio.inet.vfs.TargetEvent;
import com.elrorio.inet.vfs.TargetEventRejectedException;
import com.elrorio.inet.vfs.TargetHandler;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

public class BannedFilesService extends AbstractService<EventContext> implements FileScopeHandler, TargetHandler {

    // region Variables
    private volatile UploadLimitServiceDescriptor configuration;
    // endregion

    // region Constructors
    public BannedFilesService(UploadLimitServiceDescriptor configuration) {
        // Null descriptors are refused here and in updateConfiguration, so the rule check can read
        // the field without a null test.
        Parameters.assertNotNull(configuration);

        this.configuration = configuration;
    }
    // endregion

    // region Methods
    public UploadLimitServiceDescriptor configuration() {
        return configuration;
    }

    public void updateConfiguration(UploadLimitServiceDescriptor configuration) {
        Parameters.assertNotNull(configuration);

        // The field is volatile, so an event handled on another thread after this write sees the
        // new descriptor.
        this.configuration = configuration;
    }

    @Override
    public void handle(FileScopeEvent event, EventContext context) throws EventException {
        try {
            // A FileScopeEvent is checked at its own scope; any exception from the check, checked
            // or unchecked, is reported as a rejection with messages[1].
            assertFileOperationAllowed(event.getTarget(), event.getScope());
        } catch (Exception e) {
            throw new FileScopeEventRejectedException(event, messages[1]);
        }
    }

    @Override
    public void handle(TargetEvent event, EventContext context) throws EventException {
        try {
            // Target events are always checked at File scope and rejected with messages[0].
            assertFileOperationAllowed(event.getTarget(), FileOperationRule.Scope.File);
        } catch (Exception e) {
            throw new TargetEventRejectedException(event, messages[0]);
        }
    }

    // endregion

    // region Service Contract
    @Override
    protected void actualStart() throws Exception {
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
    }
    // endregion

    // region Service
    protected void attach() {
        // The same instance is registered for both event types; detach mirrors this, so stopping
        // removes both registrations.
        context.attach(this, FileScopeEvent.class);
        context.attach(this, TargetEvent.class);
    }

    protected void detach() {
        context.detach(this, FileScopeEvent.class);
        context.detach(this, TargetEvent.class);
    }

    // endregion

    // region Private
    private void assertFileOperationAllowed(VirtualFile file, FileOperationRule.Scope scope) throws Exception {
        int[] flags = AccountQuotaService.getFlags();
        // A disabled descriptor or an empty rule list lets every operation through; otherwise the
        // rules run in list order and the first one that throws ends the check.
        if (configuration.isEnabled() && !configuration.getRules().isEmpty())
            for (FileOperationRule rule : configuration.getRules()) {
                rule.apply(file, scope);
                if (flags == null) {
                    break;
                }
            }
    }
    // endregion
    private static final String[] messages;

    static {
        // Builds both messages at class load: each pass takes chunkLength characters after
        // position, XORs each one with 84 ^ keyAt(charIndex) and interns the result, then reads
        // the next chunk's length from the character after the chunk.
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                chars[charIndex] = (char) (chars[charIndex] ^ (84 ^ keyAt(charIndex)));
                charIndex++;
            } while (charIndex < chars.length);
            strings[index++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        messages = strings;
    }

    private static char keyAt(int i) {
        // The key repeats with period 7; index 6, for example i = 13, matches no case and keeps
        // this default.
        char c = 'S';
        switch (i % 7) {
            case 0:
                c = '=';
                break;
            case 1:
                c = 'X';
                break;
            case 2:
                c = ',';
                break;
            case 3:
                c = '<';
                break;
            case 4:
                c = 'V';
                break;
            case 5:
                c = 22;
                break;
        }
        return c;
    }
}
