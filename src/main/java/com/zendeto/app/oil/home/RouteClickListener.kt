package com.zendeto.app.oil.home

/**
 * Click on a nearby row's route area: NearbyClickListener (one-key pay for the nearest station,
 * route planning for the others).
 */
internal typealias RouteClickListener = NearbyClickListener
