/*
 * Checked exception that wraps the platform's unchecked java.lang.SecurityException and keeps it
 * as its cause.
 */
package com.zendeto.framework.permission;

public class SecurityException extends Exception {

    public SecurityException(java.lang.SecurityException securityException){
        super(securityException);
    }

}
