package com.google.android.gms.cast;

import android.util.Log;

/**
 * Stand-in for the Cast SDK's remote display service (a device; not served at this version): just
 * what NotificationSettingsTask and RemoteDisplayStopListener call.
 */
public class CastRemoteDisplayLocalService {

    private NotificationSettings notificationSettings;
    private Object remoteDisplay;

    public static final class NotificationSettings {
    }

    static void access$2000(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    static void access$2900(CastRemoteDisplayLocalService service, Object display) {
        service.remoteDisplay = display;
    }

    void zzdn(String message) {
        Log.d("CastRemoteDisplay", message);
    }
}
