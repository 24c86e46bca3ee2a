package com.zendeto.framework.app.rpc.data;

import java.io.Serializable;

/**
 * Base of every response body bean: WebDataSubscriber maps a response's Body onto a subclass of it.
 */
public class WebResponseBody implements Serializable {
}
