/* Stand-in for the forum server's client library: the permission service's calls. */
package com.jivesoftware.webservices;

/** The permission service. */
public interface PermissionServicePortType {
  /** The calling user's permission bits. */
  long getPermissions();
}
