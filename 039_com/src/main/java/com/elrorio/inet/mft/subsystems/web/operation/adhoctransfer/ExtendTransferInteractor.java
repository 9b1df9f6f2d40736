package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer.ExtendTransferRequest;
import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class ExtendTransferInteractor implements Interactor<ExtendTransferRequest, AdHocTransferInfo> {
    private final HttpServletRequest servletRequest;

    public ExtendTransferInteractor(HttpServletRequest servletRequest) {
        Parameters.assertNotNull(servletRequest);
        this.servletRequest = servletRequest;
    }

    @Override
    public AdHocTransferInfo call(final ExtendTransferRequest request, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(request, context);

            Date expirationDate = midnightOf(request.expires);
            UnaryPredicate<AdHocTransferObject> transferObjectsFilter = transferObjectsFilter(request);
            AdHocTransferDetails transferDetails = transferDetails();

            context.user.extendAdHocTransfer(request.transferId, expirationDate, transferObjectsFilter, transferDetails);

            return AdHocTransferInfo.valueOf(context.user.adHocTransferFor(request.transferId));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(ExtendTransferRequest request, OperationContext context) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();

        try {
            validator.assertServiceEnabled(context);
            validator.assertPermissionGranted(context.user);
            validator.assertManagedTransfer(request.transferId, context.user);
            validator.assertExpirationDateValid(request.expires);

            if (request.isExtendPartially()) {
                validator.assertTransferObjectsValid(request.transferObjectIds);
            }
        } catch (OperationException e) {
            throw identity(e);
        }
    }

    private AdHocTransferDetails transferDetails() {
        AdHocTransferDetails details = new AdHocTransferDetails();

        details.setSecure(servletRequest.isSecure());
        details.setServerName(servletRequest.getServerName());
        details.setServerPort(servletRequest.getServerPort());

        return details;
    }

    private Date midnightOf(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.clear(Calendar.HOUR);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);

        return calendar.getTime();
    }

    private static OperationException identity(OperationException e) {
        return e;
    }

    private UnaryPredicate<AdHocTransferObject> transferObjectsFilter(final ExtendTransferRequest request) {
        return request.isExtendPartially() ? new UnaryPredicate<AdHocTransferObject>() {
            @Override
            public boolean evaluate(AdHocTransferObject object) {
                return request.transferObjectIds.contains(object.getId());
            }
        } : new UnaryPredicate.True<AdHocTransferObject>();
    }
}
