package com.aldenex.informer.parovarka;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
