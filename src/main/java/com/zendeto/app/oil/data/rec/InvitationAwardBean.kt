package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Every field defaults to an empty string, so an instance can be built with no arguments.
 * Serializable lets it travel in Intent extras.
 */
data class InvitationAwardBean(
    var Status: String = "",
    var ScopeType: String = "",
    var ScopeTitle: String = "",
    var ScopeSubTitle: String = "",
    var Amount: String = "",
    var ScopeName: String = ""
) : Serializable
