package com.example.tongxinyuan;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
