// Stands in for the device's data and sign-in library com.amazon.identity.auth.device.api (not served by
// any registry): the account the device is signed in with. Its id comes from the setting identity.account
// (a global setting or a Java system property), else from the device's serial number.
package com.amazon.identity.auth.device.api;

import android.content.Context;

/**
 * Tells the account the device is signed in with.
 */
public class MAPAccountManager {
    private final Context context;

    public MAPAccountManager(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext == null ? context : applicationContext;
    }

    /**
     * @return the id of the signed-in account
     */
    public String getAccount() {
        String account = DeviceSettings.read(context, DeviceSettings.ACCOUNT);
        return account == null ? "account-" + DeviceDataStore.getInstance(context).getSerialNumber() : account;
    }
}
