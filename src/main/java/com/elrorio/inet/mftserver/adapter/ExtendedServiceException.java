/*
 * ServiceException subtype that adds only a fixed serialization version identifier.
 */
package com.elrorio.inet.mftserver.adapter;

public class ExtendedServiceException extends ServiceException {

    private static final long serialVersionUID = 5207587761381183714L;
}
