/*
 * A serializable type that declares no fields or methods.
 */
package com.zendeto.framework.app.rpc.data;

import java.io.Serializable;

public class RequestBean implements Serializable {
}
