/*
 * Boots a Spring application that is also the Jersey configuration. Spring builds the beans,
 * including the imported Shiro listener and filter, and the constructor then registers Shiro's
 * JAX-RS feature and the class of every Resource bean so that Jersey serves them.
 */
package com.telralix.nexus;

import org.apache.shiro.web.env.EnvironmentLoaderListener;
import org.apache.shiro.web.jaxrs.ShiroFeature;
import org.apache.shiro.web.servlet.ShiroFilter;
import org.glassfish.jersey.server.ResourceConfig;
import org.sonatype.nexus.common.app.ApplicationVersion;
import org.sonatype.nexus.rest.Resource;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

/**
 * Starts the server: Shiro reads classpath:shiro.ini, and Jersey serves every {@link Resource} bean.
 */
@SpringBootApplication
@Import({ApplicationVersion.class, EnvironmentLoaderListener.class, ShiroFilter.class})
public class Application extends ResourceConfig
{
  public Application(final ObjectProvider<Resource> resources) {
    // ShiroFeature lets Jersey enforce Shiro's access annotations on resource methods.
    register(ShiroFeature.class);
    // Jersey is given each Resource bean's class. When the context has no Resource bean, only the
    // Shiro feature is registered.
    resources.forEach(resource -> register(resource.getClass()));
  }

  public static void main(final String[] args) {
    SpringApplication.run(Application.class, args);
  }
}
