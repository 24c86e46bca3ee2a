package com.zendeto.app.oil.home

/**
 * The home tab's nearby-station adapter under the name NearbyClickListener knows it by.
 */
internal typealias NearbyRefreshAdapter = NearbyGasAdapter
