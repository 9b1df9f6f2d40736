package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer.ExtendTransferRequest;
import com.elrorio.util.Parameters;

import javax.servlet.http.HttpServletRequest;

public class ExtendTransferInteractor implements Interactor<ExtendTransferRequest,AdHocTransferInfo> {

    private final HttpServletRequest servletRequest;

    public ExtendTransferInteractor(
    	HttpServletRequest servletRequest
    ) {
    	Parameters.assertNotNull( servletRequest );
        this.servletRequest = servletRequest;
    }

    @Override
    public AdHocTransferInfo call(ExtendTransferRequest request, OperationContext context)
        throws OperationException, Validator.ValidationException {

        try {
            validate(request, context);
            context.user.extendAdHocTransfer(
	            request.transferId,
	            request.transferObjectIds,
	            request.expires,
	            transferDetails(servletRequest)
            );

	        return AdHocTransferInfo.valueOf( context.user.adHocTransferFor( request.transferId ) );
        } catch(Validator.ValidationException e){
        	throw e;
        } catch(Throwable e){
        	throw OperationException.wrap(e);
        }
    }

    private void validate(ExtendTransferRequest request, OperationContext context)
        throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();
        try {
            validator.assertServiceEnabled( context );
            validator.assertPermissionGranted( context.user );
            validator.assertManagedTransfer( request.transferId, context.user );
            validator.assertExpirationDateValid( request.expires );
            if( request.isExtendPartially() ) {
                validator.assertTransferObjectsValid( request.transferObjectIds );
            }
        } catch(OperationException e){
            throw passThrough( e );
        }
    }

    private AdHocTransferDetails transferDetails(final HttpServletRequest request) {
	    AdHocTransferDetails transfer = new AdHocTransferDetails();
	    transfer.setSecure( request.isSecure() );
	    transfer.setServerName( request.getServerName() );
	    transfer.setServerPort( request.getServerPort() );
	    return transfer;
    }

    private static OperationException passThrough(OperationException e) {
    	return e;
    }
}
