package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class OperationIdentifierException extends OperationException3 {
    public final String className;
    public final String name;
    public final String description;

    public OperationIdentifierException(String name, String description, Class aClass) {
        this(name, description, aClass.getName());
    }

    public OperationIdentifierException(String name, String description, String className) {
        boolean check = OperationException3.isFlagged();
        Parameters.assertNotNull(name);
        boolean flagged = check;
        this.name = name;
        Parameters.assertNotNull(description);
        this.description = description;
        Parameters.assertStringValid(className);
        this.className = className;
        if (flagged) {
            Parameters.setFlag("");
        }
    }
}
