package com.telralix.nexus.risk.riskondisk;

/**
 * The number of malware components found on disk.
 */
public record MaliciousRiskOnDiskCountResponse(long totalCount)
{
}
