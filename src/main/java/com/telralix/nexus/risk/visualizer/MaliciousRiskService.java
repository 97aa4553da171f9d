/*
 * Totals the malicious components the remediator has found. It reads each result file that the
 * task store lists and counts that file's lines after the first.
 */
package com.telralix.nexus.risk.visualizer;

import com.telralix.nexus.risk.remediation.MalwareRemediatorTaskStore;
import com.telralix.nexus.risk.riskondisk.MaliciousRiskOnDiskCountResponse;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.springframework.stereotype.Component;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Counts the malicious components that the remediator found on disk.
 */
@Component
public class MaliciousRiskService
{
  private final MalwareRemediatorTaskStore malwareRemediatorTaskStore;

  public MaliciousRiskService(final MalwareRemediatorTaskStore malwareRemediatorTaskStore) {
    // checkNotNull makes a missing store fail when the service is built, not on the first count.
    this.malwareRemediatorTaskStore = checkNotNull(malwareRemediatorTaskStore);
  }

  /**
   * The data rows, below the header line, of all the result files.
   */
  public MaliciousRiskOnDiskCountResponse getMaliciousRiskOnDiskCount() {
    long totalCount = 0;
    for (String result : malwareRemediatorTaskStore.getAllResults()) {
      try {
        // The first line of each file is a header, so one is subtracted. A header with two rows
        // adds 2, and an empty file adds -1.
        totalCount += Files.readAllLines(Paths.get(result)).size() - 1;
      }
      catch (IOException e) {
        // A single unreadable file fails the whole count instead of being skipped.
        throw new UncheckedIOException(e);
      }
    }
    return new MaliciousRiskOnDiskCountResponse(totalCount);
  }
}
