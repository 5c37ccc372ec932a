package com.ValmeNex.TriTowersFree;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
