package cz.almeto.MKCommander1;

import android.os.Binder;

/**
 * Binder for MKCService access
 * @see Binder
 */
public final class MKCServiceBinder extends Binder {
    /**
     * Service instance
     */
    final MKCService service;

    /**
     * Init binder by service parent.
     * @param service service instance
     */
    public MKCServiceBinder(MKCService service) {
        this.service = service;
    }
}
