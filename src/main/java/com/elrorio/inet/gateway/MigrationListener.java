package com.elrorio.inet.gateway;

public interface MigrationListener {

    /**
     * Called when the flag option is present in the arguments.
     *
     * @param view the {@code MigrationView} that parsed the arguments.
     */
    void onStart(MigrationView view);

    /**
     * Called whenever the arguments given to {@code MigrationView} are valid.
     *
     * @param view a {@code MigrationView} instance with valid arguments.
     */
    void onSuccess(MigrationView view);

    /**
     * Called whenever the arguments given to {@code MigrationView} are invalid or an exception occurs.
     *
     * @param view a {@code MigrationView} instance that failed to validate the arguments given.
     */
    void onFailure(MigrationView view);
}
