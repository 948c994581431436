package com.prilevik;

import android.os.Bundle;

/**
 * Handed in by the library's caller through PvrManager.addPvrCallback. The bundle holds the sent
 * event under the id it was sent with.
 */
public interface PvrCallback {
    void onEventChanged(Bundle bundle);
}
