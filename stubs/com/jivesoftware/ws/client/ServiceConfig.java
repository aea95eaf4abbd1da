/* Stand-in for the forum server's client library: where the server is and who calls it. */
package com.jivesoftware.ws.client;

import java.net.MalformedURLException;
import java.net.URL;

/** The server's URL and the user the calls are made for. */
public class ServiceConfig {
  final URL url;
  final String username;

  /** A configuration; a missing or malformed URL throws. */
  public ServiceConfig(String url, String username) throws MalformedURLException {
    if (url == null) {
      throw new MalformedURLException("No forum server URL");
    }
    this.url = new URL(url);
    this.username = username;
  }
}
