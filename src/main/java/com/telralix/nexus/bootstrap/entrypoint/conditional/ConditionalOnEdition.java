package com.telralix.nexus.bootstrap.entrypoint.conditional;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Records the editions that a component is made for.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ConditionalOnEdition
{
  boolean pro();

  boolean community();

  boolean cloud();
}
