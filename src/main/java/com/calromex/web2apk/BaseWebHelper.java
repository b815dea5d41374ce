/*
 * An abstract base with no members beyond an empty constructor.
 */
package com.calromex.web2apk;

public abstract class BaseWebHelper {
    public BaseWebHelper() {
        super();
    }
}
