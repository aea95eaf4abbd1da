/* Stand-in for the forum server's client library: a forum category, as the stand-in server sends it. */
package com.jivesoftware.forum.webservices;

import java.io.Serializable;

/** A category of forums. */
public class ForumCategory implements Serializable {
  private final long id;
  private final String name;

  /** A category with its id and name. */
  public ForumCategory(long id, String name) {
    this.id = id;
    this.name = name;
  }

  /** The category's id. */
  public long getID() {
    return id;
  }

  /** The category's name. */
  public String getName() {
    return name;
  }
}
