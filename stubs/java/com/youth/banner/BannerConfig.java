// Replacement of youth Banner's BannerConfig (not served): the two settings the app names.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}
