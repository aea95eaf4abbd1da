/* Stand-in for the forum server's client library: the profile service's calls. */
package com.jivesoftware.webservices;

import com.jivesoftware.forum.webservices.User;

/** The profile service. */
public interface ProfileServicePortType {
  /** A user by name. */
  User getUserByUsername(String username);
}
