/*
 * Serves three GET endpoints under one REST path about malicious components: a count of malicious
 * risk on disk, a map of enabled registries, and a CSV download of malware remediation results.
 * Each handler first stamps a fixed version header on the servlet response, then hands off to an
 * injected collaborator. The edition is read once at construction, and only PRO allows the CSV
 * endpoint; the CSV body is produced lazily when the response is written.
 */
package com.telralix.nexus.api.rest.common.riskondisk;

import com.telralix.nexus.bootstrap.entrypoint.conditional.ConditionalOnEdition;
import com.telralix.nexus.risk.remediation.MalwareRemediationCsvWriter;
import com.telralix.nexus.risk.remediation.MalwareRemediatorTaskStore;
import com.telralix.nexus.risk.riskondisk.MaliciousRiskOnDiskCountResponse;
import com.telralix.nexus.risk.riskondisk.MaliciousRiskRegistriesCacheHelper;
import com.telralix.nexus.risk.visualizer.MaliciousRiskService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.BadRequestException;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.apache.shiro.authz.annotation.RequiresAuthentication;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.sonatype.goodies.common.ComponentSupport;
import org.sonatype.nexus.common.app.ApplicationVersion;
import org.sonatype.nexus.rest.Resource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Exposes endpoints for querying and fetching Malicious risk on disk.
 */
@Component
@Scope("singleton")
@ConditionalOnEdition(pro = true, community = true, cloud = true)
@Path(MaliciousRiskOnDiskUiApiResource.PATH)
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
@ConditionalOnProperty(name = "nexus.malware.risk.on.disk.enabled", havingValue = "true", matchIfMissing = true)
public class MaliciousRiskOnDiskUiApiResource extends ComponentSupport implements Resource,
    MaliciousRiskOnDiskUiApiResourceDoc
{
  /**
   * Base path for the class; the sub-paths below are appended to it, e.g.
   * /v1/malicious-risk/enabledRegistries.
   */
  static final String PATH = "/v1/malicious-risk";

  static final String ENABLED_REGISTRIES_PATH = "/enabledRegistries";

  static final String MALWARE_COMPONENTS_CSV_PATH = "/malware-components-csv";

  /**
   * Header name and value that every handler sets before doing its own work.
   */
  private static final String HEADER_NAME = "sonatype-version";

  private static final String HEADER_VALUE = "1.0";

  private final MaliciousRiskService maliciousRiskService;

  private final MaliciousRiskRegistriesCacheHelper registriesCacheHelper;

  private final MalwareRemediatorTaskStore malwareRemediatorTaskStore;

  private final MalwareRemediationCsvWriter csvContentWriter;

  private final ApplicationVersion applicationVersion;

  /**
   * Fixed at construction, so an edition change is only seen after the bean is rebuilt.
   */
  private final boolean isProEdition;

  @Autowired
  public MaliciousRiskOnDiskUiApiResource(
      final MaliciousRiskService maliciousRiskService,
      final MaliciousRiskRegistriesCacheHelper registriesCacheHelper,
      final MalwareRemediatorTaskStore malwareRemediatorTaskStore,
      final ApplicationVersion applicationVersion,
      final MalwareRemediationCsvWriter csvContentWriter)
  {
    this.maliciousRiskService = checkNotNull(maliciousRiskService);
    this.registriesCacheHelper = checkNotNull(registriesCacheHelper);
    this.applicationVersion = checkNotNull(applicationVersion);
    this.malwareRemediatorTaskStore = checkNotNull(malwareRemediatorTaskStore);
    this.csvContentWriter = checkNotNull(csvContentWriter);
    // The comparison ignores case, so "pro" and "Pro" also count; any other edition makes the CSV
    // endpoint reject requests.
    this.isProEdition = this.applicationVersion.getEdition().equalsIgnoreCase("PRO");
  }

  /**
   * Needs only an authenticated subject, unlike the registries and CSV endpoints, which also need
   * the nexus:* permission.
   */
  @Override
  @RequiresAuthentication
  @GET
  @Path("/risk-on-disk")
  public MaliciousRiskOnDiskCountResponse getMaliciousRiskOnDiskCount(
      @Context final HttpServletResponse httpServletResponse)
  {
    setSonatypeVersionHeader(httpServletResponse);
    return maliciousRiskService.getMaliciousRiskOnDiskCount();
  }

  /**
   * Needs the nexus:* permission; the cached map from the helper is returned as JSON unchanged.
   */
  @Override
  @GET
  @Path(ENABLED_REGISTRIES_PATH)
  @Produces(MediaType.APPLICATION_JSON)
  @RequiresPermissions("nexus:*")
  public Map<String, List<String>> getEnabledRegistries(@Context final HttpServletResponse response)
  {
    setSonatypeVersionHeader(response);
    return registriesCacheHelper.getEnabledRegistries();
  }

  @Override
  @GET
  @Path(MALWARE_COMPONENTS_CSV_PATH)
  @Produces(MediaType.APPLICATION_OCTET_STREAM)
  @RequiresAuthentication
  @RequiresPermissions("nexus:*")
  public Response getMalwareComponentsCSV(@Context final HttpServletResponse response) {
    // The header is set before the edition check, so it is put on the response even when the
    // request is then rejected.
    setSonatypeVersionHeader(response);

    // BadRequestException is turned into a 400 status by JAX-RS.
    if (!isProEdition) {
      throw new BadRequestException("This feature is only available in the Pro edition.");
    }
    // Results are read when the request arrives, but the writer runs only when JAX-RS writes the
    // body. A failure inside the writer therefore happens after the 200 status has been chosen.
    final List taskFileNames = malwareRemediatorTaskStore.getAllResults();
    final StreamingOutput fileStream = outputStream -> csvContentWriter.write(outputStream, taskFileNames);
    // The download name is fixed and is put into Content-Disposition without quotes.
    String fileName = "Malware-Components.csv";
    return Response.ok(fileStream).header("Content-Disposition", "attachment; filename=" + fileName).build();
  }

  /**
   * setHeader replaces any earlier value of this header rather than adding a second one.
   */
  private void setSonatypeVersionHeader(final HttpServletResponse httpServletResponse) {
    // Add a custom header to the response
    httpServletResponse.setHeader(HEADER_NAME, HEADER_VALUE);
  }
}
