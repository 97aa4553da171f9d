// Stand-in for the host program's base class of its components: empty here.
package org.sonatype.goodies.common;

public class ComponentSupport
{
}
