package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/** Stand-in for the UC game SDK (a channel sign-in and billing service that no registry serves). */
public class SDKParams extends HashMap<String, Object> {
}
