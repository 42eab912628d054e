/*
 * Runnable that ends the process with status 0 through System.exit.
 */
package com.zenbevio.pi;

final class ExitRunnable implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
