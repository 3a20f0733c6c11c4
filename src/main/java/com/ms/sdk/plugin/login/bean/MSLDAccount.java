/*
 * Holds only thirdPartyOpenId, which stays null when the answer has no such field.
 */
package com.ms.sdk.plugin.login.bean;

/**
 * An SDK account, filled by Gson from the account service's answer.
 */
public class MSLDAccount {
    public String thirdPartyOpenId;
}
