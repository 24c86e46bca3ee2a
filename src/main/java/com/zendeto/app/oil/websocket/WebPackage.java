/*
 * Contract for a message type: packet builds outgoing JSON and unpack parses incoming text.
 */
package com.zendeto.app.oil.websocket;

import org.json.JSONObject;

public abstract class WebPackage {

    // 封包：组装成JSon
    public abstract JSONObject packet();

    // 解包：解析成Bean
    public abstract void unpack(String input);
}
