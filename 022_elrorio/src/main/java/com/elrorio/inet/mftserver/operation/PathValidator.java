package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.validation.PathChecks;
import com.elrorio.validation.PathFilter;

public class PathValidator {
    private final PathFilter validator;
    private final PathPolicy policy;

    public PathValidator(PathFilter validator, PathPolicy policy) {
        Parameters.assertNotNull(validator);
        this.validator = validator;
        Parameters.assertNotNull( policy );
        this.policy = policy;
    }

    public boolean accepts(String path) {
        return validator.accepts(path);
    }

    public boolean isSafeName(String name) throws Exception {
        return PathChecks.isSafeName( name );
    }

    public boolean isSafePath(String name) throws Exception {
        return PathChecks.isSafePath( name );
    }

    public boolean isAllowed(String path) throws Exception {
        return policy.isAllowed(path);
    }
}
