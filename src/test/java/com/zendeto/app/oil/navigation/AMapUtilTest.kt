/*
 * Pins AMapUtil.getFriendlyLength: below 1000 it prints whole metres, from 1000 up kilometres to
 * one decimal, so 1112 gives 1.1km and 2250 rounds half up to 2.3km.
 */
package com.zendeto.app.oil.navigation

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AMapUtilTest {

    @Test
    fun distancesUnderAKilometreShowInMetresAndTheRestInKilometresToOneDecimal() {
        assertEquals("0m", AMapUtil.getFriendlyLength(0))
        assertEquals("999m", AMapUtil.getFriendlyLength(999))
        assertEquals("1.0km", AMapUtil.getFriendlyLength(1000))
        assertEquals("1.1km", AMapUtil.getFriendlyLength(1112))
        assertEquals("2.3km", AMapUtil.getFriendlyLength(2250))
    }
}
