// Stand-in for the com.ihs framework's event observer, which no registry serves.
package com.ihs.commons.events;

import com.ihs.commons.utils.HSBundle;

public interface EventListener {
    void onEvent(String name, HSBundle bundle);
}
