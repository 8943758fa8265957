/*
 * Describes a subscriber class, its subscriber methods, and a linked super description.
 */
package app.events.info;

import org.greenrobot.eventbus.SubscriberMethod;

public interface SubscriberInfo {
    Class<?> getSubscriberClass();

    SubscriberMethod[] getSubscriberMethods();

    SubscriberInfo getSuperInfo();
}
