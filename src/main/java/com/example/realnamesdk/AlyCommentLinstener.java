/*
 * Callback with one confirm hook and one cancel hook, both without arguments.
 */
package com.example.realnamesdk;

public interface AlyCommentLinstener {
    void confim( );
    void cancel( );
}
