/* Stand-in for the forum server's client library: the category service's calls. */
package com.jivesoftware.webservices;

import com.jivesoftware.forum.webservices.ForumCategory;

/** The category service. */
public interface ForumCategoryServicePortType {
  /** A category by its id. */
  ForumCategory getForumCategory(long categoryID);
}
