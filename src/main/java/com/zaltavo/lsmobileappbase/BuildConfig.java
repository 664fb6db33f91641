/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.zaltavo.lsmobileappbase;

public final class BuildConfig {
  // Field from default config.
  public static final boolean IS_LIVE = true;
  // Field from default config.
  public static final boolean TournamentSel = true;
}
