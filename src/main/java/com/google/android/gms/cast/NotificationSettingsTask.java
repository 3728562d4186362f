/*
 * Runnable that, when run, passes the service and notification settings captured at construction
 * to the static access$2000 method of CastRemoteDisplayLocalService.
 */
package com.google.android.gms.cast;

final class NotificationSettingsTask implements Runnable {
    /**
     * Both fields are set once in the constructor and only read in run.
     */
    private CastRemoteDisplayLocalService service;
    private CastRemoteDisplayLocalService.NotificationSettings settings;

    NotificationSettingsTask(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.service = service;
        this.settings = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$2000(this.service, this.settings);
    }
}
