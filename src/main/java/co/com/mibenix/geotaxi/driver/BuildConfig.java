package co.com.mibenix.geotaxi.driver;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
