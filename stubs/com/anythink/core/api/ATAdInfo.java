/* Stand-in for the ad SDK (not served by any registry): just what this app calls. */
package com.anythink.core.api;

/**
 * Empty here, while the real ad info carries the ad's network and revenue details.
 */
public class ATAdInfo {
}
