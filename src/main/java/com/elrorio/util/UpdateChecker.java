package com.elrorio.util;

public interface UpdateChecker extends Repository {
    ApplicationVersion getApplicationVersion() throws ProcessingException;

    UpdateFileSummary getUpdateFileSummary(String str) throws ProcessingException;
}
