package com.telralix.nexus.risk.riskondisk;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The registries checked for malicious risk, by format, bound once at start.
 */
@Component
@ConfigurationProperties("nexus.malware.risk")
public class MaliciousRiskRegistriesCacheHelper
{
  private final Map<String, List<String>> enabledRegistries = new TreeMap<>();

  public Map<String, List<String>> getEnabledRegistries() {
    return enabledRegistries;
  }
}
