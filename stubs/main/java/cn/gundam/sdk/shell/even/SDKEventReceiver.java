package cn.gundam.sdk.shell.even;

/** Stand-in for the UC game SDK (a channel sign-in and billing service that no registry serves). */
public abstract class SDKEventReceiver {
}
