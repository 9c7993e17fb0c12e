package com.dalleria.omnione.sdk_server_core.blockchain.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the chain node is: one base URL, or a list of base URLs tried in turn when
 * {@link #useHttpclientFailover} is set.
 */
public class ServerInfo {
  /**
   * This field is public and mutable. The list constructor sets it to true.
   */
  public boolean useHttpclientFailover = false;
  private String url;
  private List<String> urls = new ArrayList<>();

  /** @param url node base URL, e.g. http://127.0.0.1:8888 */
  public ServerInfo(String url) {
    this.url = url;
    this.urls.add(url);
  }

  /** Failover over the given base URLs; the first one is also {@link #getUrl()}. */
  public ServerInfo(List<String> urls) {
    // Copies the list, so later changes to the caller's list do not reach this object.
    this.urls = new ArrayList<>(urls);
    // An empty list leaves getUrl() null.
    this.url = urls.isEmpty() ? null : urls.get(0);
    this.useHttpclientFailover = true;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Returns the internal list, not a copy.
   */
  public List<String> gerUrls() {
    return urls;
  }
}
