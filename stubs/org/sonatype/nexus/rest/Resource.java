// Stand-in for the host program's marker of the REST resources it serves.
package org.sonatype.nexus.rest;

public interface Resource
{
}
