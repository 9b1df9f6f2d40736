package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;
import com.elrorio.inet.client.ExceptionFactory;
import com.elrorio.inet.client.RenameException;
import com.elrorio.inet.client.TransferEndpoints;

public class ErrorMapper extends BaseErrorMapper {

    @Override
    protected RenameException createException(AbstractPacket request, AbstractPacket response) {
        if (response.getClass().equals(StatusPacket.class)) {

            StatusPacket errorResponse = (StatusPacket) response;
            return ExceptionFactory.create(errorResponse, errorResponse.getMessage());
        } else {

            return new TransferEndpoints(request, response);
        }
    }
}
