/*
 * Single callback with no arguments, used to signal an exit request.
 */
package com.example.realnamesdk;

public interface CancelExitListener {
    void exit( );
}
