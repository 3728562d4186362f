/*
 * Completion callback for a Void task that logs through the service's zzdn method whether stopping
 * the remote display succeeded, then calls access$2900 on the service with null.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class RemoteDisplayStopListener implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    RemoteDisplayStopListener(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (!task.isSuccessful()) {
            this.service.zzdn("Unable to stop the remote display, result unsuccessful");
        } else {
            this.service.zzdn("remote display stopped");
        }
        // This runs after either branch, so the null is passed whether the task succeeded or
        // failed.
        CastRemoteDisplayLocalService.access$2900(this.service, null);
    }
}
