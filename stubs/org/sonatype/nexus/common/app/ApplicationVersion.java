// Stand-in for the host program's version: no licence can be installed here, so the edition is always Community.
package org.sonatype.nexus.common.app;

public class ApplicationVersion
{
  public String getEdition() {
    return "COMMUNITY";
  }
}
