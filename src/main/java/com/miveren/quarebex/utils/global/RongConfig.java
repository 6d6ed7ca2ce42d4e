package com.miveren.quarebex.utils.global;

/**
 * The Rong IM engine's app key and statistics domain.
 */
public class RongConfig {

    public static final String APP_KEY = "<RONG_APP_KEY>";

    public static final String STATISTIC_DOMAIN = "<RONG_STATISTIC_DOMAIN>";
}
