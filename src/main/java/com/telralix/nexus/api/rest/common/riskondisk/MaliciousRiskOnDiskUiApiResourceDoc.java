/*
 * Declares the three calls of the risk-on-disk UI resource: the malware count, the enabled
 * registries, and the malware components returned as a CSV response.
 */
package com.telralix.nexus.api.rest.common.riskondisk;

import com.telralix.nexus.risk.riskondisk.MaliciousRiskOnDiskCountResponse;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;

/**
 * The calls of {@link MaliciousRiskOnDiskUiApiResource}.
 */
public interface MaliciousRiskOnDiskUiApiResourceDoc
{
  MaliciousRiskOnDiskCountResponse getMaliciousRiskOnDiskCount(HttpServletResponse httpServletResponse);

  /**
   * Registries are grouped under a key, such as npm or pypi in the tests.
   */
  Map<String, List<String>> getEnabledRegistries(HttpServletResponse response);

  Response getMalwareComponentsCSV(HttpServletResponse response);
}
