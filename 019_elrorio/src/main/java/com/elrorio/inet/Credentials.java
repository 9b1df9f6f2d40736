package com.elrorio.inet;

public class Credentials {

    public final String userName;
    public final String password;

    public Credentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
