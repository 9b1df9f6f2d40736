/*
 * Defines a runtime-retained JAX-RS name-binding annotation. Filters or interceptors annotated
 * with it apply only to resource classes or methods that also carry it.
 */
package com.elrorio.inet.mft.subsystems.web.ui.api.webtheme;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

@NameBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface UrlBranded {
}
