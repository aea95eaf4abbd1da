/* Stand-in for the forum server's client library: a forum, as the stand-in server sends it. */
package com.jivesoftware.forum.webservices;

import java.io.Serializable;

/** A forum in a category. */
public class Forum implements Serializable {
  private final long id;
  private final String name;
  private final String description;
  private final long categoryID;

  /** A forum with its id, name, description and category. */
  public Forum(long id, String name, String description, long categoryID) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.categoryID = categoryID;
  }

  /** The forum's id. */
  public long getID() {
    return id;
  }

  /** The forum's name. */
  public String getName() {
    return name;
  }

  /** The forum's description. */
  public String getDescription() {
    return description;
  }

  /** The id of the forum's category. */
  public long getCategoryID() {
    return categoryID;
  }
}
