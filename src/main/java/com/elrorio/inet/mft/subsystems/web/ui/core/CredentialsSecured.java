package com.elrorio.inet.mft.subsystems.web.ui.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

@NameBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface CredentialsSecured {
  String domain() default "domain";

  String username() default "username";

  String password() default "password";
}
