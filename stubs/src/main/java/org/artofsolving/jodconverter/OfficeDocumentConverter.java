/*
 * Stand-in for jodconverter 3's org.artofsolving.jodconverter.OfficeDocumentConverter, which no package registry
 * serves: converts a document to the format its target file's extension names, on a started office manager,
 * through jodconverter 4's local converter; as in jodconverter 3, a failed conversion is an unchecked exception.
 * Only the members the callers use.
 */
package org.artofsolving.jodconverter;

import java.io.File;

import org.artofsolving.jodconverter.office.OfficeManager;
import org.jodconverter.core.office.OfficeException;
import org.jodconverter.local.LocalConverter;

public class OfficeDocumentConverter {

    private final OfficeManager officeManager;

    public OfficeDocumentConverter(OfficeManager officeManager) {
        this.officeManager = officeManager;
    }

    public void convert(File inputFile, File outputFile) {
        try {
            LocalConverter.make(officeManager.delegate()).convert(inputFile).to(outputFile).execute();
        } catch (OfficeException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
