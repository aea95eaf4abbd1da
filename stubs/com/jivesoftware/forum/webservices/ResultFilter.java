/* Stand-in for the forum server's client library: the window of a list that a call asks for. */
package com.jivesoftware.forum.webservices;

import java.io.Serializable;

/** A window of a list: where it starts, how many it holds, and the order (1 ascending, 0 descending, by id). */
public class ResultFilter implements Serializable {
  private int startIndex;
  private int numResults;
  private int sortOrder;

  /** The index of the first result. */
  public int getStartIndex() {
    return startIndex;
  }

  /** Sets the index of the first result. */
  public void setStartIndex(int startIndex) {
    this.startIndex = startIndex;
  }

  /** How many results at most. */
  public int getNumResults() {
    return numResults;
  }

  /** Sets how many results at most. */
  public void setNumResults(int numResults) {
    this.numResults = numResults;
  }

  /** The order. */
  public int getSortOrder() {
    return sortOrder;
  }

  /** Sets the order. */
  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }
}
