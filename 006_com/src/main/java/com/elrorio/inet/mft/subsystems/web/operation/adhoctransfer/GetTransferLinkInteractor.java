package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.AdHocTransferSummary;
import com.elrorio.util.Parameters;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;

public class GetTransferLinkInteractor implements Interactor<String, URI> {

    private final String transferId;
    private final HttpServletRequest request;

    public GetTransferLinkInteractor(String transferId, HttpServletRequest request) {
        this.transferId = transferId;
        Parameters.assertNotNull(request);
        this.request = request;
    }

    @Override
    public URI call(String id, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(transferId, context);
            AdHocTransferSummary transfer = context.user.adHocTransferSummary(transferId);
            return downloadLinkFor(transfer, id, context);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String id, OperationContext context) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();

        validator.assertServiceEnabled(context);
        validator.assertPermissionGranted(context.user);
        validator.assertManagedTransfer(id, context.user);
    }

    @SuppressWarnings("nls")
    private URI downloadLinkFor(AdHocTransferSummary transfer, String id, OperationContext context) {
        String path = "";
        boolean isChecksEnabled = AdHocTransferValidator.isChecksEnabled();
        try {
            if (id != null && !id.isEmpty()) {
                path = transfer.transferObjects.stream()
                        .filter(object -> object.id.equals(id))
                        .findFirst()
                        .map(object -> object.address)
                        .orElseThrow(Exception::new);
            }
            // The matched object's address is kept only when the flag is set.
            if (id == null || id.isEmpty() || !isChecksEnabled) {
                path = transfer.transferObjects.size() == 1 ? transfer.transferObjects.get(0).address : transfer.address;
            }
            URI baseUri = context.user.servletContainerBaseUri(request.getServerName(), request.getServerPort(), request.isSecure());
            return baseUri.resolve(path);
        } catch (Exception e) {
            return URI.create(path);
        }
    }
}
