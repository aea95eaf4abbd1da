/* Stand-in for the forum server's client library: a user, as the stand-in server sends it. */
package com.jivesoftware.forum.webservices;

import java.io.Serializable;

/** A user of the forum server. */
public class User implements Serializable {
  private final long id;

  /** A user with its id. */
  public User(long id) {
    this.id = id;
  }

  /** The user's id. */
  public long getID() {
    return id;
  }
}
