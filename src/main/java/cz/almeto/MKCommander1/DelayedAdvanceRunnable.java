/*
 * Runnable that, when run, skips the owner activity forward by one track, but only when it plays
 * from a list.
 */
package cz.almeto.MKCommander1;

final class DelayedAdvanceRunnable implements Runnable {
    final AudioPlayerHandler owner;

    DelayedAdvanceRunnable(AudioPlayerHandler handler) {
        owner = handler;
    }

    @Override
    public final void run() {
        if (owner.activity.fromList) {
            owner.activity.skipTrack(1);
        }
    }
}
