package cn.gundam.sdk.shell.open;

/** Stand-in for the UC game SDK (a channel sign-in and billing service that no registry serves). */
public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
