/*
 * Request lifecycle states, running from not yet requested through in progress to success or
 * error.
 */
package com.cydavan.goodlist.network_helper.model

enum class STATUS{NOT_REQUESTED,
    IN_PROGRESS,
    SUCCESS,
    ERROR}
