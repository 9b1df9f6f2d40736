package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.SubsystemUtils;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.net.URI;

public class AddDropZoneInteractor implements Interactor<DropZoneData, DropZoneInfo> {

    private final URI baseUri;

    public AddDropZoneInteractor(URI baseUri) {
        this.baseUri = baseUri;
    }

    @Override
    public DropZoneInfo call(DropZoneData rq, OperationContext ctx) throws OperationException, Validator.ValidationException {
        try {
            validate(rq, ctx);
            DropZoneDescriptor zone = descriptorFor(rq, ctx.user);
            ctx.user.addDropZone(zone);
            return DropZoneInfo.infoOf(zone, baseUri);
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
        validator.assertQuotaNotExceeded(ctx.user);
        validator.assertValidName(rq);
        validator.assertNotExists(rq, ctx.user);
        validator.assertValidAccount(rq, ctx.user);
        validator.assertValidPath(rq);
        validator.assertValidUrlBranding(rq, ctx.user);
    }

    private DropZoneDescriptor descriptorFor(DropZoneData rq, User user) {
        DropZoneDescriptor zone = new DropZoneDescriptor(
            rq.name, rq.account, rq.path,
            rq.createDirectoryIfNotExists, rq.overwriteFileIfExists, rq.theme,
            user.username(), user.tags());
        zone.setUri(SubsystemUtils.buildZoneUri(user.domainName(), zone.getZoneName()));
        return zone;
    }

    private static final String errorMessage = decrypt("");

    // XOR-decodes an obfuscated message literal, one character at a time
    private static String decrypt(String encoded) {
        int[] masks = {117, 72, 78, 78, 32, 69, 37};
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (25 ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
