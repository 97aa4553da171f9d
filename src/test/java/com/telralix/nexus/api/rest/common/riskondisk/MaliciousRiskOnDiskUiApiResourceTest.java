/*
 * Starts the whole server on a random port, with the remediation result directory set to the test
 * resources. The tests call the risk-on-disk endpoints over HTTP as different users and check the
 * bodies, status codes and version header. The last test passes the stored results straight to the
 * CSV writer.
 */
package com.telralix.nexus.api.rest.common.riskondisk;

import com.telralix.nexus.risk.remediation.MalwareRemediationCsvWriter;
import com.telralix.nexus.risk.remediation.MalwareRemediatorTaskStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.boot.test.context.SpringBootTest.WebEnvironment.RANDOM_PORT;

/**
 * The result files in this directory hold three data rows in all, and both the count test and the
 * CSV test depend on that.
 */
@SpringBootTest(webEnvironment = RANDOM_PORT, properties = "nexus.malware.remediation.dir=src/test/resources/results")
class MaliciousRiskOnDiskUiApiResourceTest
{
  @Autowired
  private TestRestTemplate restTemplate;

  @Autowired
  private MalwareRemediatorTaskStore malwareRemediatorTaskStore;

  @Autowired
  private MalwareRemediationCsvWriter csvContentWriter;

  private ResponseEntity<String> get(final String user, final String path) {
    // A null user sends no credentials. Any other user sends the name followed by 123 as the
    // password, so the configured Shiro users have to follow that pattern.
    TestRestTemplate client = user == null ? restTemplate : restTemplate.withBasicAuth(user, user + "123");
    return client.getForEntity(MaliciousRiskOnDiskUiApiResource.PATH + path, String.class);
  }

  @Test
  void riskOnDiskCountsTheRowsOfAllResults() {
    ResponseEntity<String> response = get("reader", "/risk-on-disk");
    assertEquals("{\"totalCount\":3}", response.getBody());
    assertEquals("1.0", response.getHeaders().getFirst("sonatype-version"));
    // A call without credentials is refused with 401 before it reaches the resource.
    assertEquals(401, get(null, "/risk-on-disk").getStatusCodeValue());
  }

  @Test
  void enabledRegistriesNeedsTheNexusPermission() {
    assertEquals("{\"npm\":[\"https://registry.npmjs.org\"],\"pypi\":[\"https://pypi.org\"]}",
        get("admin", "/enabledRegistries").getBody());
    // The reader is authenticated but lacks the permission, so the answer is 403 rather than 401.
    assertEquals(403, get("reader", "/enabledRegistries").getStatusCodeValue());
  }

  @Test
  void malwareComponentsCsvIsRefusedOutsideThePro() {
    ResponseEntity<String> response = get("admin", "/malware-components-csv");
    // ApplicationVersion here always reports COMMUNITY, so the CSV call is refused with 400. The
    // version header is still set on that refusal.
    assertEquals(400, response.getStatusCodeValue());
    assertEquals("1.0", response.getHeaders().getFirst("sonatype-version"));
  }

  @Test
  void csvWriterJoinsTheResultsUnderOneHeader() throws IOException {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    csvContentWriter.write(outputStream, malwareRemediatorTaskStore.getAllResults());
    // The header of the result files appears once, followed by every data row in the order of
    // getAllResults.
    assertEquals("name,path\na,/a\nb,/b\nc,/c\n", outputStream.toString(UTF_8));
  }
}
