/*
 * Confirm button of the GPS prompt: closes the dialog and opens the system location settings from
 * the owning fragment, using its GPS_REQUEST_CODE so the result returns to that fragment.
 */
package com.zendeto.app.oil.home

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

internal class GpsSettingsListener(private val locationListener: HomeLocationListener)
    : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        locationListener.fragment.startActivityForResult(
                intent,
                locationListener.fragment.GPS_REQUEST_CODE
        )
    }

}
