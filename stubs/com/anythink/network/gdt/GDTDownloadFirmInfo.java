/* Stand-in for the ad SDK (not served by any registry): just what this app calls. */
package com.anythink.network.gdt;

import com.anythink.core.api.ATNetworkConfirmInfo;

public class GDTDownloadFirmInfo extends ATNetworkConfirmInfo {
}
