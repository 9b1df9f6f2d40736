package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.SubsystemUtils;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.net.URI;

public class EditDropZoneInteractor implements Interactor<DropZoneData, DropZoneInfo> {

    private final URI baseUri;

    public EditDropZoneInteractor(URI baseUri) {
        this.baseUri = baseUri;
    }

    @Override
    public DropZoneInfo call(DropZoneData rq, OperationContext ctx) throws OperationException, Validator.ValidationException {
        try {
            validate(rq, ctx);
            DropZoneDescriptor zone = dropZoneFor(rq, ctx.user);
            return DropZoneInfo.infoOf(ctx.user.updateDropZone(zone), baseUri);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (OperationException e) {
            throw new Validator.ValidationException(errorMessage, e);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(DropZoneData rq, OperationContext ctx) throws OperationException, Validator.ValidationException {
        DropZoneValidator validator = new DropZoneValidator();
        validator.assertPermissionGranted(ctx.user);
        validator.assertManagedItem(rq, ctx.user);
        validator.assertValidName(rq);
        validator.assertValidAccount(rq, ctx.user);
        validator.assertValidPath(rq);
        validator.assertValidUrlBranding(rq, ctx.user);
    }

    private DropZoneDescriptor dropZoneFor(DropZoneData rq, User user) {
        DropZoneDescriptor zone = new DropZoneDescriptor(
                rq.name, rq.account, rq.path,
                rq.createDirectoryIfNotExists, rq.overwriteFileIfExists,
                rq.theme == null || rq.theme.isEmpty() ? null : rq.theme,
                user.username(), user.tags());
        zone.setUri(SubsystemUtils.buildZoneUri(user.domainName(), zone.getZoneName()));
        zone.setVersion(rq.version);
        return zone;
    }

    private static final String errorMessage = decrypt("");

    // XOR-decodes an obfuscated message literal, one character at a time
    private static String decrypt(String encoded) {
        int[] masks = {78, 93, 62, 11, 107, 126, 17};
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (117 ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
