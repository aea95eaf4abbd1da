/* Stand-in for the forum server's client library: the forum service's calls. */
package com.jivesoftware.webservices;

import com.jivesoftware.forum.webservices.Forum;
import com.jivesoftware.forum.webservices.ResultFilter;

/** The forum service. */
public interface ForumServicePortType {
  /** The forums of a category, in the filter's window. */
  Forum[] getForumsByCategoryIDWithFilter(long categoryID, ResultFilter filter);

  /** A forum by its id. */
  Forum getForum(long forumID);

  /** Creates a forum in a category. */
  Forum createForumUnderCategory(String name, String description, long categoryID);
}
