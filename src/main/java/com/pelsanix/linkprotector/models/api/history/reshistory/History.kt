package com.pelsanix.linkprotector.models.api.history.reshistory

import u6.b_2

/**
 * Wrapper that holds exactly one non-null Data under the "data" key.
 */
data class History (

    @b_2("data") val data : Data
)
