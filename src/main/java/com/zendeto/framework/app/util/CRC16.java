package com.zendeto.framework.app.util;

import java.nio.charset.StandardCharsets;

/**
 * CRC-16/CCITT-FALSE (polynomial 0x1021, initial 0xFFFF) of a text's ASCII bytes, as two bytes,
 * high byte first.
 */
public class CRC16 {

    public byte[] crc16(String text) {
        int crc = 0xFFFF;
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        crc &= 0xFFFF;
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }
}
